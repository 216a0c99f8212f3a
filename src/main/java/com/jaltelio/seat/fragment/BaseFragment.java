/*
 * Drives a seat-reservation form in which the user picks a campus building, optionally a study
 * room, a day and a start and end time, then either asks the server for a random seat or moves on
 * to room or seat screens. The chosen building's ids, names, floor count and opening hours are
 * kept in SharedPreferences under SchoolSave.school, and they are read back whenever the form is
 * rebuilt, so the preferences, not fields, are the shared state between the popups and the time
 * fields. onCreateView wires the views, loadConfig fetches the bookable days and then calls
 * initDate(0), and a chain of 30-second background threads keeps the start time from falling into
 * the past. Each server call goes through MyHttpUtils.getData with parallel key and value arrays
 * and delivers its reply to a GetData callback.
 */
package com.jaltelio.seat.fragment;

import android.app.Instrumentation;
import android.content.Context;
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

import com.jaltelio.seat.R;
import com.jaltelio.seat.activity.SeatActivityOrder;
import com.jaltelio.seat.activity.ShowRoomActivity;
import com.jaltelio.seat.adapter.OrderTimeAdapter;
import com.jaltelio.seat.adapter.SeatBuildingAdapter;
import com.jaltelio.seat.adapter.SeatFloorAdapter2;
import com.jaltelio.seat.adapter.SeatRoomAdapter2;
import com.jaltelio.seat.datetimepicker.DateTimePickDialogUtil;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.Building;
import com.jaltelio.seat.model.Floor2;
import com.jaltelio.seat.model.LoadRandomOrderDetail;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.OrderTimeSave;
import com.jaltelio.seat.model.OrderToRoom;
import com.jaltelio.seat.model.OrderToSeatOrder;
import com.jaltelio.seat.model.RandomSeat;
import com.jaltelio.seat.model.Room2;
import com.jaltelio.seat.model.SchoolSave;
import com.jaltelio.seat.utils.AnalyticalData;
import com.jaltelio.seat.utils.HorizontalListView;
import com.jaltelio.seat.utils.JsonUtil;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.PopupWindowUtil;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.TimeUtil;
import com.jaltelio.seat.utils.ToolUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The only message code handleMessage acts on; it must equal timeFlag, the code updateTime
     * posts, or the 30-second refresh stops after its first wait.
     */
    private static final int UPDATE_STARTTIME = 1;

    private FragmentTabHost mTabHost;
    /**
     * Floor count read from the "school" preferences in loadFloorList; values of 0 or less mean
     * the building has no seats.
     */
    private int floorAll;
    private ListView lvB, lvF, lvR;
    private LinearLayout ll_School, ll_Room;
    private TextView tv_School, tv_Room;
    private List<Building> list_building;
    private Building building;
    private PopupWindow popupWindow;
    /**
     * A value of 0 means no particular floor or room; roomId takes the chosen classroom's id from
     * the room list and goes back to 0 when the building changes or "全部自习室" is picked.
     */
    private int floorId = 0, roomId = 0;
    /**
     * Bookable days, index 0 being the current day; the selected index is kept in the
     * OrderTimeSave preferences rather than in a field.
     */
    private List<String> dayList;
    private EditText et_Start, et_End;
    private Button bt_Random, bt_Self;
    private HorizontalListView lv_order_time;
    private OrderTimeAdapter dayAdapter;
    private ViewPager viewPager;

    /**
     * Builds the form and starts its work; the activity's tab host, back image and title live
     * outside the fragment's view, so they are looked up through getActivity().
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seatorder_detail, null);
        // The tab host and the back image are kept in fields so onDestroyView can hide them again.
        mTabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);

        iv_back = (ImageView) getActivity().findViewById(R.id.iv_image_back);

        // 显示标题
        TextView tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        tv_title.setText("预约");

        // A hook that gets the tab host and back image; its body here does nothing.
        showStart(mTabHost, iv_back);

        getActivity().findViewById(R.id.tv_title).setVisibility(View.VISIBLE);

        // Captured once per view; loadConfig builds the day list from this timestamp, so the days
        // do not move while the view stays open.
        nowTime = TimeUtil.getStringDate();
        // initView must run first: the asynchronous reply from loadConfig writes into
        // lv_order_time, et_Start and et_End, which would still be null otherwise.
        initView(view);
        loadConfig();
        // A view built again after onDestroyView runs the 30-second refresh again.
        isViewActive = true;
        updateTime();

        // Listeners are attached only after initView has assigned every view they name.
        iv_back.setOnClickListener(this);
        ll_School.setOnClickListener(this);
        ll_Room.setOnClickListener(this);

        // 设置时间点击事件
        et_Start.setOnClickListener(this);
        et_End.setOnClickListener(this);

        bt_Random.setOnClickListener(this);
        bt_Self.setOnClickListener(this);

        return view;
    }

    /**
     * Does nothing here; onCreateView calls it with the activity's tab host and back image, and
     * onDestroyView hides those two views again.
     */
    public void showStart(FragmentTabHost mTabHost, ImageView iv_image_back) {
        return;
    }

    /**
     * A null pager is ignored and any earlier pager stays. The pager is handed to lv_order_time
     * only inside initView, so it must be set before onCreateView runs; a later call only updates
     * the field.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            this.viewPager = viewPager;
        }
    }

    /**
     * Buildings from the last server reply; the building popup indexes this list by the clicked
     * position.
     */
    private List<Building> list;
    /**
     * Campus name plus building name from preferences. With neither saved, the defaults "" and
     * "请选择校区" add up to exactly the placeholder, and initDate then leaves tv_School as it is.
     */
    private String bdName;
    private String nowTime;
    /**
     * Opening and closing times of day from preferences; when none are saved, both fall back to
     * the time part of _curTime (from index 11 on), so start and end then fall on the current
     * moment.
     */
    private String dayBeginTime;
    private String dayEndTime;
    private SeatBuildingAdapter adapter;
    private String tomorrow;
    /**
     * The full current timestamp, set only in initDate(0). Its length minus 3 is the cut point
     * used everywhere to drop the last three characters: a 19-character stamp is cut to its first
     * 16. Other uses rely on initDate(0) having run first.
     */
    private String _curTime;

    /**
     * 获取配置信息
     */
    private void loadConfig() {
        //获取校区ID
        int campusId = SharedPreferencesUtil.getDataInt(getActivity(), "userInfo", "campusId", 0);

        String[] key = new String[]{"campusId"};
        String[] value = new String[]{String.valueOf(campusId)};

        // 加载配置信息
        MyHttpUtils.getData(getActivity(), key, value, "configuration/selectConfig", new GetData() {

            @Override
            public void onGetData(String result) {
                // A null result is handled as a network failure in the else branch below.
                if (result != null) {
                    // The reply can arrive after the fragment has left its activity; in that case
                    // all view and preference work is skipped.
                    if (getActivity() != null) {
                        dayList = AnalyticalData.fromJsonListOrderConfig(result, nowTime);
                        // 配置异常
                        if (dayList.isEmpty()) {
                            dayList = new ArrayList<String>();
                            // Entry i is shifted i * 24 * 60 minutes, that is i days, from
                            // nowTime; with the bound 1, only i = 0 runs, which adds nowTime's own
                            // day.
                            for (int i = 0; i < 1; i++) {
                                String preTime = TimeUtil.getPreTime(nowTime, i * 24 * 60);
                                dayList.add(preTime);
                            }

                            // Resets the saved day selection to index 0 before the adapter is
                            // built, matching the initDate(0) call below.
                            SharedPreferencesUtil.saveDataInt(getActivity(), OrderTimeSave.orderTime, OrderTimeSave.time, 0);
                            dayAdapter = new OrderTimeAdapter(getActivity(), dayList);
                            lv_order_time.setAdapter(dayAdapter);

                            //初始化时间
                            initDate(0);
                            return;
                        }

                        // 获取提示信息
                        String startGrab = dayList.get(dayList.size() - 1);
                        dayList.remove(dayList.size() - 1);
                        TextView textview_notify;
                        if (startGrab.length() > 0) {
                            // The notice view is looked up in the activity, not in the fragment's
                            // own view.
                            textview_notify = (TextView) getActivity().findViewById(R.id.textview_notify);
                            textview_notify.setText("提示：" + startGrab + "之后可预约次日座位！");
                        }
                        ToolUtil.log("获取提前几天=" + dayList.size());
                        SharedPreferencesUtil.saveDataInt(getActivity(), OrderTimeSave.orderTime, OrderTimeSave.time, 0);
                        dayAdapter = new OrderTimeAdapter(getActivity(), dayList);
                        lv_order_time.setAdapter(dayAdapter);

                        //初始化时间
                        initDate(0);

                        // 获取每一个item的监听事件
                        lv_order_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ToolUtil.log("触发选择日期监听");
                                // 存储选择位置
                                SharedPreferencesUtil.saveDataInt(getActivity(), OrderTimeSave.orderTime, OrderTimeSave.time, position);
                                dayAdapter.notifyDataSetChanged();
                                initDate(position);

                            }
                        });

                    }
                } else {
                    if (getActivity() != null) {
                        ToolUtil.show(getActivity(), "网络异常");

                        // Same one-day fallback as for an empty config, shown after the network
                        // error message.
                        dayList = new ArrayList<String>();
                        for (int i = 0; i < 1; i++) {
                            String preTime = TimeUtil.getPreTime(nowTime, i * 24 * 60);
                            dayList.add(preTime);
                        }

                        SharedPreferencesUtil.saveDataInt(getActivity(), OrderTimeSave.orderTime, OrderTimeSave.time, 0);
                        dayAdapter = new OrderTimeAdapter(getActivity(), dayList);
                        lv_order_time.setAdapter(dayAdapter);

                        //初始化时间
                        initDate(0);
                    }
                }
            }
        });
    }

    /**
     * Shared by every refresh thread; each thread overwrites it just before sending, so it only
     * holds the latest message.
     */
    private Message message = null;
    /**
     * The what code of the posted message; it equals UPDATE_STARTTIME (1).
     */
    private int timeFlag = 1;

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the fragment, and
     * handleMessage runs there, not on the sleeping threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once onDestroyView clears isViewActive, messages are ignored and updateTime is not called
            // again. This ends the 30-second loop, including the one message the last sleeping
            // thread still posts.
            if (isViewActive) {
                switch (msg.what) {
                    case UPDATE_STARTTIME: {
                        // Appends ":00" because the field shows no seconds. If the start shown is
                        // earlier than the current second, it is replaced by the current time cut
                        // to the same length as _curTime.
                        Date nowTime = TimeUtil.getNowSeconds();
                        Date timeStart = TimeUtil.getStringTimeToDate(
                                et_Start.getText().toString() + ":00");
                        //如果当前时间晚于开始时间,重置一下时间控件
                        if (nowTime.after(timeStart)) {
                            et_Start.setText(TimeUtil.getStringDate().substring(0, _curTime.length() - 3));
                        }
                        // Each handled message starts exactly one new waiting thread, so one chain
                        // keeps going as long as the view is active.
                        updateTime();
                        break;
                    }
                }
            }
        }
    };

    /**
     * 刷新时间
     */
    private void updateTime() {
        // Each call spawns a thread that sleeps 30 seconds and then posts a single message; an
        // interrupt is only printed, and the message is still sent.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(30000);// 每30秒做一次判断
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i("________>>", "进入线程");
                message = handler.obtainMessage(timeFlag);
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 初始化时间
     */
    private void initDate(int position) {
        // 选择其他日期时,将开馆，闭馆时间设为默认时间；
        if (position != 0) {
            // Another day takes its date part (the first 11 characters) plus the opening and
            // closing times loaded by the last initDate(0), cut by _curTime's length; the next-day
            // shift and the current-time check below apply only at position 0.
            et_Start.setText((dayList.get(position).substring(0, 11) + dayBeginTime).substring(0, _curTime.length() - 3));
            et_End.setText((dayList.get(position).substring(0, 11) + dayEndTime).substring(0, _curTime.length() - 3));
        } else {
            // Preferences are read again here because a building choice saves new names and hours
            // and then calls initDate(0).
            _curTime = TimeUtil.getStringDate();
            bdName = SharedPreferencesUtil.getDataString(
                    getActivity(), SchoolSave.school, SchoolSave.campusName, "")
                    + SharedPreferencesUtil.getDataString(
                    getActivity(), SchoolSave.school, SchoolSave.buildingName, "请选择校区");

            dayBeginTime = SharedPreferencesUtil.getDataString(getActivity(), SchoolSave.school, SchoolSave.dayBeginTime,
                    _curTime.substring(11, _curTime.length()));

            dayEndTime = SharedPreferencesUtil.getDataString(getActivity(), SchoolSave.school, SchoolSave.dayEndTime,
                    _curTime.substring(11, _curTime.length()));
            String startTime = dayList.get(position).substring(0, 11) + dayBeginTime;
            String endTime = dayList.get(position).substring(0, 11) + dayEndTime;

            // 如果当前时间小于开馆时间,那开闭馆时间应变化
            Date timeCur = TimeUtil.getStringTimeToDate(_curTime);
            Date timeStart = TimeUtil.getStringTimeToDate(startTime);
            Date timeEnd = TimeUtil.getStringTimeToDate(endTime);
            // A closing time earlier than the opening time is moved one day ahead (24 * 60
            // minutes): with an opening at 08:00 and a closing at 01:00, the end falls on the next
            // day at 01:00.
            if (timeEnd.before(timeStart)) endTime = TimeUtil.getPreTime(endTime, 24 * 60);
            // When opening time has already passed today, for example opening 08:00 and now 10:30,
            // the start becomes the current time; otherwise it is the opening time.
            if (timeStart.before(timeCur)) {
                et_Start.setText(_curTime.substring(0, _curTime.length() - 3));
            } else {
                et_Start.setText(startTime.substring(0, _curTime.length() - 3));
            }

            et_End.setText(endTime.substring(0, _curTime.length() - 3));
            // The name is shown only when a building has been saved, so the placeholder text stays
            // until the user picks one.
            if (!"请选择校区".equals(bdName)) {
                tv_School.setText(bdName);
            }
        }
    }

    // 初始化控件
    private void initView(View view) {
        ll_School = (LinearLayout) view.findViewById(R.id.ll_AllSchool);
        ll_Room = (LinearLayout) view.findViewById(R.id.ll_AllRoom);

        // 获取校区和自习室的textview
        tv_School = (TextView) view.findViewById(R.id.tv_AllSchool);
        tv_Room = (TextView) view.findViewById(R.id.tv_AllRoom);

        // 获取时间控件
        et_Start = (EditText) view.findViewById(R.id.inputDate_random_order);
        et_End = (EditText) view.findViewById(R.id.inputDate2_random_order);
        bt_Random = (Button) view.findViewById(R.id.bt_random_order);
        bt_Self = (Button) view.findViewById(R.id.bt_self);

        // 获取日期列表控件
        lv_order_time = (HorizontalListView) view.findViewById(R.id.lv_order_time);
        // The pager must already be set through setViewPager, or the day list gets none.
        if (viewPager != null) {
            lv_order_time.setViewPager(viewPager);
        }
    }

    private ImageView iv_back;

    /**
     * Dispatches every click the fragment handles; the building checks below compare tv_School's
     * text with the "请选择校区" placeholder.
     */
    public void onClick(View v) {

        Bundle bundle = new Bundle();
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_image_back:
                // Instrumentation's synchronous key methods may not be called on the main thread,
                // so the simulated back key press runs on its own thread; any exception there is
                // only logged.
                new Thread() {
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
            // 选建筑物
            case R.id.ll_AllSchool:

                // 填充popupwindow
                View viewB = LayoutInflater.from(getActivity()).inflate(
                        R.layout.seatorder_detail_building, null);
                lvB = (ListView) viewB.findViewById(R.id.lv_seatorder);
                // Each click makes a new popup and stores it in popupWindow; the list's click
                // handler dismisses it and sets the field back to null.
                popupWindow = new PopupWindow(viewB, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // 设置属性点击区域外消失
                PopupWindowUtil.setConfig(popupWindow, viewB, ll_School, 1);

                // The list is filled asynchronously, so the popup may first appear empty.
                loadBuildingList();
                break;

            // 选自习室
            case R.id.ll_AllRoom:
                // Rooms are loaded by the saved building id, so a building must have been chosen
                // first.
                if ("请选择校区".equals(tv_School.getText().toString())) {
                    ToolUtil.show(getActivity(), "请选择校区");
                    return;
                }

                // 填充popupwindow
                View viewR = LayoutInflater.from(getActivity()).inflate(
                        R.layout.seatorder_detail_room, null);
                lvR = (ListView) viewR.findViewById(R.id.lv_seatorder_room);
                popupWindow = new PopupWindow(viewR, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // 设置属性点击区域外消失
                PopupWindowUtil.setConfig(popupWindow, viewR, ll_Room, 1);

                loadRoomList();

                break;

            // 开始时间
            case R.id.inputDate_random_order:
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(getActivity(), "normalStart", et_Start.getText().toString());
                // The start picker is given et_Start twice, while the end picker below gets et_End
                // and et_Start.
                dateTimePicKDialog.dateTimePicKDialog(et_Start, et_Start);
                break;

            // 结束时间
            case R.id.inputDate2_random_order:
                DateTimePickDialogUtil dateTimePicKDialog2 = new DateTimePickDialogUtil(getActivity(), "normalEnd", et_End.getText().toString());
                dateTimePicKDialog2.dateTimePicKDialog(et_End, et_Start);
                break;

            // 选取随机座位
            case R.id.bt_random_order:

                if ("请选择校区".equals(tv_School.getText().toString())) {
                    ToolUtil.show(getActivity(), "请选择校区");
                    return;
                }

                // Turns displayed text of the form "Y年M月D日 H:m" into "Y-M-D H:m:00"; text already
                // in dash form only gains ":00".
                String beginTime = et_Start.getText().toString().replace("年", "-").replace("月", "-").replace("日 ", " ") + ":00";
                String endTime = et_End.getText().toString().replace("年", "-").replace("月", "-").replace("日 ", " ") + ":00";
                orderSeatR(beginTime, endTime);
                break;

            // 图书馆自习
            case R.id.bt_self:
                // These two preference writes run before the building check below, so they remain
                // even when the click is refused.
                SharedPreferencesUtil.saveDataBoolean(getActivity(), OrderSourceSave.orderSource,
                        OrderSourceSave.randomNormalFlag, false);

                SharedPreferencesUtil.saveDataString(getActivity(), OrderSourceSave.orderSource,
                        OrderSourceSave.orderSource, OrderSourceSave.orderNormal);

                String campusName = SharedPreferencesUtil.getDataString(getActivity(), SchoolSave.school,
                        SchoolSave.campusName, "");
                String buildingName = SharedPreferencesUtil.getDataString(getActivity(), SchoolSave.school,
                        SchoolSave.buildingName, "");
                int campusId = SharedPreferencesUtil.getDataInt(getActivity(), SchoolSave.school,
                        SchoolSave.campusId, 0);
                int buildingId = SharedPreferencesUtil.getDataInt(getActivity(), SchoolSave.school,
                        SchoolSave.buildingId, 0);
                // Floor count of the saved building, passed on to ShowRoomActivity; 0 when no
                // building was saved.
                int floor = SharedPreferencesUtil.getDataInt(getActivity(), SchoolSave.school,
                        SchoolSave.floors, 0);

                if ("请选择校区".equals(tv_School.getText().toString())) {
                    ToolUtil.show(getActivity(), "请选择校区");
                    return;
                }

                // 开始预约
                {

                    String beginTimeC = et_Start.getText().toString().replace("年", "-").replace("月", "-").replace("日 ", " ") + ":00";
                    String endTimeC = et_End.getText().toString().replace("年", "-").replace("月", "-").replace("日 ", " ") + ":00";
                    // "全部自习室" means no room was picked, so the user chooses a room in
                    // ShowRoomActivity. Otherwise selectedRoom, set by the room list click, supplies the
                    // room.
                    if ("全部自习室".equals(tv_Room.getText().toString())) {
                        intent = new Intent(getActivity(),
                                ShowRoomActivity.class);
                        OrderToRoom rd = new OrderToRoom();

                        rd.setBeginTime(beginTimeC);
                        rd.setEndTime(endTimeC);
                        rd.setBuildingName(campusName + buildingName);
                        rd.setCampusId(campusId);
                        rd.setBuildingId(buildingId);
                        rd.setFloor(floor);

                        bundle.putSerializable("orderToRoom", rd);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else {
                        intent = new Intent(getActivity(),
                                SeatActivityOrder.class);

                        // The shown name joins campus, building, floor and classroom number, for
                        // example floor 3 and room 301 give "…3层/301". The remaining fields come
                        // from selectedRoom, which is set by the room list click.
                        OrderToSeatOrder ots = new OrderToSeatOrder();
                        ots.setBuildingName(
                                campusName + buildingName + selectedRoom.getFloor() + "层/" + selectedRoom.getClassroomNum());

                        ots.setClassroomId(selectedRoom.getClassroomId());
                        ots.setClassroomNum(selectedRoom.getClassroomNum());
                        ots.setBeginTime(beginTimeC);
                        ots.setEndTime(endTimeC);
                        ots.setRoomId(roomId);
                        ots.setFloor(selectedRoom.getFloor());
                        ots.setCampusId(selectedRoom.getCampusId());
                        ots.setBuildingId(selectedRoom.getBuildingId());

                        bundle.putSerializable("orderToSeatOrder", ots);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    // Called after either activity has been started, with the converted times and
                    // the saved building data.
                    floorOrder(beginTimeC, endTimeC, campusName, buildingName, campusId, buildingId);
                }

                break;

            default:
                break;
        }

    }

    /**
     * An empty public method that takes the reservation times, building data and floor.
     */
    public void roomOrder(String beginTimeC, String endTimeC, String campusName, String buildingName, int campusId, int buildingId, int floor) {

    }

    /**
     * An empty public method; the bt_self click calls it after starting the next activity.
     */
    public void floorOrder(String beginTimeC, String endTimeC, String campusName, String buildingName, int campusId,
                           int buildingId) {

    }

    /**
     * Replaced on every room list click, the "全部自习室" entry included; the bt_self click reads it
     * when a specific room is shown.
     */
    private Room2 selectedRoom;
    /**
     * Rooms of the saved building, with a placeholder entry at index 0.
     */
    private List<Room2> listR;
    private SeatRoomAdapter2 roomAdapter;

    /**
     * 加载房间信息
     */
    private void loadRoomList() {

        // 建筑物ID
        int buildingId = SharedPreferencesUtil.getDataInt(getActivity(), SchoolSave.school,
                SchoolSave.buildingId, 0);
        // 返回用户Id
        int userId = SharedPreferencesUtil.getDataInt(getActivity(), "userInfo", "userInfoId", 0);

        String[] key = new String[]{"buildingId", "userId"};
        String[] value = new String[]{String.valueOf(buildingId), String.valueOf(userId)};

        MyHttpUtils.getData(getActivity(), key, value, "classroom/selectClassroomByBuilding",
                new GetData() {

                    public void onGetData(String result) {
                        if (result != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only a "success" value of "true" fills the list; any other
                                // reply, and any JSON error, leaves the popup empty with no
                                // message to the user.
                                String strOrder = jsonObject.getString("success");
                                if ("true".equals(strOrder)) {
                                    listR = new ArrayList<Room2>();
                                    listR = JsonUtil.fromJsonListRoom2(jsonObject
                                            .getString("lists"));
                                    // The placeholder is a fresh Room2 with only its classroom
                                    // number set, put at index 0 so that the first row means every
                                    // room.
                                    Room2 room = new Room2();
                                    room.setClassroomNum("全部自习室");
                                    listR.add(0, room);
                                    roomAdapter = new SeatRoomAdapter2(
                                            getActivity(), listR);
                                    lvR.setAdapter(roomAdapter);

                                    // 获取每一个item的监听事件
                                    lvR.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        public void onItemClick(AdapterView<?> parent,
                                                                View view, int position, long id) {

                                            // The popup closes on any pick, before the selection
                                            // is examined.
                                            popupWindow.dismiss();
                                            popupWindow = null;
                                            String oldName = tv_Room.getText().toString();
                                            // newName carries a leading space because tv_Room is
                                            // set with that space. Reselecting the same room then
                                            // matches oldName and changes nothing. selectedRoom is still
                                            // replaced on every click.
                                            String newName = " " + listR.get(position).getClassroomNum();
                                            selectedRoom = listR.get(position);

                                            // 如果自习室没有改变，那么不做任何数据刷新
                                            if (!oldName.equals(newName)) {
                                                // Choosing the placeholder sets the text without a
                                                // leading space and resets roomId to 0; since "
                                                // 全部自习室" never equals "全部自习室", that branch is always
                                                // taken when the placeholder is picked while another
                                                // room was shown.
                                                if (!"全部自习室".equals(listR.get(position).getClassroomNum())) {
                                                    tv_Room.setText(newName);
                                                    roomId = listR.get(position)
                                                            .getClassroomId();
                                                } else {
                                                    tv_Room.setText("全部自习室");
                                                    roomId = 0;
                                                }
                                            }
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

    /**
     * 随机预约座位
     */
    private void orderSeatR(String beginTime, String endTime) {

        // 返回用户Id
        int userInfoId = SharedPreferencesUtil.getDataInt(getActivity(), "userInfo", "userInfoId", 0);

        int campusId = SharedPreferencesUtil.getDataInt(getActivity(), SchoolSave.school,
                SchoolSave.campusId, 0);
        int buildingId = SharedPreferencesUtil.getDataInt(getActivity(), SchoolSave.school,
                SchoolSave.buildingId, 0);

        // 设置包装对象
        LoadRandomOrderDetail lro = new LoadRandomOrderDetail();

        lro.setCampusId(campusId);
        lro.setBuildingId(buildingId);
        lro.setFloor(floorId);
        lro.setClassroomId(roomId);
        lro.setReservationBeginTime(beginTime);
        lro.setReservationEndTime(endTime);
        lro.setUserInfoId(userInfoId);

        // The request object supplies the parallel key and value arrays that getData expects.
        String[] key = lro.getKey();
        String[] value = lro.getValue();

        MyHttpUtils.getData(getActivity(), key, value, "reservation/addSeatByrandom", new GetData() {

            public void onGetData(String result) {
                if (result != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String strOrder = jsonObject.getString("success");
                        // On success the server's "object" holds the assigned seat; on failure the
                        // server's "message" text is shown to the user.
                        if ("true".equals(strOrder)) {
                            RandomSeat randomSeat = JsonUtil.fromJsonListRandomSeat(jsonObject.getString("object"));

                            // The place shown on the next screen joins the building text on
                            // screen, the floor, "层" and the classroom number.
                            String randomSeatPosition = tv_School.getText().toString() +
                                    randomSeat.getFloor() + "层" + randomSeat.getClassroomNum();
                            // Records in preferences that this order came from a random pick,
                            // together with the seat's number and id.
                            SharedPreferencesUtil.saveDataBoolean(getActivity(), OrderSourceSave.orderSource,
                                    OrderSourceSave.randomNormalFlag, true);

                            SharedPreferencesUtil.saveDataString(getActivity(), OrderSourceSave.orderSource,
                                    OrderSourceSave.seatNum, randomSeat.getSeatNum());

                            SharedPreferencesUtil.saveDataInt(getActivity(), OrderSourceSave.orderSource,
                                    OrderSourceSave.seatId, randomSeat.getSeatId());

                            // Stores the literal "orderNormal" as the order source.
                            SharedPreferencesUtil.saveDataString(getActivity(), OrderSourceSave.orderSource,
                                    OrderSourceSave.orderSource, "orderNormal");

                            Intent intent = new Intent(getActivity(), SeatActivityOrder.class);
                            OrderToSeatOrder ots = new OrderToSeatOrder();

                            ots.setBuildingName(randomSeatPosition);
                            ots.setClassroomId(randomSeat.getClassroomId());
                            ots.setClassroomNum(randomSeat.getClassroomNum());
                            ots.setBeginTime(beginTime);
                            ots.setEndTime(endTime);
                            ots.setRoomId(roomId);
                            // The floor and room sent on are the request's floorId and roomId, not
                            // the assigned seat's own floor.
                            ots.setFloor(floorId);
                            ots.setCampusId(campusId);
                            ots.setBuildingId(buildingId);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderToSeatOrder", ots);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            ToolUtil.show(getActivity(), jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private Floor2 fl;

    /**
     * 加載樓層
     */
    private void loadFloorList() {

        List<Floor2> listF = new ArrayList<Floor2>();
        // The floor count is read from preferences named "school", key "floors", defaulting to 0.
        floorAll = getActivity().getSharedPreferences("school", Context.MODE_PRIVATE).getInt("floors",
                0);

        // Entry 0 comes before floors 1 to floorAll, so floorAll = 3 gives the entries 0, 1, 2, 3.
        if (floorAll > 0) {
            fl = new Floor2();
            fl.setFloor(0);
            listF.add(fl);
            for (int i = 0; i < floorAll; i++) {
                fl = new Floor2();
                fl.setFloor(i + 1);
                listF.add(fl);
            }

            // 显示楼层信息
            SeatFloorAdapter2 floorAdapter = new SeatFloorAdapter2(
                    getActivity(), listF);
            lvF.setAdapter(floorAdapter);

            // 获取每一个item的监听事件
            lvF.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // A floor pick only closes the popup.
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });

        } else {
            ToolUtil.show(getActivity(), "该校区无座位");
        }
    }

    /**
     * 建筑物信息加载
     */
    private void loadBuildingList() {
        list = new ArrayList<Building>();

        // 根据用户信息判断权限获取传参
        int userId = SharedPreferencesUtil.getDataInt(getActivity(),
                "userInfo", "userInfoId", 0);

        String[] key = new String[]{"userInfoId"};
        String[] value = new String[]{String.valueOf(userId)};

        // 加载图书馆信息
        MyHttpUtils.getData(getActivity(), key, value,
                "selectInfo/selectCampusAndBuildingInfomation?", new GetData() {

                    @Override
                    public void onGetData(String result) {
                        if (result != null) {
                            // A null parse result leaves the popup empty without a message.
                            list = AnalyticalData.fromOrderBuildingList(result);
                            if (list != null) {
                                adapter = new SeatBuildingAdapter(
                                        getActivity(), list);
                                lvB.setAdapter(adapter);

                                // 获取每一个item的监听事件
                                lvB.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {

                                        popupWindow.dismiss();
                                        popupWindow = null;

                                        Building bd = list.get(position);

                                        String newName = bd.getCampusName() + bd.getBuildingName();

                                        // 如果图书馆校区没有开通,那么不做任何刷新
                                        if (2 == bd.getBuildingLock()) {
                                            ToolUtil.show(getActivity(), "该图书馆不开放");
                                            return;
                                        }

                                        // All the building data is saved before initDate(0) below,
                                        // which reads these preferences to rebuild the times.
                                        SharedPreferencesUtil.saveDataInt(getActivity(),
                                                SchoolSave.school, SchoolSave.campusId, bd.getCampusId());
                                        SharedPreferencesUtil.saveDataInt(getActivity(),
                                                SchoolSave.school, SchoolSave.floors, bd.getFloors());
                                        SharedPreferencesUtil.saveDataInt(getActivity(),
                                                SchoolSave.school, SchoolSave.buildingId, bd.getBuildingId());

                                        SharedPreferencesUtil.saveDataString(getActivity(),
                                                SchoolSave.school, SchoolSave.campusName, bd.getCampusName());
                                        SharedPreferencesUtil.saveDataString(getActivity(),
                                                SchoolSave.school, SchoolSave.buildingName, bd.getBuildingName());
                                        SharedPreferencesUtil.saveDataString(getActivity(),
                                                SchoolSave.school, SchoolSave.dayBeginTime, bd.getSdayBeginTime());
                                        SharedPreferencesUtil.saveDataString(getActivity(),
                                                SchoolSave.school, SchoolSave.dayEndTime, bd.getSdayEndTime());
                                        tv_School.setText(newName);
                                        // Changing the building resets the chosen day to index 0
                                        // and the room to "全部自习室" with roomId 0, so no earlier day
                                        // or room stays selected for the new building.
                                        SharedPreferencesUtil.saveDataInt(getActivity(), OrderTimeSave.orderTime,
                                                OrderTimeSave.time, 0);
                                        dayAdapter.notifyDataSetChanged();
                                        initDate(0);
                                        tv_Room.setText("全部自习室");
                                        roomId = 0;
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Set again in onCreateView and cleared in onDestroyView; the handler reads it before acting
     * on a message.
     */
    private boolean isViewActive = true;

    /**
     * Undoes what onCreateView set up in the activity: it resets the home-order flag and hides the
     * tab host and back image. The title stays visible. isViewActive is cleared last, which ends
     * the 30-second refresh.
     */
    public void onDestroyView() {
        super.onDestroyView();

        // 首页预约重设
        SharedPreferencesUtil.saveDataBoolean(getActivity(), OrderSourceSave.orderSource,
                OrderSourceSave.homeOrder, false);
        mTabHost.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        getActivity().findViewById(R.id.tv_title).setVisibility(View.VISIBLE);

        isViewActive = false;
    }
}
