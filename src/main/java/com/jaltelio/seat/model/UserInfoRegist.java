/*
 * Gathers registration fields through setters and returns them as two five-element arrays paired
 * by index. A new field must take the same position in getKey() and getValue(), or every later
 * value pairs with the wrong name; unset fields come out null.
 */
package com.jaltelio.seat.model;

/**
 * 注册请求参数，键与值按下标对应。userSex: 1 男, 2 女。
 */
public class UserInfoRegist {
	private String campusId;
	private String userNum;
	private String userSex;
	private String userName;
	private String userPwd;

	public void setCampusId(String campusId) {
		this.campusId = campusId;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	//键
	public String[] getKey() {
		return new String[]{"campusId", "userNum", "userSex", "userName", "userPwd"};
	}

	//值
	public String[] getValue() {
		return new String[]{campusId, userNum, userSex, userName, userPwd};
	}
}
