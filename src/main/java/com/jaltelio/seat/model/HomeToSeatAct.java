/*
 * Serializable carrier of a begin and end time string, a building name and a classroom id and
 * number. Being Serializable lets it be put into an Intent or Bundle as an extra. Every field has
 * a getter and setter, and nothing is checked.
 */
package com.jaltelio.seat.model;

import java.io.Serializable;

public class HomeToSeatAct implements Serializable {
	private String beginTime;
	private String endTime;
	private String buildingName;
	private int classroomId;
	private String classroomNum;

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

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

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
