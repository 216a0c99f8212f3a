package com.jaltelio.seat.model;

/**
 * 预约页带到楼层页的选择: 与 OrderToRoom 相同, 另加来源。
 */
public class OrderToFloor extends OrderToRoom {
	private String source;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
