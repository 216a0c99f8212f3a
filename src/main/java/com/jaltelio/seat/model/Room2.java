/*
 * Holds one classroom's layout and opening data as a standalone class. It carries its own floor
 * and classroom id instead of extending Floor as Room does. Fields are stored unchanged through
 * getters and setters, and the class has no parsing method.
 */
package com.jaltelio.seat.model;

public class Room2 {

	private int campusId;  //校区id
	private String classroomNum; //教室名称
	private int buildingId;  //楼栋id
	private int classroomId;
	/**
	 * With rows and columns both set, the grid holds their product: 10 rows by 8 columns gives 80
	 * seat positions.
	 */
	private int seatRows;  //座位行数
	private int seatColumns;  //座位列数
	/**
	 * The class gives no meaning to particular values, and like every unset int field here it
	 * defaults to 0.
	 */
	private int classroomLock; //教室开放状态
	/**
	 * Opening times are kept as text. Building.resolveJsonYxs reads JSON keys with these same
	 * names, but this class fills nothing from JSON itself.
	 */
	private String dayBeginTime;
	private String dayEndTime;
	private String createDate;
	private int floor;
	private String createRole;

	public int getSeatRows() {
		return seatRows;
	}

	public void setSeatRows(int seatRows) {
		this.seatRows = seatRows;
	}

	public int getSeatColumns() {
		return seatColumns;
	}

	public void setSeatColumns(int seatColumns) {
		this.seatColumns = seatColumns;
	}

	public int getClassroomLock() {
		return classroomLock;
	}

	public void setClassroomLock(int classroomLock) {
		this.classroomLock = classroomLock;
	}

	public int getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(int buildingId) {
		this.buildingId = buildingId;
	}

	public int getClassroomId() {
		return classroomId;
	}

	public void setClassroomId(int classroomId) {
		this.classroomId = classroomId;
	}

	public int getCampusId() {
		return campusId;
	}

	public void setCampusId(int campusId) {
		this.campusId = campusId;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getClassroomNum() {
		return classroomNum;
	}

	public void setClassroomNum(String classroomNum) {
		this.classroomNum = classroomNum;
	}

	public String getDayBeginTime() {
		return dayBeginTime;
	}

	public void setDayBeginTime(String dayBeginTime) {
		this.dayBeginTime = dayBeginTime;
	}

	public String getDayEndTime() {
		return dayEndTime;
	}

	public void setDayEndTime(String dayEndTime) {
		this.dayEndTime = dayEndTime;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateRole() {
		return createRole;
	}

	public void setCreateRole(String createRole) {
		this.createRole = createRole;
	}

}
