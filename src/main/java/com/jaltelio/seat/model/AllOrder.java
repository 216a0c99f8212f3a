/*
 * Gson model for one order, extending OrderStatus with the order type, the room booking entries
 * and the seat, campus and room ids. Only type, totalPeople and roomReservationList have setters;
 * the other fields are filled when the JSON is parsed and can only be read here.
 */
package com.jaltelio.seat.model;

import java.util.List;

/**
 * 首页的一条预约（Gson）。type 由客户端设置：2 研习室预约，3 座位预约。
 * canUseMinute 为剩余秒数。
 */
public class AllOrder extends OrderStatus {
	private int type;
	private int totalPeople;
	/**
	 * Booking entries of a room reservation; each DialogInfoBean carries its own local selection
	 * flag.
	 */
	private List<DialogInfoBean> roomReservationList;
	private int canUseMinute;
	private int notArrive;
	private int leaveFlag;
	private int seatId;
	private int campusId;
	private int classroomId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTotalPeople() {
		return totalPeople;
	}

	public void setTotalPeople(int totalPeople) {
		this.totalPeople = totalPeople;
	}

	public List<DialogInfoBean> getRoomReservationList() {
		return roomReservationList;
	}

	public void setRoomReservationList(List<DialogInfoBean> roomReservationList) {
		this.roomReservationList = roomReservationList;
	}

	public int getCanUseMinute() {
		return canUseMinute;
	}

	public int getNotArrive() {
		return notArrive;
	}

	public int getLeaveFlag() {
		return leaveFlag;
	}

	public int getSeatId() {
		return seatId;
	}

	public int getCampusId() {
		return campusId;
	}

	public int getClassroomId() {
		return classroomId;
	}
}
