/*
 * Adds a classroom id and classroom number to the members inherited from Floor, through plain
 * getters and setters.
 */
package com.jaltelio.seat.model;

public class Room extends Floor {
	private int classroomId;
	private String classroomNum;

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
}
