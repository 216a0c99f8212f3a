/*
 * Gson model with getters for the server fields and a setter only for the local select flag, which
 * is false until set.
 */
package com.jaltelio.seat.model;

/**
 * 研习室预约的一条记录（Gson）。select 是界面上的勾选状态，服务器不发送。
 */
public class DialogInfoBean {
	private int id;
	private String time;
	private String identifyCode;
	private int notArrive;
	private int arrivalPeopleNumber;
	private boolean select;

	public int getId() {
		return id;
	}

	public String getTime() {
		return time;
	}

	public String getIdentifyCode() {
		return identifyCode;
	}

	public int getNotArrive() {
		return notArrive;
	}

	public int getArrivalPeopleNumber() {
		return arrivalPeopleNumber;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
