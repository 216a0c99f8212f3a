/*
 * Opens the next booking screen in place of this fragment when the base class reports a choice.
 * roomOrder packs the times, the joined campus-and-building name and the ids into an OrderToRoom
 * and opens FragmentRoom. floorOrder does the same with an OrderToFloor and FragmentFloor, and
 * tags the source as "seatorder". Each new screen replaces the container this fragment occupies
 * and goes on the back stack.
 */
package com.jaltelio.seat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.jaltelio.seat.model.OrderToFloor;
import com.jaltelio.seat.model.OrderToRoom;

public class FragmentSeatOrderYxs extends BaseYxsFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void showStart(FragmentTabHost mTabHost, ImageView ivBack) {
		super.showStart(mTabHost, ivBack);
		// After the base class has run, shows the tab bar and hides the back arrow.
		mTabHost.setVisibility(View.VISIBLE);
		ivBack.setVisibility(View.GONE);
	}

	@Override
	public void roomOrder(String beginTime, String endTime, String campusName, String buildingName, int campusId, int buildingId, int floorId) {
		super.roomOrder(beginTime, endTime, campusName, buildingName, campusId, buildingId, floorId);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		OrderToRoom rd = new OrderToRoom();
		rd.setBeginTime(beginTime);
		rd.setEndTime(endTime);
		// Campus and building names are joined with no separator, so "North" and "Library" give
		// "NorthLibrary".
		rd.setBuildingName(campusName + buildingName);
		rd.setCampusId(campusId);
		rd.setBuildingId(buildingId);
		rd.setFloor(floorId);
		bundle.putSerializable("orderToRoom", rd);
		Fragment tempFragment = new FragmentRoom();
		tempFragment.setArguments(bundle);

		// getId() is the id of this fragment's container, so the room screen takes this fragment's
		// place.
		ft.replace(getId(), tempFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// The back-stack entry lets Back undo the replace and show this fragment again.
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void floorOrder(String beginTime, String endTime, String campusName, String buildingName, int campusId, int buildingId) {
		super.floorOrder(beginTime, endTime, campusName, buildingName, campusId, buildingId);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		OrderToFloor otf = new OrderToFloor();
		otf.setBeginTime(beginTime);
		otf.setEndTime(endTime);
		otf.setBuildingName(campusName + buildingName);
		otf.setCampusId(campusId);
		otf.setBuildingId(buildingId);
		// Records that the floor screen was opened from seat ordering. The object travels under
		// the key "orderToFloor".
		otf.setSource("seatorder");
		bundle.putSerializable("orderToFloor", otf);
		Fragment tempFragment = new FragmentFloor();
		tempFragment.setArguments(bundle);

		ft.replace(getId(), tempFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}

}
