/*
 * Final key names for stored login and user data, each equal to its field name; userInfo and
 * userInfoId are passed together to SharedPreferencesUtil.getDataInt.
 */
package com.jaltelio.seat.model;

public class UserInfoSave {

	public static final  String userName = "userName";
	public static final  String token ="token";
	public static final  String headPortrait ="headPortrait";
	public static final  String userInfo ="userInfo";
	public static final  String userInfoId ="userInfoId";
	public static final  String loginFlag ="loginFlag";
	public static final  String campusId ="campusId";
	public static final  String userId ="userId";
	public static final  String isUpdate ="isUpdate";
}
