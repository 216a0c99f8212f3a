/*
 * Keeps the signed-in user's state in static fields, so one copy is shared across the whole
 * process. Every accessor reads or writes that single copy instead of an instance.
 */
package com.jaltelio.seat.model;

public class LoginInfo {

	public static int userInfoId;
	/**
	 * Starts false. The int fields start at 0 and the strings at null until their setters run.
	 */
	public static  boolean loginFlag = false;
	public static  String token ;
	public static String userName;
	public static String headPortrait;
	public static int campusId;

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		LoginInfo.token = token;
	}

	public static boolean isLoginFlag() {
		return loginFlag;
	}

	public static void setLoginFlag(boolean loginFlag) {
		LoginInfo.loginFlag = loginFlag;
	}

	public static int getUserInfoId() {
		return userInfoId;
	}

	public static void setUserInfoId(int userInfoId) {
		LoginInfo.userInfoId = userInfoId;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		LoginInfo.userName = userName;
	}

	public static String getHeadPortrait() {
		return headPortrait;
	}

	public static void setHeadPortrait(String headPortrait) {
		LoginInfo.headPortrait = headPortrait;
	}

	public static int getCampusId() {
		return campusId;
	}

	public static void setCampusId(int campusId) {
		LoginInfo.campusId = campusId;
	}


}
