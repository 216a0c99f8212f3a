/*
 * Shows one classroom's seat map for a chosen time window and, when the stored order source is
 * "orderChange", lets the user tap a seat to start swapping into it. onCreate finds the views and
 * reads the building, classroom and time window from the intent's HomeToSeatAct extra. It then
 * reads the order source, seat id and seat number from shared preferences and requests the seat
 * layout from the server. The reply is a flat list of seats that the callback regroups into one
 * SeatInfo per row plus matching grids of states, seat numbers and seat ids, all passed to SSView.
 * In change mode a seat tap asks the server who holds that seat, then a confirm dialog hands off
 * to ChangeSeatUtil.
 */
package com.jaltelio.seat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.seat.R;
import com.jaltelio.seat.adapter.SeatAdapter;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.intereface.OnSeatClickListener;
import com.jaltelio.seat.model.HomeToSeatAct;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.Seat;
import com.jaltelio.seat.model.SeatInfo;
import com.jaltelio.seat.utils.AnalyticalData;
import com.jaltelio.seat.utils.ChangeSeatUtil;
import com.jaltelio.seat.utils.CloseActivityClass;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.ToolUtil;
import com.jaltelio.seat.view.SSView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import callevik.util.TitleUtil;

public class SeatActivity extends Activity {

	private SeatAdapter _adapter;

	/**
	 * Row-indexed collections filled together in loadDate, so index p in each refers to the same
	 * seat row and index j to the same column.
	 */
	private ArrayList<SeatInfo> list_seatInfos = new ArrayList<SeatInfo>();
	private ArrayList<ArrayList<Integer>> list_seat_conditions = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<Integer>> list_seat_conditionssetid = new ArrayList<ArrayList<Integer>>();
	private ArrayList<ArrayList<String>> list_seat_conditionsNum = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<Integer>> list_seat_conditions2 = new ArrayList<ArrayList<Integer>>();
	private int seatColumns;
	private int seatRows;
	private int seatColumns2 = 0;
	private int seatRows2 = 0;

	private SSView _gv;
	private TextView _iv_setTime;
	private TextView _tv_seat;
	private ImageView iv_back;
	private TextView _tv_position;
	private TextView _title;
	private List<Seat> _list;

