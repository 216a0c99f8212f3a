/*
 * Holds a campus id, name and school number, and resolveJson builds one from a JSON object.
 */
package com.jaltelio.seat.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Campus {

	private int campusId;
	private String campusName;
	private String schoolNum;

	public int getCampusId() {
		return campusId;
	}

	public void setCampusId(int campusId) {
		this.campusId = campusId;
	}

	public String getSchoolNum() {
		return schoolNum;
	}

	public void setSchoolNum(String schoolNum) {
		this.schoolNum = schoolNum;
	}

	public String getCampusName() {
		return campusName;
	}

	public void setCampusName(String campusName) {
		this.campusName = campusName;
	}

	// 解析接口
	public static Campus resolveJson(JSONObject jb) {
		// Returns null for null input, or after printing the stack trace if campusId, campusName
		// or schoolNum is missing or mistyped.
		if (jb != null) {
			try {
				Campus c = new Campus();
				c.setCampusId(jb.getInt("campusId"));
				c.setCampusName(jb.getString("campusName"));
				c.setSchoolNum(jb.getString("schoolNum"));
				return c;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
