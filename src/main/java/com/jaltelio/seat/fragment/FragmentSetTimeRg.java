/*
 * Shows a list of sign-in reminder lead times and saves the one tapped. onCreateView sets the
 * activity title to this screen's text, keeps the previous title, and fills the list. A tap stores
 * both the index and the label in preferences and then leaves the screen. onDestroyView puts the
 * previous title back and hides the title's back button.
 */
package com.jaltelio.seat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.adapter.SetTimeRgAdapter;
import com.jaltelio.seat.model.SetRemindSave;
import com.jaltelio.seat.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import callevik.util.TitleUtil;

public class FragmentSetTimeRg extends Fragment {

	private ListView lv;
	/**
	 * The title shown before this screen; it is saved in onCreateView and restored in
	 * onDestroyView.
	 */
	private String _prev_title;
	private List<String> list;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_set_timerg, null);
		lv = (ListView) view.findViewById(R.id.lv_settimerg);
		_prev_title = TitleUtil.s_setTitleText(getActivity(), "签到提前提醒时间");
		TitleUtil.s_setTitleBackListener(getActivity());

		list = new ArrayList<String>();
		// i runs from 1 to 11, giving 5, 10, … up to 55 minutes. "1小时" is appended as the twelfth
		// entry, so positions run from 0 to 11.
		for (int i = 1; i < 12; i++) {
			list.add(i * 5 + "分钟");
		}
		list.add("1小时");
		final SetTimeRgAdapter adapter = new SetTimeRgAdapter(getActivity(), list);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both the position and the label are saved under setTimeRegist, so the settings
				// screen can show the label and parse minutes from it.
				SharedPreferencesUtil.saveDataInt(getActivity(), SetRemindSave.setTimeRegist, SetRemindSave.setTimePosition, position);
				SharedPreferencesUtil.saveDataString(getActivity(), SetRemindSave.setTimeRegist, SetRemindSave.setTimeLong, list.get(position));
				adapter.notifyDataSetChanged();
				lv.getChildAt(position);
				ImageView iv = (ImageView) view.findViewById(R.id.iv_settimerg_item);
				iv.setBackgroundResource(R.drawable.icon_person);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				// Removes this fragment and pops the back stack so the previous screen comes back.
				ft.remove(FragmentSetTimeRg.this);
				fragmentManager.popBackStack();
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		TitleUtil.s_setTitleText(getActivity(), _prev_title);
		TitleUtil.s_setTitleBackHidden(getActivity());
	}
}
