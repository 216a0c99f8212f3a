/*
 * Gson model; floor and buildingName have only getters, so only parsing sets them.
 */
package com.jaltelio.seat.model;

/**
 * 随机分配的座位（Gson），在 Seat 之上加楼层与图书馆名。
 */
public class RandomSeat extends Seat {
	private int floor;
	private String buildingName;

	public int getFloor() {
		return floor;
	}

	public String getBuildingName() {
		return buildingName;
	}
}
