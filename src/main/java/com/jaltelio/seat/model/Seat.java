/*
 * Plain data holder for one seat of a classroom layout, with a static parser that builds it from
 * one JSON object of the seat layout response; numeric fields stay 0 and strings stay null until
 * set.
 */
package com.jaltelio.seat.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Seat{
	
	/**
	 * Integer codes copied straight from the server JSON; the class gives them no meaning of its
	 * own.
	 */
	private int state ;
	private int userSex ;
	private int leaveFlag ;
	private int seatId ;
	private int seatRows;
	private int columnNum;
	private String classroomNum;
	private int rowNum;
	private int seatColumns;
	private int classroomId;
	private String seatNum;
	
	public int getUserSex() {
		return userSex;
	}
	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}
	public int getLeaveFlag() {
		return leaveFlag;
	}
	public void setLeaveFlag(int leaveFlag) {
		this.leaveFlag = leaveFlag;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}

	public int getSeatRows() {
		return seatRows;
	}

	public void setSeatRows(int seatRows) {
		this.seatRows = seatRows;
	}

	public int getColumnNum() {
		return columnNum;
	}

	public void setColumnNum(int columnNum) {
		this.columnNum = columnNum;
	}

	public String getClassroomNum() {
		return classroomNum;
	}

	public void setClassroomNum(String classroomNum) {
		this.classroomNum = classroomNum;
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public int getSeatColumns() {
		return seatColumns;
	}

	public void setSeatColumns(int seatColumns) {
		this.seatColumns = seatColumns;
	}

	public int getClassroomId() {
		return classroomId;
	}

	public void setClassroomId(int classroomId) {
		this.classroomId = classroomId;
	}

	public String getSeatNum() {
		return seatNum;
	}
	public void setSeatNum(String seatNum) {
		this.seatNum = seatNum;
	}

	/**
	 * Reads all eleven fields by exact key, so one missing key or a value that cannot be read as a
	 * number raises JSONException. The exception is printed and the result is null, not a partly
	 * filled seat. A null argument also gives null. Because the method is static, it ignores any
	 * instance it is called through.
	 */
	public static Seat resolveJson(JSONObject jb){
		if (jb!=null) {
			try {
				Seat seat = new Seat();
			    seat.setUserSex(jb.getInt("userSex")) ;
			    seat.setLeaveFlag(jb.getInt("leaveFlag")) ;
			    
			    seat.setClassroomId(jb.getInt("classroomId")) ;
			    seat.setClassroomNum(jb.getString("classroomNum")) ;
				
			    seat.setColumnNum(jb.getInt("columnNum")) ;
			    seat.setRowNum(jb.getInt("rowNum")) ;
			    
			    seat.setSeatColumns(jb.getInt("seatColumns")) ;
			    seat.setSeatId(jb.getInt("seatId")) ;
			    seat.setSeatNum(jb.getString("seatNum")) ;
			    
			    seat.setSeatRows(jb.getInt("seatRows")) ;
			    seat.setState(jb.getInt("state")) ;
			    
				return seat;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "Seat [state=" + state + ", userSex=" + userSex + ", leaveFlag=" + leaveFlag + ", seatId=" + seatId
				+ ", seatRows=" + seatRows + ", columnNum=" + columnNum + ", classroomNum=" + classroomNum + ", rowNum="
				+ rowNum + ", seatColumns=" + seatColumns + ", classroomId=" + classroomId + ", seatNum=" + seatNum
				+ "]";
	}

	
	
}
