/*
 * Four final string constants whose values equal their own field names, so they cannot be
 * reassigned.
 */
package com.jaltelio.seat.model;

public class RegistSave {
	public static final String name = "name";
	public static final String schoolNum = "schoolNum";
	public static final String regist_school = "regist_school";
	public static final String campusId = "campusId";
}
