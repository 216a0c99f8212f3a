/*
 * Carries one seat booking choice through plain getters and setters: begin and end time strings,
 * an end-time code, an order source, a position string and a numeric seat id. It is Serializable
 * with no declared serialVersionUID, so the runtime derives one from the class shape, and adding,
 * removing or retyping a field stops older serialized copies from reading back. seatId reads 0
 * until set.
 */
package com.jaltelio.seat.model;

import java.io.Serializable;

public class SeatToDateSelect implements Serializable {
	private String beginTime;
	private String endTime;
	private String endTimeCode;
	private String orderSource;
	private String position;
	private int seatId;

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTimeCode() {
		return endTimeCode;
	}

	public void setEndTimeCode(String endTimeCode) {
		this.endTimeCode = endTimeCode;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}
}
