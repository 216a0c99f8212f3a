/*
 * Holds a school's name and number. resolveJson copies the "name" and "schoolNum" keys into a new
 * School; it returns null when the object is null, and when either key is missing it prints the
 * stack trace and also returns null.
 */
package com.jaltelio.seat.model;

import org.json.JSONException;
import org.json.JSONObject;

public class School {

	private String name;
	private String schoolNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchoolNum() {
		return schoolNum;
	}

	public void setSchoolNum(String schoolNum) {
		this.schoolNum = schoolNum;
	}

	// 解析接口
	public static School resolveJson(JSONObject jb) {
		if (jb != null) {
			try {
				School s = new School();
				s.setName(jb.getString("name"));
				s.setSchoolNum(jb.getString("schoolNum"));
				return s;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
