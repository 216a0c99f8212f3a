/*
 * Plain holder for one reservation's status and display data, with getters and setters that store
 * values unchanged.
 */
package com.jaltelio.seat.model;

public class OrderStatus {
	private int reservationId; // 订单ID
	private String campusName;
	private String buildingName;
	private int floor;
	private String classroomNum;
	private String seatNum;
	/**
	 * The s-prefixed begin and end times are separate from reservationBeginTime. Setting one never
	 * updates the other, so callers must fill whichever field they later read.
	 */
	private String sreservationBeginTime;
	private String sreservationEndTime;
	/**
	 * Defaults to 0 until setState runs.
	 */
	private int state;
	/**
	 * time, info and date are free text with no parsing here.
	 */
	private String time;
	private String info;
	private String date;
	private String reservationBeginTime;
	public String getSreservationEndTime() {
		return sreservationEndTime;
	}

	public void setSreservationEndTime(String sreservationEndTime) {
		this.sreservationEndTime = sreservationEndTime;
	}

	/**
	 * A double, unlike the int fields, so fractional lengths such as 1.5 are kept as given.
	 */
	private double reservationLength;  //预约时长
	
	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getSeatNum() {
		return seatNum;
	}

	public void setSeatNum(String seatNum) {
		this.seatNum = seatNum;
	}

	public String getCampusName() {
		return campusName;
	}

	public void setCampusName(String campusName) {
		this.campusName = campusName;
	}

	public String getClassroomNum() {
		return classroomNum;
	}

	public void setClassroomNum(String classroomNum) {
		this.classroomNum = classroomNum;
	}

	public String getReservationBeginTime() {
		return reservationBeginTime;
	}

	public void setReservationBeginTime(String reservationBeginTime) {
		this.reservationBeginTime = reservationBeginTime;
	}

	public double getReservationLength() {
		return reservationLength;
	}

	public void setReservationLength(double reservationLength) {
		this.reservationLength = reservationLength;
	}

	public int getReservationId() {
		return reservationId;
	}

	public void setReservationId(int reservationId) {
		this.reservationId = reservationId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getSreservationBeginTime() {
		return sreservationBeginTime;
	}

	public void setSreservationBeginTime(String sreservationBeginTime) {
		this.sreservationBeginTime = sreservationBeginTime;
	}
	
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}


	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
