/*
 * Settings screen for sign-in and leave reminders, privacy, password, update check and logout.
 * onCreateView restores each reminder's on/off state and lead time from preferences, parses the
 * lead time into minutes, reads the saved order list and schedules alarms for it. Toggling a
 * reminder cancels or re-creates the alarms for the saved reservations and stores the new flag.
 * Tapping a reminder row while that reminder is on opens the screen that picks its lead time. The
 * tab host is shown in onCreateView and hidden again in onDestroyView.
 */
package com.jaltelio.seat.fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.activity.LoginActivity;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.model.AllOrder;
import com.jaltelio.seat.model.SetRemindSave;
import com.jaltelio.seat.utils.AlarmReceiver;
import com.jaltelio.seat.utils.AnalyticalData;
import com.jaltelio.seat.utils.SetTimeUtil;
import com.jaltelio.seat.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentSettingDetail extends Fragment implements View.OnClickListener {

	private FragmentTabHost mTabHost;
	private RelativeLayout rl_leave;
	private RelativeLayout rl_regist;
	private RelativeLayout rl_private;
	private ImageView iv_regist;
	private ImageView iv_leave;
	private TextView tv_regist;
	private TextView tv_leave;
	private TextView tv_private;
	private TextView tv_pretime_regist;
	private TextView tv_pretime_leave;
	private TextView tv_update;
	private TextView tv_change_password;
	private TextView tv_exit;
	/**
	 * Both reminder switches start on when no preference has been saved, because the current value
	 * is passed as the read default.
	 */
	boolean flagRegist = true;
	boolean flagLeave = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this instance through a static field of MainActivity.
		MainActivity.fragment_setting = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting_detail, null);
		mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
		mTabHost.setVisibility(View.VISIBLE);
		initView(view);
		// Falls back to the layout's own text when no privacy status has been saved.
		tv_private.setText(SharedPreferencesUtil.getDataString(getActivity(), "powerStatus", "power", tv_private.getText().toString()));
		flagRegist = SharedPreferencesUtil.getDataBoolean(getActivity(), SetRemindSave.registPreFlag, SetRemindSave.registPreFlag, flagRegist);
		if (flagRegist) {
			iv_regist.setBackgroundResource(R.drawable.check_e);
			tv_pretime_regist.setTextColor(getResources().getColor(R.color.black));
		} else {
			iv_regist.setBackgroundResource(R.drawable.check_b);
			tv_pretime_regist.setTextColor(getResources().getColor(R.color.grey_remind));
		}
		flagLeave = SharedPreferencesUtil.getDataBoolean(getActivity(), SetRemindSave.leavePreFlag, SetRemindSave.leavePreFlag, flagLeave);
		if (flagLeave) {
			iv_leave.setBackgroundResource(R.drawable.check_e);
			tv_pretime_leave.setTextColor(getResources().getColor(R.color.black));
		} else {
			iv_leave.setBackgroundResource(R.drawable.check_b);
			tv_pretime_leave.setTextColor(getResources().getColor(R.color.grey_remind));
		}
		String timeLeave = SharedPreferencesUtil.getDataString(getActivity(), SetRemindSave.setTimeLeave, SetRemindSave.setTimeLong, SetRemindSave.fiveMinute);
		tv_leave.setText(timeLeave);
		String timeRegist = SharedPreferencesUtil.getDataString(getActivity(), SetRemindSave.setTimeRegist, SetRemindSave.setTimeLong, SetRemindSave.fiveMinute);
		tv_regist.setText(timeRegist);
		// "1小时" does not fit the number-plus-unit form, so it is mapped straight to 60 minutes.
		if ("1小时".equals(timeRegist)) {
			remindRegist = 60;
		} else {
			// Other labels end in a two-character unit that is cut off before parsing, so "15分钟"
			// becomes "15" and then 15.
			remindRegist = Integer.valueOf(timeRegist.substring(0, timeRegist.length() - 2));
		}
		if ("1小时".equals(timeLeave)) {
			remindLeave = 60;
		} else {
			remindLeave = Integer.valueOf(timeLeave.substring(0, timeLeave.length() - 2));
		}
		// Starts as an empty list so the scheduling loops do nothing when no orders have been
		// saved.
		_list = new ArrayList<AllOrder>();
		// Must run after both flags and both lead times are set, because the alarms it schedules
		// read them.
		initDate(view);
		rl_private.setOnClickListener(this);
		rl_leave.setOnClickListener(this);
		rl_regist.setOnClickListener(this);
		iv_regist.setOnClickListener(this);
		iv_leave.setOnClickListener(this);
		tv_exit.setOnClickListener(this);
		tv_update.setOnClickListener(this);
		tv_change_password.setOnClickListener(this);
		return view;
	}

	/**
	 * Reservations read from the saved "orderRemind" JSON. The list is null only when parsing
	 * returned null, and _orderFlag is false in that case.
	 */
	private List<AllOrder> _list;
	/**
	 * Guards the scheduling loops. False means _list could not be parsed and must not be iterated.
	 */
	private boolean _orderFlag = true;

	private void initDate(View view) {
		// With no saved JSON nothing is scheduled here, and _orderFlag keeps its initial true
		// value with an empty _list.
		String result = SharedPreferencesUtil.getDataString(getActivity(), "orderRemind", "orderRemind", null);
		if (result != null) {
			_list = AnalyticalData.fromJsonListAllOrder(result);
			if (_list != null) {
				_orderFlag = true;
			} else {
				_orderFlag = false;
			}
			registTimed();
			leaveTimed();
		}
	}

	private void initView(View view) {
		rl_regist = (RelativeLayout) view.findViewById(R.id.rl_remind_regist);
		rl_leave = (RelativeLayout) view.findViewById(R.id.rl_remind_leave);
		rl_private = (RelativeLayout) view.findViewById(R.id.rl_private_setting);
		iv_regist = (ImageView) view.findViewById(R.id.iv_regist);
		iv_leave = (ImageView) view.findViewById(R.id.iv_leave);
		tv_regist = (TextView) view.findViewById(R.id.tv_regist);
		tv_leave = (TextView) view.findViewById(R.id.tv_leave);
		tv_private = (TextView) view.findViewById(R.id.tv_private_status);
		tv_pretime_regist = (TextView) view.findViewById(R.id.tv_pretime_regist);
		tv_pretime_leave = (TextView) view.findViewById(R.id.tv_pretime_leave);
		tv_exit = (TextView) view.findViewById(R.id.tv_exit);
		tv_update = (TextView) view.findViewById(R.id.tv_update);
		tv_change_password = (TextView) view.findViewById(R.id.tv_change_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_regist:
				if (flagRegist) {
					tv_pretime_regist.setTextColor(getResources().getColor(R.color.grey_remind));
					flagRegist = false;
					iv_regist.setBackgroundResource(R.drawable.check_b);
					// Turning the reminder off cancels each reservation's registration alarm, kept
					// under twice its reservationId plus one.
					if (_list != null) {
						for (int i = 0; i < _list.size(); i++) {
							cancelRemind(2 * _list.get(i).getReservationId() + 1);
						}
					}
				} else {
					tv_pretime_regist.setTextColor(getResources().getColor(R.color.black));
					flagRegist = true;
					iv_regist.setBackgroundResource(R.drawable.check_e);
					// Relies on _orderFlag rather than a null check; whenever _orderFlag is true,
					// _list is non-null.
					if (_orderFlag) {
						for (int i = 0; i < _list.size(); i++) {
							// Type 1 schedules the registration reminder remindRegist minutes
							// against the reservation's begin time.
							SetTimeUtil.setTime(getActivity(), _list.get(i).getSreservationBeginTime(), remindRegist, _list.get(i).getReservationId(), 1);
						}
					}
				}
				SharedPreferencesUtil.saveDataBoolean(getActivity(), SetRemindSave.registPreFlag, SetRemindSave.registPreFlag, flagRegist);
				break;
			case R.id.rl_remind_regist:
				// The lead-time picker opens only while the reminder is on.
				if (flagRegist) {
					FragmentTransaction ftRegist = getFragmentManager().beginTransaction();
					ftRegist.replace(getId(), new FragmentSetTimeRg());
					ftRegist.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ftRegist.addToBackStack(null);
					ftRegist.commit();
				}
				break;
			case R.id.iv_leave:
				if (flagLeave) {
					tv_pretime_leave.setTextColor(getResources().getColor(R.color.grey_remind));
					flagLeave = false;
					iv_leave.setBackgroundResource(R.drawable.check_b);
					if (_list != null) {
						for (int i = 0; i < _list.size(); i++) {
							// Leave alarms use twice the reservationId, which is even, while
							// registration codes are odd. For reservationId 7 these codes are 14
							// and 15.
							cancelRemind(2 * _list.get(i).getReservationId());
						}
					}
				} else {
					tv_pretime_leave.setTextColor(getResources().getColor(R.color.black));
					flagLeave = true;
					iv_leave.setBackgroundResource(R.drawable.check_e);
					if (_orderFlag) {
						for (int i = 0; i < _list.size(); i++) {
							// Leave reminders are set only for reservations whose getNotArrive()
							// is 2. They are measured from the end time and use type 2.
							if (2 == _list.get(i).getNotArrive()) {
								SetTimeUtil.setTime(getActivity(), _list.get(i).getSreservationEndTime(), remindLeave, _list.get(i).getReservationId(), 2);
							}
						}
					}
				}
				// Saved after the alarms change so that the state read back in onCreateView
				// matches.
				SharedPreferencesUtil.saveDataBoolean(getActivity(), SetRemindSave.leavePreFlag, SetRemindSave.leavePreFlag, flagLeave);
				break;
			case R.id.rl_remind_leave:
				if (flagLeave) {
					FragmentTransaction ftLeave = getFragmentManager().beginTransaction();
					ftLeave.replace(getId(), new FragmentSettingTime());
					ftLeave.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ftLeave.addToBackStack(null);
					ftLeave.commit();
				}
				break;
			case R.id.tv_update:
				MainActivity ma = new MainActivity();
				ma.checkApkUpdate(getActivity(), true);
				break;
			case R.id.tv_change_password:
				FragmentTransaction ftRegist = getFragmentManager().beginTransaction();
				ftRegist.replace(getId(), new ChangePasswordFragment());
				ftRegist.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ftRegist.addToBackStack(null);
				ftRegist.commit();
				break;
			case R.id.tv_exit:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.create();
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logout resets the login flag, user id, name and portrait in the userInfo
						// preferences, then starts LoginActivity.
						SharedPreferencesUtil.saveDataBoolean(getActivity(), "userInfo", "loginFlag", false);
						SharedPreferencesUtil.saveDataInt(getActivity(), "userInfo", "userInfoId", 0);
						SharedPreferencesUtil.saveDataString(getActivity(), "userInfo", "userName", "");
						SharedPreferencesUtil.saveDataString(getActivity(), "userInfo", "headPortrait", "");
						SharedPreferencesUtil.getDataBoolean(getActivity(), "isFirst", "isFirst", false);
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);
					}
				});
				builder.setNegativeButton("取消", null);
				builder.setTitle("退出登录");
				builder.setMessage("您确定退出登录吗?");
				builder.show();
				break;

			case R.id.rl_private_setting:
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment tempFragment = new FragmentPrivateSetting();
				Bundle bundle = new Bundle();
				// Passes the current status text so the privacy screen can start from it.
				bundle.putString("privateStatus", tv_private.getText().toString());
				tempFragment.setArguments(bundle);
				ft.replace(getId(), tempFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.addToBackStack(null);
				ft.commit();
				break;
			default:
				break;
		}
	}

	/**
	 * Lead times in minutes, set in onCreateView before any alarm is scheduled.
	 */
	private int remindRegist;
	private int remindLeave;

	/**
	 * Schedules a registration alarm for each reservation, but only when the list parsed and the
	 * switch is on; otherwise it does nothing.
	 */
	private void registTimed() {
		if (!_orderFlag) {
			return;
		}
		if (flagRegist) {
			for (int i = 0; i < _list.size(); i++) {
				SetTimeUtil.setTime(getActivity(), _list.get(i).getSreservationBeginTime(), remindRegist, _list.get(i).getReservationId(), 1);
			}
		} else {
			return;
		}
	}

	/**
	 * Works like registTimed for leave alarms, limited to reservations whose getNotArrive() equals
	 * 2.
	 */
	private void leaveTimed() {
		if (!_orderFlag) {
			return;
		}
		if (flagLeave) {
			for (int i = 0; i < _list.size(); i++) {
				if (2 == _list.get(i).getNotArrive()) {
					SetTimeUtil.setTime(getActivity(), _list.get(i).getSreservationEndTime(), remindLeave, _list.get(i).getReservationId(), 2);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Builds a PendingIntent for AlarmReceiver with id as the request code. AlarmManager.cancel
	 * removes an alarm set with a matching intent and request code, and has no effect if none
	 * exists.
	 */
	private void cancelRemind(int id) {
		Log.i("<<<_________", "取消提醒方法内预约id=" + id);
		final Intent intent = new Intent(getActivity(), AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), id, intent, 0);
		AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the tab host visibility set in onCreateView.
		mTabHost.setVisibility(View.GONE);
	}
}
