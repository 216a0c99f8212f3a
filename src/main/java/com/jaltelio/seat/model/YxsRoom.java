/*
 * Exposes getters only, so Gson fills every field by reflection; the day begin and end times stay
 * strings rather than parsed times, and any count absent from the JSON reads as 0.
 */
package com.jaltelio.seat.model;

/**
 * 研习室（Gson），时间格式 HH:mm:ss。
 */
public class YxsRoom {
	private int id;
	private String name;
	private String dayBeginTime;
	private String dayEndTime;
	private int maxPeople;
	private int minPeople;
	private int reservationDayNumber;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDayBeginTime() {
		return dayBeginTime;
	}

	public String getDayEndTime() {
		return dayEndTime;
	}

	public int getMaxPeople() {
		return maxPeople;
	}

	public int getMinPeople() {
		return minPeople;
	}

	public int getReservationDayNumber() {
		return reservationDayNumber;
	}
}
