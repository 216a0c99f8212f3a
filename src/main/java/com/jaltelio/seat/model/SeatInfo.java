/*
 * Groups the seats of one row with a row label and a description; setSeatList stores the caller's
 * list itself, not a copy.
 */
package com.jaltelio.seat.model;

import java.util.ArrayList;

public class SeatInfo {
	
	private String row=null;
	private String desc=null;
	private ArrayList<Seat> mSeatList=null;

	public String getRow() {
		return row;
	}

	private String orEmpty(String nullable){
		return nullable==null?"":nullable;
	}
	
	/**
	 * Needs setSeatList first. An out-of-range position such as -1 or size gives a fresh Seat with
	 * zero fields instead of throwing.
	 */
	public Seat getSeat(int position){
		if (position<mSeatList.size()&&position >= 0) {
			return mSeatList.get(position);
		}
		return new Seat();
	}
	
	public String getDesc() {
		return orEmpty(desc);
	}

	public void addSeat(Seat seat) {
		mSeatList.add(seat);
	}

	public void setRow(String row) {
		this.row = row;
	}

	@SuppressWarnings("rawtypes")
	public ArrayList getSeatList() {
		return mSeatList;
	}

	public void setSeatList(ArrayList<Seat> seat_list) {
		mSeatList = seat_list;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
}
