/*
 * Shows a list of twelve leave-reminder lead times, saves the tapped choice to shared preferences
 * and then closes itself. onCreateView swaps the activity title and shows the back button.
 * onDestroyView restores the saved title and hides the button, so the two must stay paired.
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
import com.jaltelio.seat.adapter.SetTimeLeAdapter;
import com.jaltelio.seat.model.SetRemindSave;
import com.jaltelio.seat.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import callevik.util.TitleUtil;

public class FragmentSettingTime extends Fragment {

	private ListView lv;
	/**
	 * Title shown before this screen opened, kept so onDestroyView can put it back.
	 */
	private String _prev_title;
	private List<String> list;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting_time, null);
		lv = (ListView) view.findViewById(R.id.lv_settime);
		_prev_title = TitleUtil.s_setTitleText(getActivity(), "离席提前提醒时间");
		TitleUtil.s_setTitleBackListener(getActivity());
		list = new ArrayList<>();
		// Builds labels for 5, 10 ... 55 minutes (i from 1 to 11, times 5), then appends the
		// one-hour entry, giving twelve items where position 11 is the hour.
		for (int i = 1; i < 12; i++) {
			list.add(5 * i + "分钟");
		}
		list.add("1小时");
		final SetTimeLeAdapter adapter = new SetTimeLeAdapter(getActivity(), list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index and the label go into the same preference file, so tapping position 0
				// stores 0 together with the five-minute label.
				SharedPreferencesUtil.saveDataInt(getActivity(), SetRemindSave.setTimeLeave, SetRemindSave.setTimePosition, position);
				SharedPreferencesUtil.saveDataString(getActivity(), SetRemindSave.setTimeLeave, SetRemindSave.setTimeLong, list.get(position));
				adapter.notifyDataSetChanged();
				lv.getChildAt(position);
				// Marks the tapped row's own view directly, in addition to notifying the adapter.
				ImageView iv = (ImageView) view.findViewById(R.id.iv_settime_item);
				iv.setBackgroundResource(R.drawable.yes);
				// Removes this fragment and pops the back stack so the previous screen shows again
				// once the selection is saved.
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(FragmentSettingTime.this);
				fm.popBackStack();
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
