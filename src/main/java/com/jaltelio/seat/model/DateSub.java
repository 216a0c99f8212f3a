/*
 * Plain holder for a time difference split into hours, minutes and seconds. Nothing here keeps
 * minute or second below 60 or rejects negative values.
 */
package com.jaltelio.seat.model;

/**
 * 时间差，拆为时、分、秒。
 */
public class DateSub {
	private int hour;
	private int minute;
	private int second;

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}
}
