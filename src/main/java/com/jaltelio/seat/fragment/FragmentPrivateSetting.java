/*
 * Lets the user pick one of three visibility levels for their profile and saves the choice.
 * onCreateView finds the rows, marks the current level from the "privateStatus" argument and
 * listens for taps. A tap shows a check on only the chosen row and writes the level to the
 * "powerStatus" preferences under "power". It then removes this screen.
 */
package com.jaltelio.seat.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltelio.seat.R;

import callevik.util.TitleUtil;

public class FragmentPrivateSetting extends Fragment implements View.OnClickListener {
	private RelativeLayout rl_all, rl_friend, rl_none;
	private ImageView iv_all, iv_friend, iv_none;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_private, null);
		TitleUtil.s_setTitleText(getActivity(), "隐私设置");
		TitleUtil.s_setTitleBackListener(getActivity());
		// Must run before setPrivatePower, which uses the image fields that initView assigns.
		initView(view);
		setPrivatePower(view);
		rl_all.setOnClickListener(this);
		rl_friend.setOnClickListener(this);
		rl_none.setOnClickListener(this);
		return view;
	}

	private void setPrivatePower(View view) {
		// Arguments must hold "privateStatus". A null value makes the string switch throw, and an
		// unknown value leaves no row checked.
		String status = (String) getArguments().get("privateStatus");
		switch (status) {
		case "所有人可见":
			iv_all.setVisibility(View.VISIBLE);
			break;
		case "均不可见":
			iv_none.setVisibility(View.VISIBLE);
			break;
		case "仅好友可见":
			iv_friend.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void initView(View view) {
		rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
		rl_friend = (RelativeLayout) view.findViewById(R.id.rl_friend);
		rl_none = (RelativeLayout) view.findViewById(R.id.rl_none);

		iv_all = (ImageView) view.findViewById(R.id.iv_private_all);
		iv_friend = (ImageView) view.findViewById(R.id.iv_private_friend);
		iv_none = (ImageView) view.findViewById(R.id.iv_private_none);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("powerStatus", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		switch (v.getId()) {
		case R.id.rl_all:
			// Shows this row's check and hides the others. They stay INVISIBLE rather than GONE,
			// so the rows keep their layout. The preference is written even if the row was already
			// checked.
			if (iv_all.getVisibility() != View.VISIBLE) {
				iv_all.setVisibility(View.VISIBLE);
				iv_friend.setVisibility(View.INVISIBLE);
				iv_none.setVisibility(View.INVISIBLE);
			}
			edit.putString("power", "所有人可见");
			// commit writes synchronously, so the value is stored before the screen closes below.
			edit.commit();
			break;
		case R.id.rl_friend:
			if (iv_friend.getVisibility() != View.VISIBLE) {
				iv_all.setVisibility(View.INVISIBLE);
				iv_friend.setVisibility(View.VISIBLE);
				iv_none.setVisibility(View.INVISIBLE);
			}
			edit.putString("power", "仅好友可见");
			edit.commit();
			break;
		case R.id.rl_none:
			if (iv_none.getVisibility() != View.VISIBLE) {
				iv_all.setVisibility(View.INVISIBLE);
				iv_friend.setVisibility(View.INVISIBLE);
				iv_none.setVisibility(View.VISIBLE);
			}
			edit.putString("power", "均不可见");
			edit.commit();
			break;

		default:
			break;
		}
		// Runs after every tap, including ids that match no case. It removes this fragment and
		// pops the top back-stack entry.
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction(); 
		ft.remove(this);
		fragmentManager.popBackStack();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
