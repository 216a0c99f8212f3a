/*
 * Hosts two record pages in a ViewPager, with two buttons above it acting as tabs. Page 0 is
 * FragmentRecordDetail and page 1 is FragmentRecordYxs, in the order they are added to dataList. A
 * button click moves the pager and onPageSelected restyles the buttons, so a swipe and a click end
 * in the same state. The inflated view and its pages are built once and reused on later
 * onCreateView calls.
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
import com.jaltelio.seat.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 使用导航条，ViewPager使用
 *
 */

public class FragmentRecordDetailMain extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private Button btn_zxs;
	private Button btn_yxs;
	private ViewPager viewpager;
	private View view = null;
	private ViewPagerAdapter adapter;
	private FragmentRecordYxs yxsFragment;
	private FragmentRecordDetail zxsFragment;
	/**
	 * Each fragment's index in this list is the pager position that onClick and setTabStyle rely
	 * on.
	 */
	private ArrayList<Fragment> dataList = new ArrayList<Fragment>();
	private FragmentTabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initView and listener registration run only with the first inflation; afterwards the
		// cached view already carries them.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_seatorder_main,
					null);
			Log.i("luoyang", "FragmentRecordDetailMain is oncreate");
			initView();
			registerEvent(true);
		}
		// The activity's tab bar is shown on every view creation, including when the cached view
		// is reused.
		mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost); 
		mTabHost.setVisibility(View.VISIBLE);
		// A reused view may still have its old parent and cannot be added again until it is
		// detached.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Passing false removes this fragment as the buttons' click listener; only true is passed
	 * here.
	 */
	private void registerEvent(boolean flag) {
		if (btn_zxs != null) {
			btn_zxs.setOnClickListener(flag ? this : null);
		}
		if (btn_yxs != null) {
			btn_yxs.setOnClickListener(flag ? this : null);
		}
	}

	private void initView() {
		if (view != null) {
			btn_zxs = (Button) view.findViewById(R.id.btn_zxs);
			btn_yxs = (Button) view.findViewById(R.id.btn_yxs);
			viewpager = (ViewPager) view.findViewById(R.id.viewpager);
			// Pages are added only when not yet created, so a second initView call would not
			// duplicate entries in dataList.
			if (zxsFragment == null) {
				zxsFragment = new FragmentRecordDetail();
				dataList.add(zxsFragment);
			}
			if (yxsFragment == null) {
				yxsFragment = new FragmentRecordYxs();
				dataList.add(yxsFragment);
			}
			// Uses the child fragment manager, so the pages are nested inside this fragment rather
			// than the activity.
			adapter = new ViewPagerAdapter(getChildFragmentManager(), dataList);
			viewpager.setAdapter(adapter);
			viewpager.setCurrentItem(0);
			viewpager.setOnPageChangeListener(this);
			// The first tab is styled explicitly instead of relying on onPageSelected for the
			// initial state.
			setTabStyle(0);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	// 点击按钮ViewPager滚动
	@Override
	public void onClick(View v) {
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
	 * 0 selects the first button's style and 1 the second's; other values change nothing, and the
	 * pager only has those two pages.
	 */
	private void setTabStyle(int type) {
		if (type == 0) {
			btn_zxs.setBackgroundResource(R.drawable.shape_button_order_select);
			btn_yxs.setBackgroundResource(R.drawable.shape_button_order_unselect);
			btn_zxs.setTextColor(Color.parseColor("#FFFFFF"));
			btn_yxs.setTextColor(Color.parseColor("#1273EC"));
		}else if (type == 1) {
			btn_zxs.setBackgroundResource(R.drawable.shape_button_order_unselect);
			btn_yxs.setBackgroundResource(R.drawable.shape_button_order_select);
			btn_zxs.setTextColor(Color.parseColor("#1273EC"));
			btn_yxs.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}
	@Override
	public void onPageSelected(int position) {
		setTabStyle(position);
	}
}
