/*
 * Handles the seat-order entry screen's callbacks from BaseFragment. showStart shows the tab bar
 * and hides the back button. roomOrder and floorOrder each package the chosen campus, building and
 * time window as a serializable argument for a new FragmentRoom or FragmentFloor. That fragment is
 * handed to MainActivity.fragmentSeatUpdate, and only when the host activity is a MainActivity;
 * under any other activity nothing is shown.
 */
package com.jaltelio.seat.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;

import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.model.OrderToFloor;
import com.jaltelio.seat.model.OrderToRoom;

public class FragmentSeatOrderDetail extends BaseFragment
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
	}
	
	
	/**
	 * 设置指示器tab
	 */
	@Override
	public void showStart(FragmentTabHost mTabHost, ImageView ivBack)
	{
		super.showStart(mTabHost, ivBack);

		mTabHost.setVisibility(View.VISIBLE);
		ivBack.setVisibility(View.GONE);
				
	}

	@Override
	public void roomOrder(String beginTime, String endTime, String campus,
	        String building, int campusId, int buildingId, int floorId)
	{
		super.roomOrder(beginTime, endTime, campus, building, campusId,
		        buildingId, floorId);
		getChildFragmentManager().beginTransaction();

		Bundle bundle = new Bundle();
		OrderToRoom rd = new OrderToRoom();
		rd.setBeginTime(beginTime);
		rd.setEndTime(endTime);
		// Campus and building are joined with no separator, and FragmentRoom later adds the
		// classroom number to this name.
		rd.setBuildingName(campus + building);
		rd.setCampusId(campusId);
		rd.setBuildingId(buildingId);
		// floorId is stored as the floor, which FragmentRoom shows in its title and sends as the
		// "floor" parameter.
		rd.setFloor(floorId);
		bundle.putSerializable("orderToRoom", rd);

		Fragment tempFragment = new FragmentRoom();
		tempFragment.setArguments(bundle);

		Activity activity = getActivity();
		if (activity instanceof MainActivity)
		{
			((MainActivity)activity).fragmentSeatUpdate(tempFragment);
		}

	}

	@Override
	public void floorOrder(String beginTime, String endTime, String campus,
	        String building, int campusId, int buildingId)
	{
		super.floorOrder(beginTime, endTime, campus, building, campusId,
		        buildingId);

		getChildFragmentManager().beginTransaction();

		Bundle bundle = new Bundle();
		OrderToFloor otf = new OrderToFloor();
		otf.setBeginTime(beginTime);
		otf.setEndTime(endTime);
		otf.setBuildingName(campus + building);
		otf.setCampusId(campusId);
		otf.setBuildingId(buildingId);
		// The source is set to "seatorder" and is carried to FragmentFloor with the other values.
		otf.setSource("seatorder");

		bundle.putSerializable("orderToFloor", otf);

		Fragment tempFragment = new FragmentFloor();
		tempFragment.setArguments(bundle);

		Activity activity = getActivity();
		if (activity instanceof MainActivity)
		{
			((MainActivity)activity).fragmentSeatUpdate(tempFragment);
		}

	}

}
