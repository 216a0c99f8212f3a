/*
 * Shows a classroom's seat map for one reservation window and lets the user either pick a seat or
 * confirm a randomly assigned one. onCreate reads the booking details from the intent, then
 * judgeSource reads the order-source preferences to choose random mode (countdown confirm button
 * plus re-roll) or normal mode (pick a seat, then open the date-time picker), and loadDate fetches
 * the seats and builds the map. The preferences hold the seat id, seat number and random flag; the
 * seat-click listener and the re-roll write them, and both confirm buttons read them. A successful
 * re-roll updates the fields and calls judgeSource again, which restarts the countdown and reloads
 * the map.
 */
package com.jaltelio.seat.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.seat.R;
import com.jaltelio.seat.adapter.SeatAdapter2;
import com.jaltelio.seat.datetimepicker.DateTimePickerActivity;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.intereface.OnSeatClickListener;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.OrderToSeatOrder;
import com.jaltelio.seat.model.RandomSeat;
import com.jaltelio.seat.model.Seat;
import com.jaltelio.seat.model.SeatInfo;
import com.jaltelio.seat.model.SeatToDateSelect;
import com.jaltelio.seat.utils.CloseActivityClass;
import com.jaltelio.seat.utils.JsonUtil;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.TimeUtil;
import com.jaltelio.seat.utils.ToolUtil;
import com.jaltelio.seat.view.SSThumView;
import com.jaltelio.seat.view.SSView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SeatActivityOrder extends Activity {

	/**
	 * Seat map filled by loadDate through init; a click listener is attached only in normal mode.
	 */
	private SSView _gv;
	private SeatAdapter2 _adapter;
	private SSThumView mSSThumView;

	private TextView _tv_position;
	private TextView _tv_seat;
	private TextView _title;

	private List<Seat> _list;
	private ImageView _iv_setTime;
	private ImageView iv_back;
	private Button bt_again;
	private Button bt_sure;
	private Button bt_sure_order;
	private LinearLayout ll_random;
	/**
	 * Seat number shown in random mode, read from preferences by judgeSource.
	 */
	private String _seatNum;
	private String _builidingName;
	private String _classroomNum;
	private String _orderSource;

	/**
	 * Seat id read by judgeSource (default 0); bt_sure submits this value, so it reflects the last
	 * judgeSource call.
	 */
	private int _seatId;
	/**
	 * Seconds left on the random-mode confirm countdown; updateTime resets it to 10.
	 */
	private int timeCount = 10;
	private int _classroomId;
	private Timer timer;
	/**
	 * A TimerTask can be scheduled only once, so updateTime cancels and replaces this task before
	 * each schedule.
	 */
	MyTimerTask timerTask = new MyTimerTask();
	private String beginTime;
	private String endTime;
	private int roomId; // 教室Id
	private int floorId;// 层Id
	private int campusId;// 校区Id
	private int buildingId;// 大楼Id
	/**
	 * One SeatInfo per row, 1-based row labels, rebuilt on every loadDate.
	 */
	private ArrayList<SeatInfo> list_seatInfos = new ArrayList<SeatInfo>();
	/**
	 * Each inner list is one row; the list at index j of a row holds the state of seat j, parallel
	 * to the number and id lists below.
	 */
	private ArrayList<ArrayList<Integer>> list_seat_conditions = new ArrayList<ArrayList<Integer>>(); // 生产图的颜色
	private ArrayList<ArrayList<Integer>> list_seat_conditionssetid = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<String>> list_seat_conditionsNum = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<Integer>> list_seat_conditions2 = new ArrayList<ArrayList<Integer>>();
	/**
	 * Grid size is taken from the first seat in the server response, not counted from the list.
	 */
	int seatRows = 0;
	int seatColumns = 0;

	/**
	 * Lets loadDate mark at most one seat as the stored seat in each load.
	 */
	Boolean ifFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivityClass.activityList.add(this);
		// Must run before setContentView; Android refuses window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_seat_order);
		// Order matters: views must exist before getData writes labels through setDate, and
		// judgeSource needs the classroom id and times from getData before it starts loadDate.
		initView();
		getData();
		judgeSource();
		buttonClick();

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		_gv = (SSView) findViewById(R.id.gv_seat_order);
		mSSThumView = (SSThumView) findViewById(R.id.ss_ssthumview);
		_tv_position = (TextView) findViewById(R.id.tv_position_order);
		_tv_seat = (TextView) findViewById(R.id.tv_seat_order);
		_title = (TextView) findViewById(R.id.tv_seat_title_order);
		_iv_setTime = (ImageView) findViewById(R.id.iv_seat_sure_order);
		iv_back = (ImageView) findViewById(R.id.iv_seat_back_order);
		ll_random = (LinearLayout) findViewById(R.id.ll_seat_random_order);
		bt_again = (Button) findViewById(R.id.bt_seat_random_order);
		bt_sure = (Button) findViewById(R.id.bt_seat_sure_order);
		bt_sure_order = (Button) findViewById(R.id.bt_order_seat_sure);
	}

	private void getData() {
		Bundle bundle = new Bundle();
		bundle = getIntent().getExtras();

		// The launching intent must carry an OrderToSeatOrder under "orderToSeatOrder"; there is
		// no null check on the extras or the object.
		OrderToSeatOrder ots = (OrderToSeatOrder) bundle.getSerializable("orderToSeatOrder");
		_builidingName = ots.getBuildingName();
		_classroomNum = ots.getClassroomNum();
		_classroomId = ots.getClassroomId();
		beginTime = ots.getBeginTime();
		endTime = ots.getEndTime();
		roomId = ots.getRoomId();
		floorId = ots.getFloor();
		campusId = ots.getCampusId();
		buildingId = ots.getBuildingId();
		setDate();
	}

	/**
	 * 判断进入页面的来源
	 */
	private void judgeSource() {
		// Defaults apply when nothing is saved: source "orderNormal" and seat id 0.
		_orderSource = SharedPreferencesUtil.getDataString(SeatActivityOrder.this, OrderSourceSave.orderSource,
				OrderSourceSave.orderSource, "orderNormal");
		_seatId = SharedPreferencesUtil.getDataInt(SeatActivityOrder.this, OrderSourceSave.orderSource,
				OrderSourceSave.seatId, 0);

		if (SharedPreferencesUtil.getDataBoolean(SeatActivityOrder.this, OrderSourceSave.orderSource,
				OrderSourceSave.randomNormalFlag, false)) {
			// Random mode shows the re-roll and countdown controls and uses the seat already
			// assigned and saved in preferences.
			ll_random.setVisibility(View.VISIBLE);
			_seatNum = SharedPreferencesUtil.getDataString(SeatActivityOrder.this, OrderSourceSave.orderSource,
					OrderSourceSave.seatNum, "");
			_tv_position.setText(_seatNum + " 座位");

			bt_sure.setText("确定(" + timeCount + "s)");
			updateTime();
			// Runs on each random-mode judgeSource, so a re-roll replaces both button listeners.
			initOrderRandom();

		} else {
			// Normal mode: the seat id is reset to -3 and the label cleared, so bt_sure_order does
			// nothing until a seat is picked.
			bt_sure_order.setVisibility(View.VISIBLE);
			// 座位号置为-3，表示尚未选座
			SharedPreferencesUtil.saveDataInt(SeatActivityOrder.this, OrderSourceSave.orderSource,
					OrderSourceSave.seatId, -3);
			_tv_position.setText("");
		}

		loadDate(_classroomId, beginTime, endTime);
	}

	/**
	 * 点击事件
	 */
	private void buttonClick() {
		// Sends a back key press through Instrumentation on a separate thread, because its
		// synchronous key methods may not run on the main thread.
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 模拟返回键
				new Thread() {
					public void run() {
						try {
							Instrumentation inst = new Instrumentation();
							inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						} catch (Exception e) {
							Log.e("Exception when sendKeyDownUpSync", e.toString());
						}
					}
				}.start();
			}
		});

		bt_sure_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getText().toString() never returns null, so only the empty test matters; the
				// label is empty until onSelect sets it.
				if (null != _tv_position.getText().toString()
						&& !"".equals(_tv_position.getText().toString())) {
					Intent intent = new Intent(SeatActivityOrder.this, DateTimePickerActivity.class);
					Bundle bundle = new Bundle();
					SeatToDateSelect std = new SeatToDateSelect();
					std.setBeginTime(beginTime);
					std.setEndTime(endTime);
					std.setOrderSource(_orderSource);
					std.setPosition(_builidingName + _tv_position.getText().toString());
					// Re-read because onSelect saved the picked seat id to preferences rather than
					// to the field.
					_seatId = SharedPreferencesUtil.getDataInt(SeatActivityOrder.this, OrderSourceSave.orderSource,
							OrderSourceSave.seatId, 0);
					std.setSeatId(_seatId);
					bundle.putSerializable("seatToDateSelect", std);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 从selectInfo/selectEachClassroom_SeatsInfo按教室id和预约起止时间获取座位信息并生成座位图
	 */
	private void loadDate(int classroomId, String beginTime, String endTime) {
		// Clearing first keeps a reload after a re-roll from appending rows to the previous map.
		list_seatInfos.clear();
		list_seat_conditions.clear();
		list_seat_conditionsNum.clear();
		list_seat_conditionssetid.clear();

		ifFirst = true;
		ToolUtil.log("开始时间=" + beginTime + "结束时间=" + endTime + "教室的id=" + classroomId);
		String[] key = {"classroomId", "reservationBeginTime", "reservationEndTime"};
		// The request uses the _classroomId field; the classroomId argument is only logged, and
		// the one caller passes that field anyway.
		String[] value = {_classroomId + "", beginTime, endTime};
		MyHttpUtils.getData(SeatActivityOrder.this, key, value, "selectInfo/selectEachClassroom_SeatsInfo",
				new GetData() {
					@Override
					public void onGetData(String result) {

						if (null != result) {
							Log.i("seatdev", "search classroom is :" + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								String strOrder = jsonObject.getString("success");
								if ("true".equals(strOrder)) {
									// 取出座位list
									String roomResult = jsonObject.getString("list");

									// The response is a flat, row-major list, so seat (p, j) sits
									// at index p * seatColumns + j; with 3 columns, row p = 1
									// column 0 is index 3. The list must hold at least seatRows *
									// seatColumns entries.
									_list = JsonUtil.fromJsonListSeat(roomResult);

									ToolUtil.log("list的长度=" + _list.size());
									if (null != _list && !_list.isEmpty()) {
										seatColumns = _list.get(0).getSeatColumns();

										seatRows = _list.get(0).getSeatRows();

										for (int p = 0; p < seatRows; p++) {

											SeatInfo mSeatInfo = new SeatInfo();
											// 生成每一行的列，并且每个列里面包含了本行座位的数据
											ArrayList<Seat> mSeatList = new ArrayList<Seat>();
											// 生产每一行的座位数据
											ArrayList<Integer> mConditionList = new ArrayList<Integer>();
											ArrayList<Integer> mConditionListsetid = new ArrayList<Integer>();

											ArrayList<String> mConditionListNum = new ArrayList<String>();
											for (int j = 0; j < seatColumns; j++) {
												Seat mSeat = new Seat();
												mSeat.setClassroomNum(_list.get(p * seatColumns + j).getClassroomNum());
												mSeat.setClassroomId(_list.get(p * seatColumns + j).getClassroomId());
												mSeat.setColumnNum(_list.get(p * seatColumns + j).getColumnNum());
												mSeat.setRowNum(_list.get(p * seatColumns + j).getRowNum());
												mSeat.setSeatId(_list.get(p * seatColumns + j).getSeatId());
												mSeat.setLeaveFlag(_list.get(p * seatColumns + j).getLeaveFlag());
												mSeat.setUserSex(_list.get(p * seatColumns + j).getUserSex());
												mSeat.setSeatRows(_list.get(p * seatColumns + j).getSeatRows());
												mSeat.setSeatColumns(_list.get(p * seatColumns + j).getSeatColumns());
												mSeat.setSeatNum(_list.get(p * seatColumns + j).getSeatNum());

												// 取出sharePreference中的预约来源和座位id
												SharedPreferences sp = getSharedPreferences("orderSource",
														MODE_PRIVATE);

												// When the stored source is "orderNormal" and the
												// stored seat id matches this seat, state 4 replaces
												// the server state; ifFirst stops further seats from
												// being marked in this load.
												if (ifFirst == true) {
													if ("orderNormal".equals(
															sp.getString("orderSource", "orderNormal"))
															&& sp.getInt("seatId", -1) == mSeat.getSeatId()) {

														mSeat.setState(4);
														ifFirst = false;
													} else {
														mSeat.setState(_list.get(p * seatColumns + j).getState());
													}
												} else {
													mSeat.setState(_list.get(p * seatColumns + j).getState());
												}
												// State, number and id are appended at the same
												// index so the three per-row lists stay aligned for
												// SSView.
												mConditionList.add(mSeat.getState());

												mConditionListNum.add(mSeat.getSeatNum());

												mConditionListsetid.add(mSeat.getSeatId());

												mSeatList.add(mSeat);
											}

											mSeatInfo.setDesc((p + 1) + "");
											mSeatInfo.setRow((p + 1) + "");
											mSeatInfo.setSeatList(mSeatList);
											list_seatInfos.add(mSeatInfo);
											list_seat_conditions.add(mConditionList);
											list_seat_conditionsNum.add(mConditionListNum);
											list_seat_conditionssetid.add(mConditionListsetid);

										}
										// 初始化并生成图
										_gv.init(seatColumns, seatRows, list_seatInfos, list_seat_conditions,
												mSSThumView, 5, list_seat_conditionsNum, list_seat_conditionssetid);
									} else {
										// An empty seat list only shows a toast; no map is drawn.
										ToolUtil.show(SeatActivityOrder.this, "没有合适座位");
									}
								}

								// 取出sharePreference中的值判断是否是随机预约
								SharedPreferences sp = getSharedPreferences("orderSource", MODE_PRIVATE);

								// Random mode gets no listener, so its map is display-only; this
								// check runs even when "success" is not "true".
								if (!sp.getBoolean("randomNormalFlag", false)) {
									// 设置监听
									_gv.setOnSeatClickListener(new OnSeatClickListener() {
										@Override
										// 取消选中的座位
										public boolean onDeselect(String seatNum, Integer seatId, boolean flag) {
											String desc = "您取消了第" + seatNum + "座位";
											Toast.makeText(SeatActivityOrder.this, desc, Toast.LENGTH_SHORT)
													.show();
											return false;
										}

										@Override
										public void onDismiss() {

										}

										@Override
										public boolean onSelect(String seatNum, Integer seatId, boolean flag) {
											String desc = "您选择了第" + seatNum + "座位";
											Toast.makeText(SeatActivityOrder.this, desc, Toast.LENGTH_SHORT)
													.show();
											// 设置选中的座位
											_tv_position.setText(seatNum + " 座位");
											SharedPreferencesUtil.saveDataInt(SeatActivityOrder.this, "orderSource",
													"seatId", seatId);

											return false;
										}

										@Override
										public boolean canclick() {
											return true;
										}
									});
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	private void setDate() {
		_tv_seat.setText(_builidingName);
		_title.setText(_classroomNum);
	}

	/**
	 * Runs on the Timer's thread each second and posts to the UI thread, since views may only
	 * change there. From 10, ten ticks bring the count to 0 and the eleventh (about 11 s) cancels
	 * the timer and disables bt_sure.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (timeCount > 0) {
						timeCount--;
						bt_sure.setText("确定(" + timeCount + "s)");
					} else {
						timer.cancel();
						bt_sure.setBackgroundResource(R.drawable.shape_button_no);
						bt_sure.setText("确定");
						bt_sure.setEnabled(false);
					}

				}
			});
		}

	}

	/**
	 * 更新确定按钮的倒计时
	 */
	private void updateTime() {
		timeCount = 10;

		bt_sure.setText("确定(" + timeCount + "s)");

		// Cancelling the previous timer keeps two countdowns from ticking the same counter.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The field is always set, so this branch always swaps in a fresh task; rescheduling the
		// old one would throw IllegalStateException.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = new MyTimerTask();
		}

		// First tick after one second, then one tick per second.
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * 正常预约随机预约
	 */
	private void initOrderRandom() {

		bt_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				randomAgainF(beginTime, endTime);

			}

			// Sends the passed times to the random-assignment endpoint; the log line shows the
			// fields instead.
			private void randomAgainF(String beginTime2, String endTime2) {
				// Falls back to user id 0 when none is saved.
				int userInfoId = SharedPreferencesUtil.getDataInt(SeatActivityOrder.this, "userInfo", "userInfoId", 0);
				ToolUtil.log("正常预约预约时间=" + beginTime + "预约时长=" + endTime + "用户Id=" + userInfoId + "层id=" + floorId
						+ "教室id=" + roomId);
				String[] key = {"campusId", "buildingId", "floor", "classroomId", "reservationBeginTime",
						"reservationEndTime", "userInfoId"};

				String[] value = {campusId + "", buildingId + "", floorId + "", roomId + "", beginTime2, endTime2,
						userInfoId + ""};
				MyHttpUtils.getData(SeatActivityOrder.this, key, value, "reservation/addSeatByrandom",
						new GetData() {
							@Override
							public void onGetData(String result) {
								JSONObject jsonObject;

								if (null != result) {
									try {
										jsonObject = new JSONObject(result);
										String strOrder = jsonObject.getString("success");
										ToolUtil.log(strOrder + "Json字符窜=" + jsonObject);
										if ("true".equals(strOrder)) {
											// On success the assigned seat's number and id are
											// saved, the labels updated, bt_sure re-enabled, and
											// judgeSource called to restart the countdown and
											// reload the map for the new classroom.
											String objectResult = jsonObject.getString("object");
											RandomSeat randomSeat = JsonUtil.fromJsonListRandomSeat(objectResult);
											String randomSeatPosition = randomSeat.getBuildingName() + "/"
													+ randomSeat.getFloor() + "层/" + randomSeat.getClassroomNum()
													+ "座位";

											// 保存座位号
											SharedPreferencesUtil.saveDataString(SeatActivityOrder.this,
													OrderSourceSave.orderSource, OrderSourceSave.seatNum,
													randomSeat.getSeatNum());
											// 保存座位ＩＤ
											SharedPreferencesUtil.saveDataInt(SeatActivityOrder.this,
													OrderSourceSave.orderSource, OrderSourceSave.seatId,
													randomSeat.getSeatId());

											// The building label now holds the full
											// building/floor/classroom string shown by setDate.
											_builidingName = randomSeatPosition;
											_classroomNum = randomSeat.getClassroomNum();
											_classroomId = randomSeat.getClassroomId();
											bt_sure.setEnabled(true);
											bt_sure.setBackgroundResource(R.drawable.shape_button_order);
											setDate();
											judgeSource();
										} else {
											ToolUtil.log(jsonObject.getString("message"));
											ToolUtil.show(SeatActivityOrder.this,
													"随机失败：" + jsonObject.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}
						});
			}
		});
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Submits _seatId as read by the last judgeSource call, which follows any
				// re-roll's save.
				orderSeatAdd(beginTime, endTime, _seatId);

			}

		});

	}

	/**
	 * 提交选座预约，开始时间已过时以当前时间作为开始时间
	 */
	private void orderSeatAdd(String beginTime, String endTime, int seatId) {
		int userInfoId = SharedPreferencesUtil.getDataInt(SeatActivityOrder.this, "userInfo", "userInfoId", 0);
		ToolUtil.log(
				"正常预约预约时间=" + beginTime + "预约时长=" + endTime + "用户Id=" + userInfoId + "座位号=" + seatId);
		// If the window has already started, the current time replaces the start; a window that
		// began earlier and is still open is submitted as starting now, with its end unchanged.
		Date now = TimeUtil.getNowSeconds();
		String stringDate = TimeUtil.getStringDate();
		Date beginDate = TimeUtil.getStringTimeToDate(beginTime);

		String beginTime2 = null;
		if (now.after(beginDate)) {
			beginTime2 = stringDate;
		} else {
			beginTime2 = beginTime;
		}
		String[] key = {"userInfoId", "seatId", "reservationBeginTime", "reservationEndTime", "notArrive"};

		// notArrive is always sent as 1.
		String[] value = {userInfoId + "", seatId + "", beginTime2, endTime, 1 + ""};
		MyHttpUtils.getData(SeatActivityOrder.this, key, value, "reservation/addReservationBychoose",
				new GetData() {
					@Override
					public void onGetData(String result) {
						JSONObject jsonObject;

						if (null != result) {
							try {
								jsonObject = new JSONObject(result);
								String strOrder = jsonObject.getString("success");

								// Success opens MainActivity and finishes this screen; failure
								// shows the server's message and leaves the screen as it is.
								if ("true".equals(strOrder)) {
									ToolUtil.show(SeatActivityOrder.this, "预约成功");
									Intent intent = new Intent(SeatActivityOrder.this, MainActivity.class);
									startActivity(intent);
									finish();

								} else {
									ToolUtil.log(jsonObject.getString("message"));
									ToolUtil.show(SeatActivityOrder.this,
											"预约失败" + jsonObject.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A countdown still running stops with the screen.
		if (timer != null) {
			timer.cancel();
		}
		// Hides the header and random controls after the timer is stopped.
		_iv_setTime.setVisibility(View.GONE);
		iv_back.setVisibility(View.GONE);
		ll_random.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
