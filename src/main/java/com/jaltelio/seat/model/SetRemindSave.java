/*
 * Key names for reminder settings, each equal to its field name, except fiveMinute, which holds a
 * display text.
 */
package com.jaltelio.seat.model;

public class SetRemindSave {

	public static String registPreFlag = "registPreFlag";
	public static String leavePreFlag= "leavePreFlag"; 
	
	public static String setTimeLong = "setTimeLong";
	public static String setTimeLeave = "setTimeLeave";
	public static String setTimeRegist = "setTimeRegist";
	public static String setTimePosition = "setTimePosition";
	public static String fiveMinute = "5分钟"; 
}
