/*
 * Lets the user book a research room in a library. It fetches the libraries from the server;
 * picking one saves its ids, names and daily hours to shared preferences and fetches that
 * library's rooms. Picking a room stores it in selectedRoom, shows its head-count limits and
 * builds a row of bookable dates, and tapping a date toggles it and refills the start and end
 * fields. The booking button runs checkParaIsOk, which fills checkMsg, and only when that passes
 * does submitReservation post the user, room, head count, selected dates and times. onCreateView
 * borrows the host activity's tab host, back button and title, and onDestroyView hides them again
 * and clears isViewActive.
 */
package com.jaltelio.seat.fragment;

import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jaltelio.seat.R;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.activity.SeatActivityOrder;
import com.jaltelio.seat.adapter.OrderTimeYxsAdapter;
import com.jaltelio.seat.adapter.SeatBuildingAdapter;
import com.jaltelio.seat.adapter.SeatRoomAdapterYxs;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.AllOrder;
import com.jaltelio.seat.model.Building;
import com.jaltelio.seat.model.Floor2;
import com.jaltelio.seat.model.LoadRandomOrderDetail;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.OrderTimeSave;
import com.jaltelio.seat.model.OrderToSeatOrder;
import com.jaltelio.seat.model.RandomSeat;
import com.jaltelio.seat.model.Room2;
import com.jaltelio.seat.model.SchoolSave;
import com.jaltelio.seat.model.YxsRoom;
import com.jaltelio.seat.utils.AnalyticalData;
import com.jaltelio.seat.utils.HorizontalListView;
import com.jaltelio.seat.utils.JsonUtil;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.PopupWindowUtil;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.StringUtils;
import com.jaltelio.seat.utils.TimeUtil;
import com.jaltelio.seat.utils.ToolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired in onCreateView, so onClick dispatches on the
 * view id.
 */
