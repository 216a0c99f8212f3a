/*
 * Lets the user pick start and end times for a seat and then, depending on the source value
 * carried in the launching Intent, sends a check-in booking, a normal booking or an extension
 * request to the server. onCreate runs getData, initData, backButton and then judgeSource, which
 * must come last because it reads the fields and views the earlier steps set. Each branch of
 * judgeSource fills the two EditTexts, may load a list from the server into the ListView, and
 * installs the listener on the confirm button. Every request goes through MyHttpUtils.getData with
 * parallel key and value arrays; a "success" of "true" opens MainActivity, and anything else shows
 * the server's "message". Times are shown without seconds, and ":00" is appended before they are
 * parsed or sent.
 */
package com.jaltelio.seat.datetimepicker;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.adapter.SetNotArriveTimeAdapter;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.OrderStatus;
import com.jaltelio.seat.model.SeatToDateSelect;
import com.jaltelio.seat.utils.CloseActivityClass;
import com.jaltelio.seat.utils.JsonUtil;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.TimeUtil;
import com.jaltelio.seat.utils.ToolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DateTimePickerActivity extends Activity {

	/**
	 * Starts as the current time from TimeUtil.getStringDate; judgeSource replaces it with
	 * beginTime or beginTimeKeep, and the recommendation rows restore the start field from it when
	 * a checkbox is cleared.
	 */
	private String initStartDateTime; // 初始化开始时间
	private String initEndDateTime; // 初始化结束时间
	private EditText endDateTime; // 结束时间

	private Button bt;
	private ImageView iv_iv;
	private int seatId;
	private int userInfoId;
	/**
	 * Read from shared preferences with a default of 0 when nothing is stored; sent as
	 * reservationId when extending.
	 */
	private int orderId; // 续约的预约Id
	private EditText startDateTime; // 开始时间
	/**
	 * judgeSource matches "code", "orderNormal" and "orderKeep"; any other value leaves both
	 * fields empty and the confirm button with no listener.
	 */
	private String orderSource; // 来源
	private TextView tv_orderedList;
	private String position;
	private TextView tv_position;
	private ListView lv;
	private TextView tv_title;
	private ProgressDialog _mDialog;
	private String beginTimeKeep;
	private String endTimeKeep;
	private String beginTime;
	private String endTime;
	private String endTimeCode;
	/**
	 * Replaced by the parsed server list in initLvDate before it is handed to
	 * SetNotArriveTimeAdapter.
	 */
	private List<OrderStatus> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this instance to the shared static list held by CloseActivityClass.
		CloseActivityClass.activityList.add(this);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_seat);
		// getData must run before initData, because initData shows position, which getData reads
		// from the Intent.
		getData();
		initData();
		backButton();
		judgeSource();
	}

	/**
	 * 判断来源走不同的预约类
	 */
	private void judgeSource() {
		ToolUtil.log("来源=" + orderSource);
		// Check-in branch: the start shows the current time minus its last three characters; the
		// end keeps the first 11 characters of initEndDateTime (also the current time here) and
		// appends the first 5 characters of endTimeCode.
		switch (orderSource) {
		case "code":
			startDateTime.setText(initStartDateTime.substring(0,
					initStartDateTime.length() - 3));
			endDateTime.setText(initEndDateTime.substring(0, 11)
					+ endTimeCode.substring(0, 5));
			tv_orderedList.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
			initLvDate();
			endDateTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mode string and the current text are passed to the dialog helper, which
					// also gets both fields.
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							DateTimePickerActivity.this,
							"normalEnd", endDateTime.getText()
									.toString());
					dateTimePicKDialog.dateTimePicKDialog(endDateTime,
							startDateTime);
				}
			});
			initOrderCode();
			break;
		// Normal branch: the Intent's times replace the defaults, so clearing a recommendation
		// checkbox restores these times rather than the current time. The end field gets no picker
		// listener in this branch.
		case "orderNormal":
			ToolUtil.log("开始时间=" + beginTime + "结束时间=" + endTime);
			initStartDateTime = beginTime;
			initEndDateTime = endTime;
			startDateTime.setText(initStartDateTime.substring(0,
					initStartDateTime.length() - 3));
			endDateTime.setText(initEndDateTime.substring(0,
					initEndDateTime.length() - 3));
			tv_orderedList.setVisibility(View.VISIBLE);
			tv_orderedList.setText("推荐预约时间");
			lv.setVisibility(View.VISIBLE);
			initOrder();
			break;
		// Extension branch: the times stored in shared preferences are shown in full, without the
		// last three characters being cut as the other branches do.
		case "orderKeep":
			initStartDateTime = beginTimeKeep;
			initEndDateTime = endTimeKeep;
			tv_title.setText("续约座位");
			bt.setText("确定");
			tv_orderedList.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
			initLvDate();
			endDateTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							DateTimePickerActivity.this,
							"keepEnd", endDateTime.getText()
									.toString());
					dateTimePicKDialog.dateTimePicKDialog(endDateTime,
							startDateTime);
				}
			});
			startDateTime.setText(initStartDateTime);
			endDateTime.setText(initEndDateTime);
			initOrderKeep();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取从上个页面传来的数据
	 */
	private void getData() {
		Intent intent = this.getIntent();
		// The Intent must carry a Serializable "seatToDateSelect" extra; without extras or without
		// that key, this line or the next one throws.
		SeatToDateSelect std = (SeatToDateSelect) intent.getExtras()
				.getSerializable("seatToDateSelect");
		seatId = std.getSeatId();
		orderSource = std.getOrderSource();
		position = std.getPosition();
		beginTime = std.getBeginTime();
		endTime = std.getEndTime();
		endTimeCode = std.getEndTimeCode();
	}

	/**
	 * 初始化各个控件和数据
	 */
	private void initData() {
		// Both defaults are the current time; they also act as the fallbacks for the stored
		// extension times below.
		initStartDateTime = TimeUtil.getStringDate();
		initEndDateTime = TimeUtil.getStringDate();
		// Falls back to 0 when no user id is stored under "userInfo".
		userInfoId = SharedPreferencesUtil.getDataInt(
				DateTimePickerActivity.this, "userInfo",
				"userInfoId", 0);

		// 取出续约的orderId
		orderId = SharedPreferencesUtil
				.getDataInt(DateTimePickerActivity.this,
						OrderSourceSave.orderSource, OrderSourceSave.orderId, 0);

		// 取出续约的beginTime
		beginTimeKeep = SharedPreferencesUtil.getDataString(
				DateTimePickerActivity.this, OrderSourceSave.orderSource,
				OrderSourceSave.beginTime, initStartDateTime);

		// 取出续约的endTime
		endTimeKeep = SharedPreferencesUtil.getDataString(
				DateTimePickerActivity.this, OrderSourceSave.orderSource,
				OrderSourceSave.endTime, initEndDateTime);

		startDateTime = (EditText) findViewById(R.id.inputDate);
		endDateTime = (EditText) findViewById(R.id.inputDate2);
		tv_position = (TextView) findViewById(R.id.tv_settime_position);
		lv = (ListView) findViewById(R.id.lv_settime_orderedtime);
		tv_title = (TextView) findViewById(R.id.tv_tv);
		tv_orderedList = (TextView) findViewById(R.id.tv_orderedList);
		// The header and list start hidden; only the three known source branches make them
		// visible.
		tv_orderedList.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		bt = (Button) findViewById(R.id.bt_order_sure);

		list = new ArrayList<OrderStatus>();
		tv_position.setText(position);
	}

	/**
	 * 签到预约
	 */
	private void initOrderCode() {
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolUtil.log("进入预约");

				// 拼接时间（展示给用户看的时间少了秒）
				String beginTime = startDateTime.getText().toString() + ":00";
				ToolUtil.log("时间=" + beginTime);
				ToolUtil
						.log("时间=" + String.valueOf(DateTimePickerActivity.this.endDateTime));
				String endTime = endDateTime.getText().toString() + ":00";
				Date timeStart = TimeUtil.getStringTimeToDate(beginTime);
				Date timeEnd = TimeUtil.getStringTimeToDate(endTime);
				// The start must be strictly earlier than the end; equal times are rejected with a
				// message.
				if (timeStart.before(timeEnd)) {
					orderSeat(beginTime, endTime);
				} else {
					ToolUtil.show(DateTimePickerActivity.this,
							"结束时间应大于开始时间");
				}

			}

			// 预约座位，开始时间取当前时间
			private void orderSeat(String beginTime, String endTime) {
				ToolUtil.log("正常预约预约时间=" + beginTime + "预约时长=" + endTime + "用户Id="
						+ userInfoId + "座位号=" + seatId);
				String[] key = { "userInfoId",
						"seatId", "reservationBeginTime",
						"reservationEndTime", "notArrive" };
				// The begin time sent is the current time at the moment of the request, not the
				// chosen beginTime, which is used only for the check above. notArrive is 2 here,
				// whereas the normal booking sends 1.
				String[] value = { String.valueOf(userInfoId),
						String.valueOf(seatId),
						TimeUtil.getStringDate(), endTime, String.valueOf(2) };

				MyHttpUtils.getData(DateTimePickerActivity.this, key, value,
						"reservation/addReservationBychoose", new GetData() {
							@Override
							public void onGetData(String result) {
								// A null result means nothing is shown to the user.
								if (result != null) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String strOrder = jsonObject
												.getString("success");
										if ("true".equals(strOrder)) {
											ToolUtil.show(
													DateTimePickerActivity.this,
													"预约并签到成功");
											// MainActivity is started without calling finish, so
											// this activity is not closed here.
											Intent intent = new Intent(
													DateTimePickerActivity.this,
													MainActivity.class);
											startActivity(intent);
										} else {
											ToolUtil.log("预约并签到失败"
													+ jsonObject
															.getString("message"));
											ToolUtil.show(
													DateTimePickerActivity.this,
													jsonObject
															.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
		});
	}

	// 返回按钮
	private void backButton() {
		iv_iv = (ImageView) findViewById(R.id.iv_iv);
		iv_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 模拟返回键
				new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							Instrumentation inst = new Instrumentation();
							inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						} catch (Exception e) {
							Log.e("Exception when sendKeyDownUpSync",
									e.toString());
						}
					}
				}.start();
			}
		});
	}

	/**
	 * 续约
	 */
	private void initOrderKeep() {
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String beginTime = startDateTime.getText().toString() + ":00";
				ToolUtil.log("时间=" + beginTime);
				// If the end field is empty, the click does nothing and shows no message.
				if (endDateTime.getText().toString() != null
						&& !"".equals(endDateTime.getText().toString())) {
					String endTime = endDateTime.getText().toString() + ":00";
					Date timeBegin = TimeUtil.getStringTimeToDate(beginTime);
					Date timeEnd = TimeUtil.getStringTimeToDate(endTime);
					if (timeBegin.before(timeEnd)) {
						keepSeat(beginTime, endTime);
					} else {
						ToolUtil.show(DateTimePickerActivity.this,
								"结束时间应大于开始时间");
					}
				}
			}

			// 续约
			private void keepSeat(String beginTime, String endTime) {
				ToolUtil.log("续约座位预约Id=" + orderId + "续约时长=" + endTime
						+ "用户Id=" + userInfoId + "座位号=" + seatId);
				// Only the reservation id, the user and the new end time are sent; the begin time
				// serves only to validate the end.
				String[] key = { "reservationId",
						"userInfoId",
						"reservationEndTime" };
				String[] value = { String.valueOf(orderId),
						String.valueOf(userInfoId), endTime };

				MyHttpUtils.getData(DateTimePickerActivity.this, key, value,
						"reservation/extendSeatTime", new GetData() {
							@Override
							public void onGetData(String result) {
								if (result != null) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String strOrder = jsonObject
												.getString("success");
										if ("true".equals(strOrder)) {
											ToolUtil.show(
													DateTimePickerActivity.this,
													"续约成功");
											Intent intent = new Intent(
													DateTimePickerActivity.this,
													MainActivity.class);
											startActivity(intent);
										} else {
											ToolUtil.log("续约失败"
													+ jsonObject
															.getString("message"));
											ToolUtil.show(
													DateTimePickerActivity.this,
													jsonObject
															.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
		});
	}

	/**
	 * 正常预约
	 */
	private void initOrder() {
		// In this branch, initStartDateTime holds the beginTime from the Intent, so the
		// recommendations are asked for from that time.
		String[] key = { "seatId",
				"reservationBeginTime" };
		String[] value = { String.valueOf(seatId), initStartDateTime };

		MyHttpUtils.getData(DateTimePickerActivity.this, key, value,
				"seat/getRecommendReservationTime", new GetData() {
					@Override
					public void onGetData(String result) {
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String strOrder = jsonObject
										.getString("success");
								if ("true".equals(strOrder)) {
									String string = jsonObject
											.getString("recommendList");
									// recommendList is read as raw text and parsed by subString
									// rather than as a JSON array; an empty value leaves the list
									// without an adapter.
									if (!TextUtils.isEmpty(string)) {
										List<String> fromJsontoList = subString(string);
										SetAppointmentTimeAdapter adapter = new SetAppointmentTimeAdapter(
												DateTimePickerActivity.this,
												fromJsontoList);
										lv.setAdapter(adapter);
									}

								} else {
									// Only the header is hidden on failure; the ListView itself
									// stays visible.
									tv_orderedList.setVisibility(View.GONE);
									ToolUtil.log("获取推荐预约时间失败"
											+ jsonObject.getString("message"));
									ToolUtil.show(DateTimePickerActivity.this,
											jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolUtil.log("进入预约");

				String beginTime = startDateTime.getText().toString() + ":00";
				ToolUtil.log("时间=" + beginTime);
				ToolUtil.log("时间=" + endDateTime.getText().toString());
				String endTime = endDateTime.getText().toString() + ":00";
				Date timeStart = TimeUtil.getStringTimeToDate(beginTime);
				Date timeEnd = TimeUtil.getStringTimeToDate(endTime);
				if (timeStart.before(timeEnd)) {
					orderSeat(beginTime, endTime);
				} else {
					ToolUtil.show(DateTimePickerActivity.this,
							"结束时间应大于开始时间");
				}

			}

			// 预约座位
			private void orderSeat(String beginTime, String endTime) {
				// 在用户预约的时候判断，如果在开始时间后，开始时间要改为当前时间
				Date timeBegin = TimeUtil.getStringTimeToDate(beginTime);
				Date timeNow = TimeUtil.getNowSeconds();
				// Validation above compared the end with the originally chosen start, so the end
				// is never re-checked against the replacement start.
				if (timeNow.after(timeBegin)) {
					ToolUtil.log("预约前的开始时间1=" + beginTime);
					beginTime = TimeUtil.getStringDate();
					ToolUtil.log("预约前的开始时间2=" + beginTime);
				}
				ToolUtil.log("正常预约预约时间=" + beginTime + "预约时长=" + endTime + "用户Id="
						+ userInfoId + "座位号=" + seatId);
				String[] key = { "userInfoId",
						"seatId", "reservationBeginTime",
						"reservationEndTime", "notArrive" };
				// Unlike the check-in request, this sends the chosen (or replaced) begin time.
				String[] value = { String.valueOf(userInfoId),
						String.valueOf(seatId), beginTime, endTime,
						String.valueOf(1) };

				ToolUtil.log("预约前的开始时间3=" + beginTime);
				MyHttpUtils.getData(DateTimePickerActivity.this, key, value,
						"reservation/addReservationBychoose", new GetData() {
							@Override
							public void onGetData(String result) {
								if (result != null) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										String strOrder = jsonObject
												.getString("success");
										if ("true".equals(strOrder)) {
											ToolUtil.show(
													DateTimePickerActivity.this,
													"预约成功");
											Intent intent = new Intent(
													DateTimePickerActivity.this,
													MainActivity.class);
											startActivity(intent);
										} else {
											ToolUtil.log("预约失败"
													+ jsonObject
															.getString("message"));
											ToolUtil.show(
													DateTimePickerActivity.this,
													jsonObject
															.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
		});
	}

	// 截取字符串，把分好的时间返回成一个list
	protected List<String> subString(String string) {
		String str = "";
		List<String> list = new ArrayList<String>();
		// Expects JSON array text: strips the outer brackets, splits on commas and removes quotes,
		// so ["a","b"] gives [a, b]. Commas inside a value would split it, and "[]" yields an
		// empty list.
		string = string.substring(1, string.length() - 1);
		String[] ary = string.split(",");
		// 逐一去掉每个时间的引号并放入list中
		for (String a : ary) {
			// Each piece is handled separately, so a piece that is only quotes or is empty is
			// skipped instead of added as an empty string.
			str = "";
			str = a.replace("\"", "");
			if (!"".equals(str)) {
				list.add(str);
			}
		}
		return list;
	}

	// 切割每一个时间
	public List<String> subtime(String seatTime) {
		List<String> list = null;
		if (!TextUtils.isEmpty(seatTime)) {
			String[] parts = seatTime.split("\\ ");
			list = new ArrayList<String>();
			// 分别得到每一个时间
			String start = parts[0] + " " + parts[1];
			String end = parts[0] + " " + parts[3];
			list.add(start);
			list.add(end);
		}
		return list;
	}

	// 给推荐预约时间列表中填充时间
	private class SetAppointmentTimeAdapter extends BaseAdapter {

		private List<String> list;
		private Context context;

		public SetAppointmentTimeAdapter(Context context,
				List<String> jsonList) {
			this.list = jsonList;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no row view is
			// ever reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.appointmenttimechoose, null);
			TextView tv_time = (TextView) view
					.findViewById(R.id.tv_appointment);
			CheckBox cb_choosetime = (CheckBox) view
					.findViewById(R.id.cb_choosetime);
			final String seatTime = list.get(position);
			tv_time.setText(seatTime);
			// Worked out once per row, when the row is built, and captured by the checkbox
			// listener below.
			final List<String> myTimeString = subtime(seatTime);
			cb_choosetime
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Each row's checkbox works on its own; checking a second row
							// overwrites the fields, and clearing any checkbox restores the
							// defaults even if another is still checked.
							if (isChecked) {
								startDateTime.setText(myTimeString.get(0));
								endDateTime.setText(myTimeString.get(1));
							} else {
								// Restores the initial times with their last three characters cut,
								// matching how the normal branch first filled the fields.
								startDateTime.setText(initStartDateTime
										.substring(0, initStartDateTime
												.length() - 3));
								endDateTime.setText(initEndDateTime.substring(
										0, initEndDateTime.length() - 3));
							}
						}
					});
			return view;
		}
	}

	/**
	 * 看别人的座位预约状态
	 */
	private void initLvDate() {
		// Fetches the existing reservations of this seat for display, with notArrive set to 1.
		String[] key = { "seatId", "notArrive" };
		String[] value = { String.valueOf(seatId), String.valueOf(1) };

		MyHttpUtils.getData(DateTimePickerActivity.this, key, value,
				"reservation/selectReservation", new GetData() {
					@Override
					public void onGetData(String result) {
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String strOrder = jsonObject
										.getString("success");
								if ("true".equals(strOrder)) {
									String infoFlag = jsonObject
											.getString("message");
									// The list is shown only when "message" is also the string
									// "true"; any other message leaves the list untouched and
									// shows nothing.
									if ("true".equals(infoFlag)) {
										list = JsonUtil
												.fromJsonListOrderStatus(jsonObject
														.getString("list"));
										// JsonUtil's result is used without a null check, so the
										// parsed list must not be null here.
										ToolUtil.log("list=" + list.size());
										ToolUtil.log(jsonObject
												.getString("list"));
										SetNotArriveTimeAdapter adapter = new SetNotArriveTimeAdapter(
												DateTimePickerActivity.this,
												list);
										lv.setAdapter(adapter);
									}

								} else {
									tv_orderedList.setVisibility(View.GONE);
									ToolUtil.log("获取座位预约状况失败"
											+ jsonObject.getString("message"));
									ToolUtil.show(DateTimePickerActivity.this,
											jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Any exception thrown by dismiss is caught and only a line is printed, so super.onDestroy
		// still runs.
		try {
			_mDialog.dismiss();
		} catch (Exception e) {
			System.out.println("myDialog取消，失败！");
		}
		super.onDestroy();
	}
}
