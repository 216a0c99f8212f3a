/*
 * Gson model. floor has a setter, so callers can build entries themselves, while rest and total
 * can only be read.
 */
package com.jaltelio.seat.model;

/**
 * 楼层及其剩余/总座位数（Gson）。
 */
public class Floor {
	private int floor;
	private int rest;
	private int total;

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public int getRest() {
		return rest;
	}

	public int getTotal() {
		return total;
	}
}