@SuppressWarnings("deprecation")
public class BaseYxsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Message code posted by the thread started in updateTime once its 30-second sleep ends.
	 */
	private static final int UPDATE_STARTTIME = 1; // 定时消息
	private LinearLayout ll_School, ll_Room;
	private TextView tv_School, tv_Room;
	private EditText et_Start, et_End, et_people;
	private Button bt_Self;

	private FragmentTabHost mTabHost; // Tab标签
	private ImageView iv_back; // 返回键
	private TextView textviewNotify;//提示文案
	/**
	 * Sent as the floor by orderSeatR; nothing in this class assigns it, so it stays 0.
	 */
	private int floorId = 0;
	/**
	 * Id of the room picked in the room popup, or 0 when the entry named 全部自习室 is picked;
	 * orderSeatR sends it as the classroom id.
	 */
	private int roomId = 0;
	/**
	 * Captured once in onCreateView; the date row counts its days forward from this value.
	 */
	private String nowTime;

	private String _curTime;
	/**
	 * list holds the libraries from the server; it is null after a failed load, and that makes the
	 * next tap on the library selector load it again.
	 */
	private List<Building> list, list_building;
	private List<String> dayList;
	/**
	 * Replaced on each successful loadRoomList; a cached list lets the room popup open without
	 * another request.
	 */
	private List<YxsRoom> listR;//自习室列表
	/**
	 * Must be set before setDate or submitReservation runs, since both read it without a null
	 * check; checkParaIsOk rejects a booking while it is null.
	 */
	private YxsRoom selectedRoom;//自习室
	private Building building;
	private Floor2 fl;
	private int floorAll;

	private int timeFlag = 1;
	private Message message = null;
	private boolean isViewActive = true;
	/**
	 * Written by checkParaIsOk with the first failed rule and shown as a toast by the booking
	 * button.
	 */
	private String checkMsg = "";

	/**
	 * Read from preferences in initView; 0 when no user id is saved.
	 */
	private int userId = 0;

	/**
	 * The popup currently shown; the item listeners dismiss it and set it to null, so they assume
	 * a popup is open when a row is tapped.
	 */
	private PopupWindow popupWindow;
	private View viewB = null, viewR = null;
	private ListView lvB, lvR, lvF;
	private SeatBuildingAdapter adapter;

	/**
	 * The library picked in the popup; the room selector refuses to open until it is set.
	 */
	private Building currentBuilding;

	private ProgressDialog _mDialog;
	private List<AllOrder> _list;
	private String bdName, dayBeginTime, dayEndTime;


	private String tomorrow;

	/**
	 * One entry per bookable date, rebuilt by initHorizontalListView; the selected flags feed
	 * checkParaIsOk and getDateStr.
	 */
	private List<DataInfo> listDataInfo;

	private HorizontalListView lv_order_time;
	private OrderTimeYxsAdapter dayAdapter;

	/**
	 * Handed to the horizontal date list in initView, so setViewPager has effect only if called
	 * before the view is created.
	 */
	private ViewPager viewPager;



	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from the container are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.fragment_seatorder_yxs, null);
		// These views are looked up in the activity, not in this fragment's layout, so the host
		// must contain these ids.
		mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
		iv_back = (ImageView) getActivity().findViewById(R.id.iv_image_back);
		((TextView) getActivity().findViewById(R.id.tv_title)).setText("预约");
		// showStart has an empty body in this class, so this call does nothing unless it is
		// overridden.
		showStart(mTabHost,iv_back);
		getActivity().findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
		nowTime = TimeUtil.getStringDate();
		initView(view);
		// A view built again after onDestroyView runs the refresh again.
		isViewActive = true;
		// Starts a one-shot 30-second timer for each view creation.
		updateTime();
		// Fetched up front so the library popup can fill at once; the tap handler also retries if
		// this load failed.
		loadBuildingList();
		iv_back.setOnClickListener(this);
		ll_School.setOnClickListener(this);
		ll_Room.setOnClickListener(this);
		et_Start.setOnClickListener(this);
		et_End.setOnClickListener(this);
		bt_Self.setOnClickListener(this);
		return view;
	}

	/**
	 * Empty here; an override can adjust the borrowed tab host and back button when the view is
	 * created.
	 */
	public void showStart(FragmentTabHost mTabHost, ImageView ib) {
	}
	
	/**
	 * A null argument is ignored, so an earlier pager stays in place.
	 */
	public void setViewPager(ViewPager vpOnFragment){
		if(vpOnFragment!=null){
			viewPager = vpOnFragment;
		}
	}

	/**
	 * Does nothing until both a library and a room are chosen. Each call builds a fresh list and
	 * adapter, so earlier date selections are cleared.
	 */
	private void initHorizontalListView() {
		if(currentBuilding!=null&&selectedRoom!=null){
			int count = selectedRoom.getReservationDayNumber();

			listDataInfo = new ArrayList<DataInfo>();
			// Builds reservationDayNumber + 1 entries: with count 2, n runs 2, 1, 0 and the
			// offsets are 0, 1440 and 2880 minutes, giving today, tomorrow and the day after.
			int n = count;
			// 从今天起依次生成可预约的日期
			while (n >= 0) {
				DataInfo di = new DataInfo();
				// getPreTime shifts nowTime by the given minutes; 1440 minutes is one day.
				String preDate = TimeUtil.getPreTime(nowTime, (count - n)* 1440);
				di.setDate(preDate);
				di.setSelect(false);
				listDataInfo.add(di);
				n = n - 1;
			}
			dayAdapter = new OrderTimeYxsAdapter(getActivity(),listDataInfo);
			lv_order_time.setAdapter(dayAdapter);
			lv_order_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ToolUtil.log("触发选择日期监听");
					// Toggles rather than selects, so several dates can be chosen at once and a
					// second tap clears one.
					boolean isSel = listDataInfo.get(position).isSelect();
					listDataInfo.get(position).setSelect(!isSel);
					dayAdapter.notifyDataSetChanged();
					// Refills the start and end fields on every toggle, overwriting any time the
					// user picked by hand.
					setDate();
				}
			});
		}
	}

	/**
	 * Reads the selected room's daily hours; selectedRoom must be non-null here.
	 */
	private void setDate() {
		String beginTime = selectedRoom.getDayBeginTime();
		String dayEndTime =  selectedRoom.getDayEndTime();
		
		// 开始时间与结束时间的处理
		if (!StringUtils.isEmpty(beginTime)
				&& !StringUtils.isEmpty(dayEndTime)
				&& beginTime.length() > 3 && dayEndTime.length() > 3) {
			_curTime = TimeUtil.getCurrentStringDate();
			String startTime = beginTime.substring(0,
					beginTime.length() - 3);
			String currentTime = TimeUtil.getCurrentStringDate();
			// Uses the later of opening time and the current time, whichever date was tapped:
			// opening 08:00 at 10:15 gives a start of 10:15.
			String textTime = getMaxTime(startTime, currentTime);
			String endTime = dayEndTime.substring(0,
					dayEndTime.length() - 3);
			if (!StringUtils.isEmpty(textTime)) {
				et_Start.setText(textTime);
			} else {
				et_Start.setText(startTime);
			}
			et_End.setText(endTime);
		}
	}

	/**
	 *  返回时间较大的时间
	 */
	private String getMaxTime(String time1,String time2){
		// Stays empty when either input is empty; setDate then falls back to the opening time. On
		// equal times time2 is returned.
		String s = "";
		if(!StringUtils.isEmpty(time1)&&!StringUtils.isEmpty(time2)){
			//  分钟数
			int totalTime1 = Integer.parseInt(time1.split(":")[0])*60+Integer.parseInt(time1.split(":")[1]);
			int totalTime2 = Integer.parseInt(time2.split(":")[0])*60+Integer.parseInt(time2.split(":")[1]);
			if(totalTime1>totalTime2){
				s=time1;
			}else{
				s=time2;
			}
		}
		return s;
	}

	/**
	 * 30秒后发送一次更新消息
	 */
	private void updateTime() {
		// Fires once, not repeatedly: the thread sleeps 30 seconds and posts one message. An
		// interrupt is only logged, and the message is still posted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 延时30秒
				try {
					Thread.sleep(30 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.i("________>>", "进入线程");
				// The message is built from handler, so it is delivered on the looper that handler
				// is bound to.
				message = handler.obtainMessage(UPDATE_STARTTIME);
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onDestroyView clears isViewActive, so a message that arrives after the view is gone is
			// ignored.
			if (isViewActive) {
				switch (msg.what) {

				case UPDATE_STARTTIME:
					break;
				default:
					break;
				}
			}

		};
	};

	/**
	 * 加载当前时间
	 */
	private void initDate(int position) {
		// Needs dayList, dayBeginTime, dayEndTime and _curTime set beforehand. For a non-zero
		// position the first 11 characters of the day entry are joined to the saved hours and cut
		// to the length of _curTime minus three, which drops the seconds.
		if (position != 0) {
			// 说明是选择了日期天数
			et_Start.setText((dayList.get(position).substring(0, 11) + dayBeginTime)
					.substring(0, _curTime.length() - 3));
			et_End.setText((dayList.get(position).substring(0, 11) + dayEndTime)
					.substring(0, _curTime.length() - 3));
		} else {
			// 重新进行初始化
			_curTime = TimeUtil.getStringDate();
			bdName = SharedPreferencesUtil.getDataString(getActivity(),
					SchoolSave.school, SchoolSave.campusName, "")
					+ SharedPreferencesUtil.getDataString(getActivity(),
							SchoolSave.school, SchoolSave.buildingName, "请选择校区");
			// When nothing is saved, both bounds default to the time part of _curTime, from
			// character 11 on.
			dayBeginTime = SharedPreferencesUtil.getDataString(getActivity(),
					SchoolSave.school, SchoolSave.dayBeginTime,
					_curTime.substring(11, _curTime.length()));
			dayEndTime = SharedPreferencesUtil.getDataString(getActivity(),
					SchoolSave.school, SchoolSave.dayEndTime,
					_curTime.substring(11, _curTime.length()));
			// 对时间进行判断
			String startTime = dayList.get(position).substring(0, 11) + dayBeginTime;
			String endTime = dayList.get(position).substring(0, 11) + dayEndTime;
			Date timeCur = TimeUtil.getStringTimeToDate(_curTime);
			Date timeStart = TimeUtil.getStringTimeToDate(startTime);
			Date timeEnd = TimeUtil.getStringTimeToDate(endTime);
			// Only the end string is moved a day later; the Date values compared below are not
			// recomputed.
			if (timeEnd.before(timeStart)) {
				// 结束时间在开始时间之前，说明结束时间已经到了第二天
				endTime = TimeUtil.getPreTime(endTime, 1440);// 天数加一
			}
			if (timeCur.before(timeStart)) {
				// 现在的时间在开始之前，将开始时间直接设为现在时间
				et_Start.setText(_curTime.substring(0, _curTime.length() - 3));
			} else {
				et_Start.setText(startTime.substring(0, _curTime.length() - 3));
			}
			et_End.setText(endTime.substring(0, _curTime.length() - 3));
			// bdName joins campus and library name; it equals the placeholder only when no campus
			// is saved and the library name falls back to its default, and then the label is left
			// as it is.
			if (!"请选择校区".equals(bdName)) {
				tv_School.setText(bdName);
			}
		}
	}

	private void initView(View view) {
		ll_School = (LinearLayout) view.findViewById(R.id.ll_AllSchool);
		ll_Room = (LinearLayout) view.findViewById(R.id.ll_AllRoom);
		tv_School = (TextView) view.findViewById(R.id.tv_AllSchool);
		tv_Room = (TextView) view.findViewById(R.id.tv_AllRoom);
		et_Start = (EditText) view.findViewById(R.id.inputDate_random_order);
		et_End = (EditText) view.findViewById(R.id.inputDate2_random_order);
		bt_Self = (Button) view.findViewById(R.id.bt_self);
		lv_order_time = (HorizontalListView) view.findViewById(R.id.lv_order_time);
		textviewNotify = (TextView) view.findViewById(R.id.textview_notify);
		et_people = (EditText) view.findViewById(R.id.et_people);
		// The two popup content views are inflated once and reused by every popup built in
		// onClick.
		viewB = LayoutInflater.from(getActivity()).inflate(
				R.layout.seatorder_detail_building, null);
		lvB = (ListView) viewB.findViewById(R.id.lv_seatorder);
		viewR = LayoutInflater.from(getActivity()).inflate(
				R.layout.seatorder_detail_room, null);
		lvR = (ListView) viewR.findViewById(R.id.lv_seatorder_room);
		userId = SharedPreferencesUtil.getDataInt(getActivity(), "userInfo",
				"userInfoId", 0);
		// Forwarded only when setViewPager ran before this point.
		if(viewPager!=null){
			lv_order_time.setViewPager(viewPager);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_AllSchool:// 校区
			// A new PopupWindow is built on each tap, always around the same viewB.
			popupWindow = new PopupWindow(viewB, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			PopupWindowUtil.setConfig(popupWindow, viewB, ll_School, 1);
			if (list == null) {
				// 尚未加载时先加载图书馆列表
				loadBuildingList();
			} else {
				// Rebuilds only the adapter; the item listener set in loadBuildingList stays
				// attached to lvB.
				adapter = new SeatBuildingAdapter(getActivity(), list);
				lvB.setAdapter(adapter);
			}
			break;	
		case R.id.ll_AllRoom:// 自习室
			// The popup opens only once a library has been picked, which is when currentBuilding
			// is set.
			if (!"请选择自习室".equals(tv_School.getText().toString())&&currentBuilding!=null) {
				popupWindow = new PopupWindow(viewR, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				PopupWindowUtil.setConfig(popupWindow, viewR, ll_Room, 1);
				// With a cached list the date row is rebuilt, which clears any dates already
				// selected.
				if (listR == null) {
					loadRoomList();
				} else {
					SeatRoomAdapterYxs roomAdapter = new SeatRoomAdapterYxs(
							getActivity(), listR);
					lvR.setAdapter(roomAdapter);
					initHorizontalListView();
				}
			} else {
				ToolUtil.show(getActivity(), "请选择图书馆");
			}
			break;
		case R.id.inputDate_random_order: {// 日期Start
			String start = et_Start.getText().toString();
			if (!StringUtils.isEmpty(start)) {
				// Expects "HH:mm": the first two characters are the hour and the text from index 3
				// is the minute, so "08:30" gives 8 and 30.
				int hour = Integer.parseInt(start.substring(0, 2));
				int min = Integer.parseInt(start.substring(3));
				showTimePicker(hour, min, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						String hour = ""+hourOfDay;
						String min = ""+minute;
						// Zero-padding keeps the "HH:mm" shape that the parsing above and getMins
						// read back: 9 and 5 become "09:05".
						if (hourOfDay < 10) {
							hour = "0" + hour;
						}
						if (minute < 10) {
							min = "0" + min;
						}
						et_Start.setText(hour + ":" + min);
					}
				});
			} else {
				ToolUtil.show(getActivity(), "请先选择图书馆或者自习室等信息");
			}
			break;
		}
		case R.id.inputDate2_random_order: {// 日期End
			String end = et_End.getText().toString();
			if (!StringUtils.isEmpty(end)) {
				int hour = Integer.parseInt(end.substring(0, 2));
				int min = Integer.parseInt(end.substring(3));
				showTimePicker(hour, min, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						String hour = ""+hourOfDay;
						String min = ""+minute;
						if (hourOfDay < 10) {
							hour = "0" + hour;
						}
						if (minute < 10) {
							min = "0" + min;
						}
						et_End.setText(hour + ":" + min);
					}
				});
			} else {
				ToolUtil.show(getActivity(), "请先选择图书馆或者自习室等信息");
			}
			break;
		}
		// Turns the year, month and day markers into dashes and adds seconds, so "Y年M月D日 HH:mm" is
		// sent as "Y-M-D HH:mm:00".
		case R.id.bt_random_order:
			if (!"请选择校区".equals(tv_School.getText().toString())) {
				// 对参数进行处理和提交
				String beginTime = et_Start.getText().toString()
						.replace("年", "-").replace("月", "-")
						.replace("日 ", " ")
						+ ":00";
				String endTime = et_End.getText().toString()
						.replace("年", "-").replace("月", "-")
						.replace("日 ", " ")
						+ ":00";
				orderSeatR(beginTime,endTime);
			} else {
				ToolUtil.show(getActivity(), "请选择校区");
			}
			break;
		case R.id.bt_self:// 预约
			//预约自习室逻辑
			//1.检测是否符合条件
			if(!checkParaIsOk()){
				Toast.makeText(getActivity(), checkMsg, Toast.LENGTH_SHORT).show();
			}else{
				// 提交预约请求
				submitReservation();

			}
			break;			
			
		case R.id.iv_image_back:
			// 模拟返回键
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						Instrumentation inst = new Instrumentation();
						inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
					} catch (Exception e) {
						Log.e("Exception when sendKeyDownUpSync", e.toString());
					}
				}
			}.start();
			break;			

		default:
			break;
		}
	}
	
	/**
	 * Relies on checkParaIsOk having passed, so selectedRoom and listDataInfo are set.
	 */
	private void submitReservation(){
		String totalPeople = et_people.getText().toString();
		String dateStr = getDateStr();
		String begainTime = et_Start.getText().toString()+":00";
		String endTime = et_End.getText().toString()+":00";
		// key and value are parallel arrays matched by index; the times get ":00" appended as
		// seconds.
		String[] key = {"userId","roomId","totalPeople","reservationDate","beginTime","endTime"};
		String[] value = {String.valueOf(userId),String.valueOf(selectedRoom.getId()),totalPeople,dateStr,begainTime,endTime};
		MyHttpUtils.getData(getActivity(), key, value, "researchRoomReservation/addReservation", new GetData() {
			@Override
			public void onGetData(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A missing "success" or "message" key throws JSONException, which is only
						// logged, so the user sees no message.
						String strOrder = jsonObject.getString("success");
						if ("true".equals(strOrder)) {
							ToolUtil.show(getActivity(),"预约成功");
							// 保存已预约的研修室信息
							String nameId = SharedPreferencesUtil.getDataString(getActivity(), SchoolSave.school, SchoolSave.buildingIdNameYxs, "");
							// Appends to a ";"-separated list of "id,name" pairs: from an empty
							// saved value, room 7 named A is stored as ";7,A", with a leading
							// separator.
							String newNameId = nameId+";"+String.valueOf(selectedRoom.getId())+","+selectedRoom.getName();
							SharedPreferencesUtil.saveDataString(getActivity(), SchoolSave.school, SchoolSave.buildingIdNameYxs, newNameId);
							//需要跳转到主界面去 
							if(getActivity() instanceof MainActivity){
								((MainActivity) getActivity()).setTab(0);
							}

						} else {
							String msg = jsonObject.getString("message");
							if(!StringUtils.isEmpty(msg)){
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), "研修室预约失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void showTimePicker(int hour , int min ,TimePickerDialog.OnTimeSetListener listener ){
		// The final true opens the picker in 24-hour mode, matching the "HH:mm" fields.
		TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), listener, hour, min, true);
		timePickerDialog.show();	
	}
	
	/**
	 * Joins the first 10 characters of each selected date with commas and cuts the trailing comma.
	 * With nothing selected s becomes ",", so the result is an empty string rather than a
	 * substring call on an empty value.
	 */
	private String getDateStr(){
		String s = "";
		for (DataInfo di : listDataInfo) {
			if(di.isSelect()){
				s=s+di.getDate().substring(0, 10)+",";
			}
		}
		if(StringUtils.isEmpty(s)){
			s=s+",";
		}
		return s.substring(0, s.length()-1);
	}


	/**
	 * Empty in this class.
	 */
	public void roomOrder(String beginTime, String endTime, String campusName,
			String buildingName, int campusId, int buildingId, int floor) {
	}

	/**
	 * Empty in this class.
	 */
	public void floorOrder(String beginTime, String endTime, String campusName,
			String buildingName, int campusId, int buildingId) {
	}
	
	/**
	 * Minutes since midnight from the fields before and after the first colon, so "08:30" and
	 * "08:30:00" both give 510; null or empty gives 0.
	 */
	private int getMins(String s){
		int mins = 0;
		if(!StringUtils.isEmpty(s)){
			// 换算为一天中的分钟数来比较时间
			String[] ss = s.split(":");
			int hour = Integer.parseInt(ss[0]);
			int minute = Integer.parseInt(ss[1]);
			mins=hour*60+minute;
		}
		return mins;
	}
	
	/**
	 * Checks run in a fixed order and the first failure wins, so checkMsg always names a single
	 * problem. Returns true only when every check passes.
	 */
	private boolean checkParaIsOk(){
		boolean isOk = false;
		String school = tv_School.getText().toString();
		String room = tv_Room.getText().toString();
		boolean isSel = false;
		String startTime = et_Start.getText().toString();
		String endTime = et_End.getText().toString();
		String people = et_people.getText().toString();

		// With no room the bounds are 0, but the room check below fails first, so these zeros are
		// never compared.
		int beginTotalMins = selectedRoom == null ? 0 : getMins(selectedRoom.getDayBeginTime());
		int endTotalMins = selectedRoom == null ? 0 : getMins(selectedRoom.getDayEndTime());

		if (listDataInfo != null) {
			for (DataInfo di : listDataInfo) {
				if(di!=null&&di.isSelect()){
					isSel = true;
				}
			}
		}
		if(StringUtils.isEmpty(school)||"请选择校区".equals(school)){
			checkMsg = "请选择图书馆";
		}else if(StringUtils.isEmpty(room)||"请选择校区".equals(room)||selectedRoom==null){
			checkMsg = "请选择研习室";
		}else if(!isSel){
			checkMsg = "请选择至少一个日期";
		}else if(StringUtils.isEmpty(startTime)){
			checkMsg = "请选择起始时间";
		}else if(StringUtils.isEmpty(endTime)){
			checkMsg = "请选择结束起始时间";
		}else {
			// Compares clock times only, so a range that crosses midnight fails the
			// end-after-start rule. Both room bounds are inclusive: with hours 08:00 to 22:00 (480
			// to 1320), a start of 21:00 (1260) and an end of 22:30 (1350) fail on the end time.
			int currentStartTotalTime = getMins(startTime);
			int currentEndTotalTime = getMins(endTime);
			if(currentEndTotalTime<=currentStartTotalTime){
				checkMsg = "结束时间应该大于开始时间";
			}else if(currentStartTotalTime<beginTotalMins||currentStartTotalTime>endTotalMins){
				checkMsg = "开始时间需要在"+selectedRoom.getDayBeginTime()+"-"+selectedRoom.getDayEndTime()+"之间";
			}else if(currentEndTotalTime<beginTotalMins||currentEndTotalTime>endTotalMins){
				checkMsg = "结束时间需要在"+selectedRoom.getDayBeginTime()+"-"+selectedRoom.getDayEndTime()+"之间";
			}else if(StringUtils.isEmpty(people)){
				checkMsg = "请输入预约人数";
			}else{
				// 对预约人数进行判定
				int intPeople = Integer.parseInt(people);
				// minPeople and maxPeople are both inclusive limits.
				if(intPeople>selectedRoom.getMaxPeople()||intPeople<selectedRoom.getMinPeople()){
					checkMsg = "预约人数需在"+selectedRoom.getMinPeople()+"-"+selectedRoom.getMaxPeople()+"范围内";
				}else{
					// 最终判定通过
					isOk = true;
				}
			}
			
		}
		return isOk;
	}



	/**
	 * 加载自习室信息
	 */
	private void loadRoomList() {
		// The library id comes from the preference saved when a library was picked, not from
		// currentBuilding; it is 0 if none is saved.
		int buildingId = SharedPreferencesUtil.getDataInt(getActivity(),
				SchoolSave.school, SchoolSave.buildingIdYxs, 0);
		String[] key = { "buildingId","userId"};
		String[] value = { "" + buildingId ,""+userId};
		MyHttpUtils.getData(getActivity(), key, value, "researchRoom/selectResearchRoom",
				new GetData() {
					@Override
					public void onGetData(String result) {
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String strOrder = jsonObject.getString("success");
								if ("true".equals(strOrder)) {
									listR = JsonUtil.fromJsonListRoomYxs(jsonObject.getString("lists"));
									Room2 allRoom2 = new Room2();
									allRoom2.setClassroomNum("全部自习室");
									SeatRoomAdapterYxs roomAdapter = new SeatRoomAdapterYxs(
											getActivity(), listR);
									lvR.setAdapter(roomAdapter);
									// The listener is set only on success; reopening with the
									// cached listR keeps this same listener.
									lvR.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											popupWindow.dismiss();
											popupWindow = null;
											// 获取选中后房间的名称
											String oldName = tv_Room.getText().toString();
											// tv_Room is set with a leading space, so the
											// comparison adds the same space. selectedRoom changes even
											// when the name is unchanged.
											String newName = " "+ listR.get(position).getName();
											selectedRoom = listR.get(position);
											// The date row and head-count hint are refreshed only
											// when the shown name changes.
											if (!oldName.equals(newName)) {// 名字不同，说明选中的自习室发生了变化，操作之
												if (!"全部自习室".equals(listR.get(
														position).getName())) {
													tv_Room.setText(newName);
													roomId = listR.get(position).getId();
												} else {
													tv_Room.setText("全部自习室");
													roomId = 0;
												}
												// 人数提示
												if(textviewNotify!=null){
													// Shows the picked room's head-count limits, the
													// same bounds that checkParaIsOk enforces.
													textviewNotify.setText(selectedRoom.getMinPeople()+"人以上才可预约该教室，最多可容纳"+selectedRoom.getMaxPeople()+"人！");
												}
												initHorizontalListView();
											}
										}
									});
								} else {
									Toast.makeText(getActivity(), "研修室加载失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 	用户点击随机预约时
	 */
	private void orderSeatR(String beginTime,String endTime){

		// Reads the campusId and buildingId preference keys, not the Yxs keys written when a
		// library is picked here.
		int userInfoId = SharedPreferencesUtil.getDataInt(getActivity(), "userInfo", "userInfoId", 0);
		int campusId = SharedPreferencesUtil.getDataInt(getActivity(), SchoolSave.school, SchoolSave.campusId, 0);
		int buildingId = SharedPreferencesUtil.getDataInt(getActivity(),	SchoolSave.school, SchoolSave.buildingId, 0);
		LoadRandomOrderDetail lro = new LoadRandomOrderDetail();
		lro.setCampusId(campusId);
		lro.setBuildingId(buildingId);
		lro.setFloor(floorId);
		lro.setClassroomId(roomId);
		lro.setReservationBeginTime(beginTime);
		lro.setReservationEndTime(endTime);
		lro.setUserInfoId(userInfoId);
		// getKey and getValue are parallel arrays taken from the fields set above.
		String[] key = lro.getKey();
		String[] value = lro.getValue();
		//提交后台 然后返回数据
		MyHttpUtils.getData(getActivity(), key, value, "reservation/addSeatByrandom",
				new GetData() {
					@Override
					public void onGetData(String result) {
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String strOrder = jsonObject.getString("success");
								if ("true".equals(strOrder)) {
									RandomSeat randomSeat = JsonUtil.fromJsonListRandomSeat(jsonObject.getString("object"));
									// The seat's label is the library text, then the floor, "层"
									// and the classroom number.
									String randomSeatPosition = tv_School.getText()
											.toString() + randomSeat.getFloor()
											+ "层" + randomSeat.getClassroomNum();
									// Saves the assigned seat under orderSource before
									// SeatActivityOrder opens, together with the label, ids and
									// times in the bundle.
									SharedPreferencesUtil.saveDataBoolean(
											getActivity(),
											OrderSourceSave.orderSource,
											OrderSourceSave.randomNormalFlag,
											true);
									SharedPreferencesUtil.saveDataString(
											getActivity(),
											OrderSourceSave.orderSource,
											OrderSourceSave.seatNum,
											randomSeat.getSeatNum());
									SharedPreferencesUtil.saveDataInt(
											getActivity(),
											OrderSourceSave.orderSource,
											OrderSourceSave.seatId,
											randomSeat.getSeatId());
									SharedPreferencesUtil.saveDataString(
											getActivity(),
											OrderSourceSave.orderSource,
											OrderSourceSave.orderSource,
											"orderNormal");
									Intent intent = new Intent(getActivity(),
											SeatActivityOrder.class);
									Bundle bundle = new Bundle();
									OrderToSeatOrder ots = new OrderToSeatOrder();
									ots.setBuildingName(randomSeatPosition);
									ots.setClassroomId(randomSeat.getClassroomId());// 此处传classRoomId进行标识
									ots.setClassroomNum(randomSeat.getClassroomNum());
									ots.setBeginTime(beginTime);
									ots.setEndTime(endTime);	
									ots.setRoomId(roomId);
									ots.setFloor(floorId);
									ots.setCampusId(campusId);
									ots.setBuildingId(buildingId);
									bundle.putSerializable("orderToSeatOrder",ots);
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									ToolUtil.show(getActivity(),jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}	

	/**
	 * 加载图书馆信息
	 */
	private void loadBuildingList() {
		// Set to an empty list before the request so that a tap during loading finds list non-null
		// and starts no second request.
		list = new ArrayList<Building>();
		String[] key = { "userId"};
		String[] value = {String.valueOf(userId)};
		MyHttpUtils.getData(getActivity(), key, value, "selectInfo/selectBuildingContainResearchRoom",
				new GetData() {// 对校区进行选择的时候获取数据
					@Override
					public void onGetData(String result) {
						if (result != null) {
							// The parser's result replaces the placeholder; if it returns null,
							// the popup stays unfilled and the next tap loads again.
							list = AnalyticalData.fromOrderBuildingYXSList(result);
							if (list != null) {
								adapter = new SeatBuildingAdapter(getActivity(),
										list);
								lvB.setAdapter(adapter);
								lvB.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 对校区进行二级联动
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										popupWindow.dismiss();
										popupWindow = null;
										// 获取选中后校区的名称
										currentBuilding = list.get(position);
										String newName = currentBuilding.getCampusName()
												+ currentBuilding.getBuildingName();
										// 对该校区的相应信息进行保存
										SharedPreferencesUtil.saveDataInt(getActivity(),
												SchoolSave.school,SchoolSave.campusIdYxs,
												currentBuilding.getCampusId());
										SharedPreferencesUtil.saveDataInt(getActivity(),
												SchoolSave.school, SchoolSave.buildingIdYxs,
												currentBuilding.getBuildingId());
										SharedPreferencesUtil.saveDataString(
												getActivity(), SchoolSave.school,
												SchoolSave.campusNameYxs,
												currentBuilding.getCampusName());
										SharedPreferencesUtil.saveDataString(
												getActivity(), SchoolSave.school,
												SchoolSave.buildingNameYxs, currentBuilding.getBuildingName());
										SharedPreferencesUtil.saveDataString(
												getActivity(), SchoolSave.school,
												SchoolSave.dayBeginTimeYxs,
												currentBuilding.getSdayBeginTime());
										SharedPreferencesUtil.saveDataString(
												getActivity(), SchoolSave.school,
												SchoolSave.dayEndTimeYxs,
												currentBuilding.getSdayEndTime());
										tv_School.setText(newName);// 给校区的TextView重新设置值
										// Resets the saved order time to 0 each time a library is
										// picked.
										SharedPreferencesUtil.saveDataInt(getActivity(), OrderTimeSave.orderTime, OrderTimeSave.time, 0);
										adapter.notifyDataSetChanged();
										// Fetches the rooms of the newly picked library at once,
										// replacing listR when the request succeeds.
										loadRoomList();
									}
								});
							}
						} else {
							// No list yet: the next tap on the library selector loads it again.
							list = null;
							ToolUtil.show(getActivity(), "图书馆信息加载失败");
						}
					}
				});
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears homeOrder and hides the tab host and back button; isViewActive = false stops the
		// handler from acting on a late message.
		SharedPreferencesUtil.saveDataBoolean(getActivity(),
				OrderSourceSave.orderSource, OrderSourceSave.homeOrder, false);
		// These views belong to the activity, so they must be hidden here or they stay visible
		// after this fragment's view is gone.
		mTabHost.setVisibility(View.GONE);
		iv_back.setVisibility(View.GONE);
		getActivity().findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
		isViewActive = false;
	}
	
	/**
	 * One row of the date strip: a date string from TimeUtil.getPreTime and a selected flag
	 * toggled by taps; getDateStr sends the first 10 characters of each selected date.
	 */
	public class DataInfo{
		private String date;
		private boolean isSelect;
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public boolean isSelect() {
			return isSelect;
		}
		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}
		
		
	}

}
