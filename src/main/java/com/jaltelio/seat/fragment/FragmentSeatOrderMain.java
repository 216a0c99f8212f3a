/*
 * Hosts a two-page ViewPager that is switched either by swiping or by the btn_zxs and btn_yxs
 * buttons, and styles the button for the current page as selected. onCreate publishes the instance
 * in MainActivity.fragment_seat. onCreateView inflates the layout once, caches it in view, and
 * builds the pages and adapter through initView. updateFragment can later swap page 0 for another
 * fragment while keeping yxsFragment on page 1. The activity's tab host is made visible each time
 * the view is handed out.
 */
package com.jaltelio.seat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltelio.seat.R;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class FragmentSeatOrderMain extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Cached layout. It is non-null after the first onCreateView, so later calls skip inflation
	 * and initView and reuse the same widgets and pages.
	 */
	private View view = null;
	private FragmentTabHost mTabHost;
	private ViewPager viewpager;
	private Button btn_zxs;
	private Button btn_yxs;
	private FragmentSeatOrderDetail zxsFragment;
	private FragmentSeatOrderYxs yxsFragment;
	private ViewPagerAdapter adapter;
	/**
	 * Pages in ViewPager order. Index 0 is zxsFragment, or the fragment given to updateFragment;
	 * index 1 is yxsFragment.
	 */
	private ArrayList<Fragment> dataList = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this instance in a static field of MainActivity so code there can reach it, for
		// example to call updateFragment.
		MainActivity.fragment_seat = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_seatorder_main, null);
			Log.i("seatorder", "FragmentSeatOrderMain is oncreate");
			initView();
			registerEvent(true);
		}
		// Looked up on every onCreateView, not only the first, so the tab host is shown again
		// whenever the cached view is reused.
		mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
		mTabHost.setVisibility(View.VISIBLE);
		// The cached view must be detached from its previous parent before it is reused
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void registerEvent(boolean status) {
		if (btn_zxs != null) {
			// A status of false detaches the listener instead of attaching this fragment.
			btn_zxs.setOnClickListener(status ? this : null);
		}
		if (btn_yxs != null) {
			btn_yxs.setOnClickListener(status ? this : null);
		}

	}

	private void initView() {
		if (view == null) {
			return;
		}
		btn_zxs = (Button) view.findViewById(R.id.btn_zxs);
		btn_yxs = (Button) view.findViewById(R.id.btn_yxs);
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		// These null checks stop each page fragment from being created and added to dataList more
		// than once.
		if (zxsFragment == null) {
			zxsFragment = new FragmentSeatOrderDetail();
			zxsFragment.setViewPager(viewpager);
			dataList.add(zxsFragment);
		}
		if (yxsFragment == null) {
			yxsFragment = new FragmentSeatOrderYxs();
			yxsFragment.setViewPager(viewpager);
			dataList.add(yxsFragment);
		}
		Log.i("seatorder", "create new Fragment");
		// Uses the child fragment manager because the pages are nested inside this fragment.
		adapter = new ViewPagerAdapter(getChildFragmentManager(), dataList);
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
		// Swipes reach onPageSelected, which keeps the button styles in step with the visible
		// page.
		viewpager.setOnPageChangeListener(this);
		setTabStyle(0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Button ids map to page indexes: btn_zxs goes to page 0 and btn_yxs to page 1.
		if (v.getId() == R.id.btn_zxs) {
			viewpager.setCurrentItem(0);
		}
		if (v.getId() == R.id.btn_yxs) {
			viewpager.setCurrentItem(1);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Position 0 gives btn_zxs the selected shape with white text and btn_yxs the unselected shape
	 * with blue text. Position 1 swaps the two. Any other value leaves both buttons unchanged.
	 */
	private void setTabStyle(int position) {
		if (position == 0) {
			btn_zxs.setBackgroundResource(R.drawable.shape_button_order_select);
			btn_yxs.setBackgroundResource(R.drawable.shape_button_order_unselect);
			btn_zxs.setTextColor(Color.parseColor("#FFFFFF"));
			btn_yxs.setTextColor(Color.parseColor("#1273EC"));
		} else if (position == 1) {
			btn_zxs.setBackgroundResource(R.drawable.shape_button_order_unselect);
			btn_yxs.setBackgroundResource(R.drawable.shape_button_order_select);
			btn_zxs.setTextColor(Color.parseColor("#1273EC"));
			btn_yxs.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	/**
	 * Puts fragment at page 0 and keeps yxsFragment at page 1, then installs a new adapter and returns to
	 * page 0. viewpager is assigned only in initView, so this needs onCreateView to have run
	 * first.
	 */
	public void updateFragment(Fragment fragment) {
		dataList.clear();
		dataList.add(fragment);
		if (yxsFragment == null) {
			yxsFragment = new FragmentSeatOrderYxs();
		}
		dataList.add(yxsFragment);
		adapter = new ViewPagerAdapter(getChildFragmentManager(), dataList);
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
	}

	@Override
	public void onPageSelected(int position) {
		setTabStyle(position);
	}
}