	private String _classroomNum;
	private String _builidingName;
	private int _classroomId;
	private String _seatNum;
	private int _seatId;
	private String _orderSource;
	private float density;
	/**
	 * Set to true at the start of each load; cleared once the user's own seat has been marked, so
	 * at most one seat per load is forced to state 4.
	 */
	Boolean ifFirst;
	private String beginTime;
	private String endTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivityClass.activityList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_seat);
		// Order matters: setDate inside getData writes into views found by initView, and loadDate
		// (called from judgeSource) sends the classroom id and time window that getData reads from
		// the intent.
		initView();
		getData();
		judgeSource();
		TitleUtil.s_setOnClickBack(iv_back);
	}

	/**
	 * Reads the order source, seat id and seat number with defaults "orderNormal", 0 and "",
	 * adjusts the labels for that source, then starts the layout load. A source matching no case
	 * leaves the views unchanged.
	 */
	private void judgeSource() {
		_orderSource = SharedPreferencesUtil.getDataString(this, OrderSourceSave.orderSource, OrderSourceSave.orderSource,
				"orderNormal");
		_seatId = SharedPreferencesUtil.getDataInt(this,  OrderSourceSave.orderSource, OrderSourceSave.seatId, 0);
		_seatNum = SharedPreferencesUtil.getDataString(this, OrderSourceSave.orderSource,
				OrderSourceSave.seatNum, "");
		
		switch (_orderSource){
			case "orderNormal":
				break;
			case "ordered":
				_tv_position.setText(_seatNum);
				break;
			case "orderChange":
				_iv_setTime.setVisibility(View.GONE);
				_tv_position.setText("");
				break;
		}
		
		loadDate();
		
	}

	/**
	 * Fetches the classroom's seats for the current time window; the result arrives later in
	 * onGetData, where _orderSource is already set because judgeSource assigned it before calling
	 * this.
	 */
	private void loadDate() {
		list_seatInfos.clear();
		list_seat_conditions.clear();
		ifFirst=true;
		String[] key = { "classroomId", "reservationBeginTime", "reservationEndTime" };
		String[] value = { String.valueOf(_classroomId), beginTime, endTime };

		MyHttpUtils.getData(this, key, value, "selectInfo/selectEachClassroom_SeatsInfo", new GetData() {

			public void onGetData(String result) {
				if (result != null) {
					_list = AnalyticalData.fromSeatLayout(result);
					if (_list != null) {
						if (!_list.isEmpty()) {
							// Grid size comes from the first seat, and the loop reads _list as
							// row-major, so the list must hold at least rows times columns
							// entries. For example, with 3 columns, row p=1 and column j=2 read
							// index 3*1+2=5.
							seatColumns2 = _list.get(0).getSeatColumns();
							seatRows2 = _list.get(0).getSeatRows();

							for (int p = 0; p < seatRows2; p++) {
								SeatInfo mSeatInfo = new SeatInfo();
								ArrayList<Seat> mSeatList = new ArrayList<Seat>();
								ArrayList<Integer> mConditionList = new ArrayList<Integer>();
								ArrayList<String> mConditionListNum = new ArrayList<String>();
								ArrayList<Integer> mConditionListsetid = new ArrayList<Integer>();
								for (int j = 0; j < seatColumns2; j++) {

									Seat mSeat = new Seat();
									
									mSeat.setClassroomNum(_list.get(seatColumns2 * p + j).getClassroomNum());
									mSeat.setClassroomId(_list.get(seatColumns2 * p + j).getClassroomId());
									mSeat.setColumnNum(_list.get(seatColumns2 * p + j).getColumnNum());
									mSeat.setRowNum(_list.get(seatColumns2 * p + j).getRowNum());
									mSeat.setSeatId(_list.get(seatColumns2 * p + j).getSeatId());
									mSeat.setLeaveFlag(_list.get(seatColumns2 * p + j).getLeaveFlag());
									mSeat.setUserSex(_list.get(seatColumns2 * p + j).getUserSex());
									mSeat.setSeatRows(_list.get(seatColumns2 * p + j).getSeatRows());
									mSeat.setSeatColumns(_list.get(seatColumns2 * p + j).getSeatColumns());
									mSeat.setSeatNum(_list.get(seatColumns2 * p + j).getSeatNum());
									SharedPreferences sp =getSharedPreferences("orderSource", MODE_PRIVATE);
									// If the preferred order source is "orderChange" or "ordered"
									// and this seat's id equals the saved seatId, the seat gets
									// state 4 instead of the server state. ifFirst stops the check
									// after the first match; every other seat keeps the server
									// state.
									if(ifFirst){
										if("orderChange".equals(sp.getString("orderSource",
												"orderNormal"))&&sp.getInt("seatId", -1)==mSeat.getSeatId()){
												mSeat.setState(4);
												ifFirst=false;
										}else if("ordered".equals(sp.getString("orderSource",
												"orderNormal"))&&sp.getInt("seatId", -1)==mSeat.getSeatId()){
												mSeat.setState(4);
												ifFirst=false;
										}else{
										mSeat.setState(_list.get(seatColumns2 * p + j).getState());
										}
										}else{mSeat.setState(_list.get(seatColumns2 * p + j).getState());}
									mConditionList.add(mSeat.getState());
									mConditionListNum.add(mSeat.getSeatNum());
									mConditionListsetid.add(mSeat.getSeatId());
									mSeatList.add(mSeat);
								}
								// Row labels are 1-based: p=0 becomes "1".
								mSeatInfo.setDesc(new StringBuilder().append(p + 1)
										.toString());
								mSeatInfo.setRow(new StringBuilder().append(p + 1).toString());
								mSeatInfo.setSeatList(mSeatList);
								list_seatInfos.add(mSeatInfo);
								list_seat_conditions.add(mConditionList);
								list_seat_conditionsNum.add(mConditionListNum);
								list_seat_conditionssetid.add(mConditionListsetid);
							}
							_gv.init(seatColumns2, seatRows2, list_seatInfos, list_seat_conditions, null, 5,
									list_seat_conditionsNum, list_seat_conditionssetid);
						}
					}

					// Only change mode attaches a seat click listener here; "orderNormal" and
					// "ordered" show the map without one.
					switch (_orderSource){
						case "orderNormal":
							break;
						case "ordered":
							break;
						case "orderChange":
						     _gv.setOnSeatClickListener(new OnSeatClickListener() {
								
								@Override
								public boolean onSelect(String seatNum, Integer seatId, boolean isSelected) {
									// Confirms the tapped seat with a toast and puts its number in
									// the position label before any server check.
									StringBuilder desc =  new StringBuilder("您选择了第").append(seatNum).append("座位");									
									Toast.makeText(SeatActivity.this, desc.toString(), Toast.LENGTH_SHORT).show();			
									_tv_position.setText(seatNum + " 座位");
									_seatId=seatId;
									// A seat id of -1 skips both saving the id and the reservation
									// lookup; otherwise the id is stored in preferences before
									// scanSeatState queries it.
									if(_seatId!=-1){
									SharedPreferencesUtil.saveDataInt(SeatActivity.this, OrderSourceSave.orderSource, OrderSourceSave.seatId, _seatId);
									scanSeatState(_seatId);
									}
									return false;
								}
								
								@Override
								public boolean onDeselect(String seatNum,Integer seatId, boolean isSelected) {
									StringBuilder desc =  new StringBuilder("您取消了第").append(seatNum).append("座位");									
									Toast.makeText(SeatActivity.this, desc.toString(), Toast.LENGTH_SHORT).show();									
									return false;
								}
								
								@Override
								public boolean canclick() {
									return true;
								}

								@Override
								public void onDismiss() {
								}
							});
							break;
					}
				}
			}

		});
	}

	/**
	 * The intent must carry a Serializable "homeToSeatAct" extra; with no extras, getExtras()
	 * returns null and this line throws.
	 */
	private void getData() {
		Bundle bundles = new Bundle();
		HomeToSeatAct hts = (HomeToSeatAct) this.getIntent().getExtras()
				.getSerializable("homeToSeatAct");
		_builidingName=hts.getBuildingName();
		_classroomNum=hts.getClassroomNum();
		_classroomId = hts.getClassroomId();
		beginTime=hts.getBeginTime();
		endTime=hts.getEndTime();
		setDate();
	}

	private void setDate() {
		_tv_seat.setText(_builidingName);
		_title.setText(_classroomNum);
	}

	private void initView() {
		_gv = (SSView) findViewById(R.id.gv_seat);
		_tv_position = (TextView) findViewById(R.id.tv_position);
		_tv_seat = (TextView) findViewById(R.id.tv_seat);
		_title = (TextView) findViewById(R.id.tv_seat_title);
		_iv_setTime = (TextView) findViewById(R.id.iv_seat_sure);
		iv_back = (ImageView) findViewById(R.id.iv_seat_back);
	}
	/**
	 * Looks up the tapped seat's current reservation using the saved reservation id (default 0)
	 * and opens a confirm dialog based on the reply.
	 */
	private void scanSeatState(int seatId) {
		
		int orderId = SharedPreferencesUtil.getDataInt(this, OrderSourceSave.orderSource,
				OrderSourceSave.orderId, 0);
		
		ToolUtil.log("扫码查看座位预约Id="+orderId+"更换座位号="+seatId);		
		String[] key = { "seatId", "reservationId"};
		String[] value = { String.valueOf(seatId), String.valueOf(orderId)};
		MyHttpUtils.getData(this, key, value, "scan/seatInfo", new GetData() {

			public void onGetData(String result) {
				if (result != null) {
					
					try {
						JSONObject jsonObject = new JSONObject(result);
						String strOrder = jsonObject.getString("success");
						// success "true" with message "true" means the seat is reserved now: the
						// dialog shows that user's name, times and seat. The substrings require
						// timestamps of at least 16 characters; a value shaped "yyyy-MM-dd
						// HH:mm:ss" shows as "yyyy-MM-dd HH:mm" followed by the end's "HH:mm".
						if("true".equals(strOrder)){
								if("true".equals(jsonObject.getString("message"))){
									JSONObject jb = jsonObject.getJSONObject("object");
									String beginTime = jb.getString("reservationBeginTime");
									String endTime = jb.getString("reservationEndTime");
									String userName = jb.getString("userName");
									String seatNum = jb.getString("seatNum");
									int reservationId = jb.getInt("reservationId");
									AlertDialog.Builder builder = new AlertDialog.Builder(SeatActivity.this);
							        builder.setTitle("更换座位");
							        builder.setMessage("您要和"+userName+"交换座位吗?"+"\n对方的预约时间:"+beginTime.substring(0, 16)+"-"+endTime.substring(11, 16)+"\n预约座位:"+seatNum);
							        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							     
							            @Override
							            public void onClick(DialogInterface dialog, int which) {
							                dialog.dismiss();								
							                // Confirming passes the tapped seat id and the other
							                // party's reservationId, so the swap targets that
							                // reservation.
							                ChangeSeatUtil.scanCodeChange(SeatActivity.this, String.valueOf(seatId),reservationId);
							            }
							        });
							        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							        
							            
							            @Override
							            public void onClick(DialogInterface dialog, int which) {
							                dialog.dismiss();
							               
							            }
							        });
							        builder.create().show();
								}else if("false".equals(jsonObject.getString("message"))){
										AlertDialog.Builder builder = new AlertDialog.Builder(SeatActivity.this);
								        builder.setTitle("更换座位");
								        builder.setMessage("该座位当前时间没有预约,要继续更换座位吗?");
								        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								     
								            @Override
								            public void onClick(DialogInterface dialog, int which) {
								                dialog.dismiss();							
								                ChangeSeatUtil.scanCodeChange2(SeatActivity.this, String.valueOf(seatId));
								            }
								        });
								        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								        
								            
								            @Override
								            public void onClick(DialogInterface dialog, int which) {
								                dialog.dismiss();
								               
								            }
								        });
								        builder.create().show();
								}
						}else{
							// When success is not "true", the server's message is shown to the
							// user instead of a dialog.
							ToolUtil.show(SeatActivity.this, jsonObject.getString("message"));
							return;
						}
					} catch (JSONException e) {
						// A malformed reply, or a missing key in it, is only logged; the user sees
						// no dialog or message.
						e.printStackTrace();
					}
					
				}
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		_iv_setTime.setVisibility(View.GONE);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
