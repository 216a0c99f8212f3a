/*
 * Exposes getters only, so its fields come from Gson reflection; a missing arrivalPeopleNumber
 * reads as 0 and missing strings as null.
 */
package com.jaltelio.seat.model;

/**
 * 研习室预约历史记录（Gson），state 为 "1"-"5"。
 */
public class YXSRecord {
	private String info;
	private String time;
	private String state;
	private int arrivalPeopleNumber;

	public String getInfo() {
		return info;
	}

	public String getTime() {
		return time;
	}

	public String getState() {
		return state;
	}

	public int getArrivalPeopleNumber() {
		return arrivalPeopleNumber;
	}
}
