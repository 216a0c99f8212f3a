/*
 * Gathers login fields through setters and hands them out as two parallel arrays, so getValue()[i]
 * is the value for the name at getKey()[i]; a field never set comes out as null in its slot.
 */
package com.jaltelio.seat.model;

/**
 * 登录请求参数，键与值按下标对应。
 */
public class UserInfoLogin {
	private String userName;
	private String userPwd;
	private String schoolNum;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public void setSchoolNum(String schoolNum) {
		this.schoolNum = schoolNum;
	}

	//键
	public String[] getKey() {
		return new String[]{"userName", "userPwd", "schoolNum"};
	}

	//值
	public String[] getValue() {
		return new String[]{userName, userPwd, schoolNum};
	}
}
