/*
 * Holds one building's data and builds it from JSON in one of two shapes. resolveJson reads eight
 * keys, including lock and floor count. resolveJsonYxs reads six keys and maps dayBeginTime and
 * dayEndTime onto the same begin and end time fields, leaving lock and floor count at 0. Both
 * return null for null input or when any key is missing or of the wrong type, so callers must
 * check for null.
 */
package com.jaltelio.seat.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Building {
	private int buildingId;
	private String buildingName;
	private int campusId;
	private String campusName;
	/**
	 * Read and written through getFloors and setFloors, whose names differ from this field.
	 */
	private int floorCount;
	private String sdayBeginTime;
	private String sdayEndTime;
	private int buildingLock;

	public int getBuildingLock() {
		return buildingLock;
	}

	public void setBuildingLock(int buildingLock) {
		this.buildingLock = buildingLock;
	}

	public String getSdayBeginTime() {
		return sdayBeginTime;
	}

	public void setSdayBeginTime(String sdayBeginTime) {
		this.sdayBeginTime = sdayBeginTime;
	}

	public String getSdayEndTime() {
		return sdayEndTime;
	}

	public void setSdayEndTime(String sdayEndTime) {
		this.sdayEndTime = sdayEndTime;
	}

	public int getCampusId() {
		return campusId;
	}

	public void setCampusId(int campusId) {
		this.campusId = campusId;
	}

	public int getFloors() {
		return floorCount;
	}

	public void setFloors(int floors) {
		this.floorCount = floors;
	}

	public int getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(int buildingId) {
		this.buildingId = buildingId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getCampusName() {
		return campusName;
	}

	public void setCampusName(String campusName) {
		this.campusName = campusName;
	}

	/*
	* 解析接口
	* */
	public static Building resolveJson(JSONObject jb) {
		if (jb != null) {
			try {
				// An exception from any getter discards the partly filled object and falls through
				// to return null.
				Building b = new Building();
				b.setBuildingId(jb.getInt("buildingId"));
				b.setBuildingLock(jb.getInt("buildingLock"));
				b.setBuildingName(jb.getString("buildingName"));
				b.setCampusId(jb.getInt("campusId"));
				b.setCampusName(jb.getString("campusName"));
				// The JSON key floorCount lands in this field via setFloors, so {"floorCount":5}
				// gives getFloors() == 5.
				b.setFloors(jb.getInt("floorCount"));
				b.setSdayBeginTime(jb.getString("sdayBeginTime"));
				b.setSdayEndTime(jb.getString("sdayEndTime"));
				return b;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached both for null input and after a caught parse error.
		return null;
	}

	/*
	* 解析 dayBeginTime/dayEndTime 形式的接口
	* */
	public static Building resolveJsonYxs(JSONObject jb) {
		if (jb != null) {
			try {
				Building b = new Building();
				b.setBuildingId(jb.getInt("buildingId"));
				b.setBuildingName(jb.getString("buildingName"));
				b.setCampusId(jb.getInt("campusId"));
				b.setCampusName(jb.getString("campusName"));
				// This shape names its times dayBeginTime and dayEndTime. Storing them in the sday
				// fields lets callers read either shape through the same getters.
				b.setSdayBeginTime(jb.getString("dayBeginTime"));
				b.setSdayEndTime(jb.getString("dayEndTime"));
				return b;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
