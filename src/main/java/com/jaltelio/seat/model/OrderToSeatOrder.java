/*
 * Adds a classroom id and number and a separate roomId to the OrderToRoom fields. classroomId and
 * roomId are independent ints, each 0 until set.
 */
package com.jaltelio.seat.model;

/**
 * 教室列表带到选座页的选择: 与 OrderToRoom 相同, 另加所选教室。
 */
public class OrderToSeatOrder extends OrderToRoom {
	private int classroomId;
	private String classroomNum;
	private int roomId;

	public int getClassroomId() {
		return classroomId;
	}

	public void setClassroomId(int classroomId) {
		this.classroomId = classroomId;
	}

	public String getClassroomNum() {
		return classroomNum;
	}

	public void setClassroomNum(String classroomNum) {
		this.classroomNum = classroomNum;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
}
