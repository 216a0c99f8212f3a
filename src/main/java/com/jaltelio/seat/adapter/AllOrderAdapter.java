/*
 * Binds a list of seat orders into rows of two layouts and handles what the user can do from each
 * row: cancel, temporary leave, renew, change seat, view the seat and sign in. Rows of type 2
 * carry a list of DialogInfoBean room reservations. Their taps go through the adapter's own
 * onClick to a HomePageCallBack set by the host. Rows of type 3 get anonymous listeners that call
 * the server through MyHttpUtils, write SharedPreferences and start other activities. Successful
 * cancel and leave responses remove entries from the shared list, stop the row's
 * CountDownTimerView, cancel AlarmManager reminders and call notifyDataSetChanged. The
 * temporary-leave record that loadLeave writes under "temporary_leave" is read back the next time
 * a signed-in row is bound.
 */
package com.jaltelio.seat.adapter;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.seat.R;
import com.jaltelio.seat.activity.CaptureActivity;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.activity.SeatActivity;
import com.jaltelio.seat.datetimepicker.DateTimePickerActivity;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.AllOrder;
import com.jaltelio.seat.model.DateSub;
import com.jaltelio.seat.model.DialogInfoBean;
import com.jaltelio.seat.model.HomeToSeatAct;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.SeatToDateSelect;
import com.jaltelio.seat.utils.AlarmReceiver;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.PopupWindowUtil;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.StringUtils;
import com.jaltelio.seat.utils.TimeUtil;
import com.jaltelio.seat.utils.ToolUtil;
import com.jaltelio.seat.widget.CountDownTimerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderAdapter extends BaseAdapter implements OnClickListener {

    /**
     * Receiver for type-2 row actions, supplied by the host. While it is null, onClick ignores
     * taps on those rows, so the leave dialog and the room detail are never reached.
     */
    private HomePageCallBack callBack;

    public HomePageCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(HomePageCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * These are compared with AllOrder.getType() in getView. Layouts are inflated there only for
     * TYPE_TWO and TYPE_THREE.
     */
    private final int TYPE_ONE = 1;
    private final int TYPE_TWO = 2;
    private final int TYPE_THREE = 3;

    /**
     * The caller's list, kept by reference. The cancel and leave responses remove entries from it
     * directly, so the caller sees those removals as well.
     */
    private List<AllOrder> list;
    private Context context;
    /**
     * Scratch result that getDateOrder writes and the binding code in getView reads right after
     * the call. Each call replaces it with a new object.
     */
    private DateSub dateSub;

    /**
     * Holders of the most recently bound row of each layout. setCountDownTimerView works through
     * holder2, so it only reaches the intended row while that row is being bound. The type-3
     * listeners copy holder into rowHolder because this field moves on to later rows.
     */
    ViewHolder holder = null;
    ViewHolder2 holder2 = null;

    @Override
    public int getCount() {
        // A null list yields zero rows, so ListView never calls getView or getItem.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: the position must come from the current list size.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes when entries are removed from the list.
        return position;
    }

    public AllOrderAdapter(Context context, List<AllOrder> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires view types from 0 to getViewTypeCount() - 1 so that it recycles rows
        // into matching layouts. AllOrder.getType() therefore has to stay below 4.
        AllOrder currentOrder = list.get(position);
        return currentOrder.getType();
    }

    @Override
    public int getViewTypeCount() {
        // Four slots cover type values 0 to 3, which includes the three constants above.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binding runs in two passes. The first gets a view and its holder, new or recycled, for
        // the row's type. The second fills that holder from the order at this position.
        int type = getItemViewType(position);
        View view = null;
        // New rows inflate the layout for their type and cache their view lookups in a holder
        // stored as the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            switch (type) {
            case TYPE_TWO:
                holder2 = new ViewHolder2();
                view = LayoutInflater.from(context).inflate(R.layout.allorderseat_item_yxs, null);
                holder2.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder2.tv_time = (TextView) view.findViewById(R.id.tv_allorder_time);
                holder2.tv_position = (TextView) view.findViewById(R.id.tv_allorder_position);
                holder2.tv_arrive_leave = (TextView) view.findViewById(R.id.tv_arrive_leave);
                holder2.timerView = (CountDownTimerView) view.findViewById(R.id.timerview_all);
                holder2.tv_change = (TextView) view.findViewById(R.id.tv_changeseat);
                holder2.tv_keep = (TextView) view.findViewById(R.id.tv_keep_seat);
                holder2.tv_watch = (TextView) view.findViewById(R.id.tv_watchseat);
                holder2.tv_allorder_people = (TextView) view.findViewById(R.id.tv_allorder_people);
                holder2.tv_allorder_code = (TextView) view.findViewById(R.id.tv_allorder_code);
                view.setTag(holder2);
                break;
            case TYPE_THREE:
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.allorderseat_item, null);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_allorder_time);
                holder.tv_position = (TextView) view.findViewById(R.id.tv_allorder_position);
                holder.tv_arrive_leave = (TextView) view.findViewById(R.id.tv_arrive_leave);
                holder.timerView = (CountDownTimerView) view.findViewById(R.id.timerview_all);
                holder.tv_cancel = (TextView) view.findViewById(R.id.tv_cancel_order);
                holder.tv_change = (TextView) view.findViewById(R.id.tv_changeseat);
                holder.tv_regist = (TextView) view.findViewById(R.id.tv_order_register);
                holder.tv_keep = (TextView) view.findViewById(R.id.tv_keep_seat);
                holder.tv_watch = (TextView) view.findViewById(R.id.tv_watchseat);
                holder.tv_watchImg = (ImageView) view.findViewById(R.id.tv_watchImg);
                holder.tv_changeImg = (ImageView) view.findViewById(R.id.tv_changeImg);
                view.setTag(holder);
                break;
            }
        } else {
            // ListView hands back only views created for the same view type, so the tag cast to
            // ViewHolder2 or ViewHolder matches the layout that was inflated.
            switch (type) {
            case TYPE_TWO:
                view = convertView;
                holder2 = (ViewHolder2) view.getTag();
                break;
            case TYPE_THREE:
                view = convertView;
                holder = (ViewHolder) view.getTag();
                break;
            }
        }
        switch (type) {
        case TYPE_TWO:
            // Both buttons send taps to the adapter's onClick, which reads the row index back from
            // this tag. The change button also carries the row's timer under a second tag key.
            holder2.tv_watch.setTag(position);
            holder2.tv_change.setTag(position);
            holder2.tv_watch.setOnClickListener(this);
            holder2.tv_change.setOnClickListener(this);
            // The row's own timer, which a confirmed leave hands to the callback.
            holder2.tv_change.setTag(R.id.timerview_all, holder2.timerView);

            AllOrder order = list.get(position);
            // A missing room list is treated as empty, so the size check and the headcount loop
            // below still work.
            List<DialogInfoBean> roomList = order.getRoomReservationList() != null ? order.getRoomReservationList() : new ArrayList<DialogInfoBean>();

            // A blank bean is the fallback when the list is empty; its getters then supply the
            // time, code and status shown below.
            DialogInfoBean dialogInfoBean = new DialogInfoBean();

            // The row takes its time, code and status from the first room reservation only, and
            // leaves them empty when there is none. The headcount below sums over all of them.
            if (roomList.size() > 0) {
                dialogInfoBean = roomList.get(0);
            }

            holder2.tv_time.setText(dialogInfoBean.getTime());

            // The position text is replaced only when the order has one. Otherwise a recycled view
            // keeps the text of the row it showed before.
            if (order.getInfo() != null) {
                holder2.tv_position.setText(order.getInfo());
            }

            // The code is shown with the "预约码：" prefix, and only when present, with the same
            // recycling effect as above.
            if (dialogInfoBean.getIdentifyCode() != null) {
                holder2.tv_allorder_code.setText("预约码：" + dialogInfoBean.getIdentifyCode());
            }

            // notArrive 1 counts down to sign-in and 2 counts down to leaving. The label set here
            // is what onClick later matches to choose registerYxs or the leave dialog. Any other
            // value leaves the label and timer as the layout or recycled view had them.
            if (dialogInfoBean.getNotArrive() == 1) {
                holder2.tv_change.setText("签到");
                holder2.tv_arrive_leave.setText("距离签到时间:");
                setCountDownTimerView(dialogInfoBean.getTime(), 1);
            } else if (dialogInfoBean.getNotArrive() == 2) {
                holder2.tv_change.setText("离席");
                holder2.tv_arrive_leave.setText("距离离席时间:");
                setCountDownTimerView(dialogInfoBean.getTime(), 2);
            }

            // The booked headcount comes from the order. The signed-in count is summed over every
            // room reservation by getActualPeople, so an empty list gives 0.
            holder2.tv_allorder_people.setText("预约人数" + order.getTotalPeople() + "人，已签到人数" + getActualPeople(roomList) + "人.");
            break;
        case TYPE_THREE:
            // The row's own holder: the listeners below run after other rows have been bound.
            final ViewHolder rowHolder = holder;
            // Of these tags, only tv_keep's listener reads its own back. The other listeners
            // capture position directly.
            holder.tv_cancel.setTag(position);
            holder.tv_change.setTag(position);
            holder.tv_regist.setTag(position);
            holder.tv_keep.setTag(position);

            // Both values are expected in the yyyy-MM-dd HH:mm:ss form that getDateOrder parses.
            String begin_time = list.get(position).getSreservationBeginTime();
            String end_time = list.get(position).getSreservationEndTime();

            // Both strings must be longer than 11 characters. Otherwise the time is blanked. The
            // begin value loses its last 3 characters and the end value keeps only its HH:mm. For
            // example, a begin ending in 08:00:00 and an end ending in 10:30:00 show as text
            // ending in 08:00-10:30.
            if (begin_time.length() > 11 && end_time.length() > 11) {
                holder.tv_time.setText(begin_time.substring(0, begin_time.length() - 3) + "-" + end_time.substring(end_time.length() - 8, end_time.length() - 3));
            } else {
                holder.tv_time.setText("");
            }
            holder.tv_position.setText(list.get(position).getInfo());

            // The value from getCanUseMinute is treated as seconds. For 3725: minute = 62, giving
            // setTime(1, 2, 5). Zero or negative shows 00:00:00 with "时间到了".
            int second = list.get(position).getCanUseMinute();

            if (second > 0) {
                int minute = second / 60;
                holder.timerView.setTime(minute / 60, minute % 60, second % 60, "", true);
                holder.timerView.start();
            } else {
                holder.timerView.setTime(0, 0, 0, "时间到了", true);
            }

            // A recycled view may come from a temporarily held seat, which relabels and hides these.
            holder.tv_title.setText("您预约了");
            // These are reset on every bind because the case 0 branch below hides them, and a
            // recycled view would otherwise stay hidden.
            holder.tv_watch.setVisibility(View.VISIBLE);
            holder.tv_watchImg.setVisibility(View.VISIBLE);
            holder.tv_change.setVisibility(View.VISIBLE);
            holder.tv_changeImg.setVisibility(View.VISIBLE);

            /*
             * 根据 notArrive 判断的到底是签到还是离席状态
             */

            switch (list.get(position).getNotArrive()) {
            // notArrive 0 with leaveFlag -1 means the user is temporarily holding the seat. The
            // "取消占座" label routes the cancel listener to dialogShowAuthorization, and the watch
            // and change controls are hidden.
            case 0:
                if (list.get(position).getLeaveFlag() == -1) {
                    holder.tv_title.setText("您临时占用了");
                    holder.tv_arrive_leave.setText("对方回来时间");
                    holder.tv_cancel.setText("取消占座");
                    holder.tv_watch.setVisibility(View.INVISIBLE);
                    holder.tv_watchImg.setVisibility(View.INVISIBLE);
                    holder.tv_change.setVisibility(View.INVISIBLE);
                    holder.tv_changeImg.setVisibility(View.INVISIBLE);
                    holder.tv_regist.setClickable(false);
                }
                break;
            // notArrive 1 means the reservation is not yet signed in. The "取消预约" label routes the
            // cancel listener to dialogShow.
            case 1:
                holder.tv_cancel.setVisibility(View.VISIBLE);
                holder.tv_cancel.setText("取消预约");
                // State 1 gets the sign-in countdown and button. Any other state only shows the
                // "您已经违规" text.
                if (list.get(position).getState() == 1) {

                    Date time = TimeUtil.getStringTimeToDate(list.get(position).getSreservationBeginTime());
                    Date nowTime = TimeUtil.getNowSeconds();

                    // Before the begin time, the timer counts down the gap that getDateOrder
                    // computes. After it, only the label is set, and the timer keeps the value it
                    // got from getCanUseMinute above.
                    if (nowTime.before(time)) {
                        holder.tv_arrive_leave.setText("距离签到时间:");
                        getDateOrder(list.get(position).getSreservationBeginTime());
                        holder.timerView.setTime(dateSub.getHour(), dateSub.getMinute(), dateSub.getSecond(), "签到时间到了", true);
                        holder.timerView.start();
                    } else {
                        Log.i("______>>", "正常倒计时");
                        holder.tv_arrive_leave.setText("距离签到时间:");
                    }
                    // Only the first row gets the active, white sign-in button, which opens
                    // CaptureActivity with the row's seat id. Later rows are greyed and get no
                    // listener from this branch.
                    if (position == 0) {
                        holder.tv_regist.setTextColor(context.getResources().getColor(R.color.withe));
                        holder.tv_regist.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("seat_id", list.get(position).getSeatId());
                                intent.setClass(context, CaptureActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        holder.tv_regist.setTextColor(context.getResources().getColor(R.color.grey));
                    }
                } else {
                    Log.i("______>>", "违规倒计时开始");
                    holder.tv_arrive_leave.setText("您已经违规");
                }
                break;
            // notArrive 2 means signed in. The register button starts grey, and the branches below
            // turn it white and relabel it when a return sign-in applies.
            case 2:// 离开的处理逻辑
                holder.tv_regist.setTextColor(context.getResources().getColor(R.color.grey));
                // Reads the record that loadLeave writes after a successful leave. The defaults 0
                // and 4 stand for no record, and a stored flag of 4 (leaving the seat) is treated
                // the same way.
                int getOrderId = SharedPreferencesUtil.getDataInt(context, "temporary_leave", "orderId", 0);
                int getFlag = SharedPreferencesUtil.getDataInt(context, "temporary_leave", "flag", 4);
                /**
                 * 先判断是否是暂离状态orderId是否一直，flag是否等于四
                 */
                if (list.get(position).getReservationId() == getOrderId && 4 != getFlag) {
                    holder.tv_regist.setTextColor(context.getResources().getColor(R.color.withe));
                    // The order's own leaveFlag 1, 2 or 3 offers "回来签到". Any other value turns the
                    // button grey again and shows plain "签到".
                    switch (list.get(position).getLeaveFlag()) {
                    case 1:
                        holder.tv_regist.setText("回来签到");
                        break;
                    case 2:
                        holder.tv_regist.setText("回来签到");
                        break;
                    case 3:
                        holder.tv_regist.setText("回来签到");
                        break;
                    default:
                        holder.tv_regist.setTextColor(context.getResources().getColor(R.color.grey));
                        holder.tv_regist.setText("签到");
                        break;
                    }
                    // The enclosing condition already guarantees this, so the scanner listener is
                    // attached whichever label was chosen above.
                    if (4 != getFlag) {
                        holder.tv_regist.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("seat_id", list.get(position).getSeatId());
                                intent.setClass(context, CaptureActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        });
                    } // 执行扫码的操作
                } else {
                    // Without a matching stored record, a leaveFlag of 1 on the order still shows
                    // the return countdown label and opens the scanner.
                    holder.tv_regist.setTextColor(context.getResources().getColor(R.color.withe));
                    if (list.get(position).getLeaveFlag() == 1) {
                        holder.tv_arrive_leave.setText("距离返回时间");
                        holder.tv_regist.setText("回来签到");
                        holder.tv_regist.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("seat_id", list.get(position).getSeatId());
                                intent.setClass(context, CaptureActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        });
                    }
                }
                // The "离开" label routes the cancel listener to loadDate and the leave popup.
                holder.tv_cancel.setText("离开");
                // The leave countdown runs only for state 1 rows that are not waiting for a return
                // sign-in. It counts down to the reservation's end time through getDateOrder.
                if (list.get(position).getState() == 1 && !holder.tv_regist.getText().equals("回来签到")) {
                    Date nowTime = TimeUtil.getNowSeconds();
                    Date time = TimeUtil.getStringTimeToDate(list.get(position).getSreservationEndTime());
                    if (nowTime.before(time)) {
                        holder.tv_arrive_leave.setText("距离离席时间:");
                        getDateOrder(list.get(position).getSreservationEndTime());
                        holder.timerView.setTime(dateSub.getHour(), dateSub.getMinute(), dateSub.getSecond(), "离席时间到了", true);
                        holder.timerView.start();
                    }
                }

                break;
            default:
                break;
            }

            // A new listener is set on each bind. It dispatches on the button's current label, so
            // the labels set in the switch above decide which flow runs, and any other label does
            // nothing.
            holder.tv_cancel.setOnClickListener(new OnClickListener() {
                // The leave popup currently shown from this row. Each popup option dismisses it
                // and clears this field.
                private PopupWindow popupWindow;

                @Override
                public void onClick(View v) {
                    switch (((TextView) v).getText().toString()) {
                    case "离开":
                        loadDate();
                        break;
                    case "取消占座":
                        dialogShowAuthorization(rowHolder.timerView);
                        break;
                    case "取消预约":
                        dialogShow(rowHolder.timerView);
                        break;
                    }
                }

                // 实现 弹框功能
                private void dialogShow(final CountDownTimerView timerView) {
                    // Asks for confirmation before initDateCancel. The timer passed in is the
                    // row's own, captured in rowHolder when the row was bound.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    builder.setTitle("温馨提示");
                    builder.setMessage("确定取消预约吗");

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            initDateCancel(position, timerView);
                            // 执行取消预约的方法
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

                // Asks for confirmation before initDateCancelAuthorization, with the same timer
                // capture as dialogShow.
                private void dialogShowAuthorization(final CountDownTimerView timerView) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    builder.setTitle("温馨提示");
                    builder.setMessage("确定取消占座吗");

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            initDateCancelAuthorization(position, timerView);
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

                // 初始化加载配置文件信息临时离开时长限制
                private void loadDate() {
                    // Fetches the campus configuration before showing the leave options, so the
                    // popup can show the lunch and dinner windows and the temporary-leave lock.
                    String[] key = { "campusId" };
                    String[] value = { String.valueOf(list.get(position).getCampusId()) };
                    MyHttpUtils.getData(context, key, value, "configuration/selectConfig", new GetData() {
                        @Override
                        public void onGetData(String result) {
                            JSONObject jsonObject;
                            try {
                                // A null result, for example a failed request, is ignored without
                                // any message to the user.
                                if (result != null) {
                                    jsonObject = new JSONObject(result);
                                    String strOrder = jsonObject.getString("success");
                                    String temporaryLeaveLock = null;
                                    String lanchTime = null;
                                    String dinnerTime = null;
                                    JSONObject json = null;
                                    // On success, each meal time keeps its first 5 characters.
                                    // "12:00:00" becomes "12:00", and a window reads
                                    // "(12:00-13:30)".
                                    if ("true".equals(strOrder)) {
                                        String order = jsonObject.getString("object");
                                        json = new JSONObject(order);

                                        temporaryLeaveLock = json.getString("temporaryLeaveLock");
                                        String lanchBeginTime = json.getString("lunchStartTime").substring(0, 5);
                                        String lunchEndTime = json.getString("lunchEndTime").substring(0, 5);
                                        String dinnerBeginTime = json.getString("dinnerStartTime").substring(0, 5);
                                        String dinnerEndTime = json.getString("dinnerEndTime").substring(0, 5);

                                        lanchTime = "(" + lanchBeginTime + "-" + lunchEndTime + ")";
                                        dinnerTime = "(" + dinnerBeginTime + "-" + dinnerEndTime + ")";
                                    } else {
                                        // When the server reports failure, its message is shown
                                        // and json stays null, so no popup opens.
                                        ToolUtil.show(context, jsonObject.getString("message"));
                                    }
                                    // 弹出窗口
                                    if (json != null) {
                                        // configId comes from the same config object and is passed
                                        // to every leave option in the popup.
                                        popuSetting(temporaryLeaveLock, json.getString("configId"), lanchTime, dinnerTime);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Builds the leave popup. The four options map to loadLeave flags: short leave 1,
                // lunch 2, dinner 3, and leaving the seat 4, which needs an extra confirmation.
                private void popuSetting(String temporaryLeaveLock, final String configId, String lanchTime, String dinnerTime) {
                    View view = LayoutInflater.from(context).inflate(R.layout.leave_pop, null);
                    TextView tv_leave_min = (TextView) view.findViewById(R.id.tv_leave_minute);
                    TextView tv_lanch = (TextView) view.findViewById(R.id.tv_leave_lanch);
                    TextView tv_dinner = (TextView) view.findViewById(R.id.tv_leave_dinner);
                    TextView tv_leave = (TextView) view.findViewById(R.id.tv_leave_left);
                    TextView tv_cancel = (TextView) view.findViewById(R.id.tv_leave_cancel);

                    tv_lanch.setText("午饭" + lanchTime);
                    tv_dinner.setText("晚饭" + dinnerTime);
                    // A lock of "1" shows the short-leave option and "2" hides it. Any other value
                    // keeps the visibility from the layout.
                    if ("1".equals(temporaryLeaveLock)) {
                        // true 为出现
                        tv_leave_min.setVisibility(View.VISIBLE);
                    } else if ("2".equals(temporaryLeaveLock)) {
                        tv_leave_min.setVisibility(View.GONE);
                    }
                    // A freshly inflated layout is passed to PopupWindowUtil.setConfig as the root
                    // view, together with the popup and its content.
                    View rootview = LayoutInflater.from(context).inflate(R.layout.fragment_honepage, null);
                    popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    PopupWindowUtil.setConfig(popupWindow, view, rootview, 2);
                    tv_leave_min.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            popupWindow = null;
                            // Flag 1 is a temporary leave. A successful response stores it under
                            // "temporary_leave", and that makes the row offer "回来签到" when it is
                            // bound again.
                            loadLeave(position, configId, 1, rowHolder.timerView);
                        }
                    });
                    tv_lanch.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            popupWindow = null;
                            loadLeave(position, configId, 2, rowHolder.timerView);
                        }
                    });
                    tv_dinner.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            popupWindow = null;
                            loadLeave(position, configId, 3, rowHolder.timerView);
                        }
                    });
                    // Leaving the seat asks for confirmation first. Flag 4 makes loadLeave drop
                    // the row and cancel its leave reminder.
                    tv_leave.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            popupWindow = null;
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                            builder.setTitle("温馨提示");
                            builder.setMessage("确定离席吗");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    loadLeave(position, configId, 4, rowHolder.timerView);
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
                    });
                    tv_cancel.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    });
                }
            });
            holder.tv_watch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records in the orderSource preferences that the seat screen is opened from
                    // an existing order, along with the seat number and seat id.
                    SharedPreferencesUtil.saveDataString(context, OrderSourceSave.orderSource, OrderSourceSave.orderSource, "ordered");
                    SharedPreferencesUtil.saveDataString(context, OrderSourceSave.orderSource, OrderSourceSave.seatNum, list.get(position).getSeatNum());
                    SharedPreferencesUtil.saveDataInt(context, OrderSourceSave.orderSource, OrderSourceSave.seatId, list.get(position).getSeatId());
                    Intent intent = new Intent(context, SeatActivity.class);

                    Bundle bundle = new Bundle();
                    HomeToSeatAct homeToSeatAct = new HomeToSeatAct();
                    homeToSeatAct.setBeginTime(list.get(position).getSreservationBeginTime());
                    // The location reads as <campus>/<building>/<floor>层/<room>, and the begin and
                    // end times are passed unchanged.
                    homeToSeatAct.setBuildingName(list.get(position).getCampusName() + "/" + list.get(position).getBuildingName() + "/" + list.get(position).getFloor() + "层/"
                            + list.get(position).getClassroomNum());

                    homeToSeatAct.setClassroomId(list.get(position).getClassroomId());
                    homeToSeatAct.setClassroomNum(list.get(position).getClassroomNum());
                    homeToSeatAct.setEndTime(list.get(position).getSreservationEndTime());
                    bundle.putSerializable("homeToSeatAct", homeToSeatAct);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            // Renewal stores the order's id and times in preferences and opens
            // DateTimePickerActivity with the source "orderKeep".
            holder.tv_keep.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // This listener takes the row index from the view tag set during binding, not
                    // from the captured position.
                    int position = (Integer) v.getTag();
                    ToolUtil.log("续约的id=" + list.get(position).getReservationId() + "位置=" + position);
                    // An id of 0 is not saved, so the previously stored order id stays in
                    // preferences.
                    if (list.get(position).getReservationId() != 0) {
                        SharedPreferencesUtil.saveDataInt(context, OrderSourceSave.orderSource, OrderSourceSave.orderId, list.get(position).getReservationId());
                    }

                    // The last 3 characters are removed, for example ":00" from a HH:mm:ss time.
                    // An empty begin time falls back to the current time from
                    // TimeUtil.getStringDate, trimmed the same way.
                    if (!StringUtils.isEmpty(list.get(position).getSreservationBeginTime())) {
                        SharedPreferencesUtil.saveDataString(context, OrderSourceSave.orderSource, OrderSourceSave.beginTime, list.get(position).getSreservationBeginTime().substring(0, list.get(position).getSreservationBeginTime().length() - 3));
                    } else {
                        String date = TimeUtil.getStringDate();
                        SharedPreferencesUtil.saveDataString(context, OrderSourceSave.orderSource, OrderSourceSave.beginTime, date.substring(0, date.length() - 3));
                    }

                    // With no end time, nothing is written, and any earlier stored end time
                    // remains.
                    if (!StringUtils.isEmpty(list.get(position).getSreservationEndTime())) {
                        SharedPreferencesUtil.saveDataString(context, OrderSourceSave.orderSource, OrderSourceSave.endTime, list.get(position).getSreservationEndTime().substring(0, list.get(position).getSreservationEndTime().length() - 3));

                    }

                    Intent intent = new Intent(context, DateTimePickerActivity.class);
                    Bundle bundle = new Bundle();
                    SeatToDateSelect seatToDateSelect = new SeatToDateSelect();
                    seatToDateSelect.setOrderSource("orderKeep");

                    // The location string adds the seat to the path:
                    // <campus>/<building>/<floor>层/<room>/<seat>座位.
                    seatToDateSelect.setPosition(list.get(position).getCampusName() + "/" + list.get(position).getBuildingName() + "/" + list.get(position).getFloor() + "层/"
                            + list.get(position).getClassroomNum() + "/" + list.get(position).getSeatNum() + "座位");

                    // A seat id of 0 falls back to the string stored under the key "seadId",
                    // parsed as an int.
                    if (list.get(position).getSeatId() != 0) {
                        seatToDateSelect.setSeatId(list.get(position).getSeatId());
                    } else {
                        String seatId = SharedPreferencesUtil.getDataString(context, OrderSourceSave.orderSource, "seadId", "");
                        if (seatId != "") {
                            seatToDateSelect.setSeatId(Integer.parseInt(seatId));
                        }
                    }

                    bundle.putSerializable("seatToDateSelect", seatToDateSelect);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // Seat change first records the source "orderChange", the seat and the order id in
            // preferences. It then opens a popup offering a scan change or a manual change.
            holder.tv_change.setOnClickListener(new OnClickListener() {
                private PopupWindow popupWindow;

                @Override
                public void onClick(View v) {
                    ToolUtil.log("更换的id=" + list.get(position).getReservationId() + "位置=" + position + "座位id=" + list.get(position).getSeatId() + "座位编号=" + list.get(position).getSeatNum());
                    SharedPreferencesUtil.saveDataString(context, OrderSourceSave.orderSource, OrderSourceSave.orderSource, "orderChange");
                    SharedPreferencesUtil.saveDataString(context, OrderSourceSave.orderSource, OrderSourceSave.seatNum, list.get(position).getSeatNum());
                    SharedPreferencesUtil.saveDataInt(context, OrderSourceSave.orderSource, OrderSourceSave.seatId, list.get(position).getSeatId());
                    SharedPreferencesUtil.saveDataInt(context, OrderSourceSave.orderSource, OrderSourceSave.orderId, list.get(position).getReservationId());
                    View view = LayoutInflater.from(context).inflate(R.layout.change_pop, null);
                    TextView tv_hander = (TextView) view.findViewById(R.id.tv_change_hander2);
                    TextView tv_change = (TextView) view.findViewById(R.id.tv_change_scan);
                    TextView tv_cancel = (TextView) view.findViewById(R.id.tv_change_cancel);
                    TextView tv_mutual = (TextView) view.findViewById(R.id.tv_change_mutual);
                    // The swap option is hidden here. Its listener opens the scanner exactly as
                    // the scan option does.
                    tv_mutual.setVisibility(View.GONE);
                    View rootview = LayoutInflater.from(context).inflate(R.layout.fragment_honepage, null);
                    popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    PopupWindowUtil.setConfig(popupWindow, view, rootview, 2);
                    // Opens CaptureActivity with source "change", so the scanner knows the scan is
                    // for a seat change.
                    tv_change.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            popupWindow = null;
                            ToolUtil.log("进入扫码更换");
                            Intent intent = new Intent();
                            intent.putExtra("source", "change");
                            intent.setClass(context, CaptureActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            // 传递是否为更换过来的位置
                        }
                    });
                    // A manual change opens SeatActivity with the same location and time bundle
                    // that the watch button builds.
                    tv_hander.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            popupWindow = null;
                            ToolUtil.log("进入手动更换");
                            Intent intent = new Intent(context, SeatActivity.class);

                            Bundle bundle = new Bundle();
                            HomeToSeatAct homeToSeatAct = new HomeToSeatAct();
                            homeToSeatAct.setBeginTime(list.get(position).getSreservationBeginTime());
                            homeToSeatAct.setBuildingName(list.get(position).getCampusName() + "/" + list.get(position).getBuildingName() + "/" + list.get(position).getFloor() + "层/"
                                    + list.get(position).getClassroomNum());

                            homeToSeatAct.setClassroomId(list.get(position).getClassroomId());
                            homeToSeatAct.setClassroomNum(list.get(position).getClassroomNum());
                            homeToSeatAct.setEndTime(list.get(position).getSreservationEndTime());
                            bundle.putSerializable("homeToSeatAct", homeToSeatAct);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            // 进入预约的界面
                        }
                    });
                    tv_mutual.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            popupWindow = null;
                            ToolUtil.log("进入扫码互换");
                            Intent intent = new Intent();
                            intent.putExtra("source", "change");
                            intent.setClass(context, CaptureActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    });
                    tv_cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    });
                }
            });
            break;
        }
        // For types other than 2 and 3, no layout is inflated and view is still null at this
        // point.
        return view;
    }

    /**
     * Sets the type-2 row's timer from a DialogInfoBean time string. The result must parse as
     * yyyy-MM-dd HH:mm; otherwise the ParseException is printed and the timer is left unchanged.
     */
    private void setCountDownTimerView(String startTime, int type) {
        String initStartTime = "";
        if (type == 1) {
            // Sign-in takes the first 16 characters. Leaving joins the first 11 characters (the
            // date and a space) with everything from index 19 onward.
            initStartTime = startTime.substring(0, 16);
        } else if (type == 2) {
            initStartTime = startTime.substring(0, 11) + startTime.substring(19);
        }
        Date nowDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date endDate;
        try {
            endDate = sdf.parse(initStartTime);
            long diff;
            // The gap is in whole seconds. For diff = 3725: totalmin = 62 and remainsecond = 5, so
            // setTime(1, 2, 5). A gap of zero or less shows "时间到了".
            diff = (endDate.getTime() - nowDate.getTime()) / 1000L;
            int totalmin = (int) (diff / 60);
            int remainsecond = (int) (diff % 60);
            if (diff > 0) {
                holder2.timerView.setTime(totalmin / 60, totalmin % 60, remainsecond, "", true);
                holder2.timerView.start();
            } else {
                holder2.timerView.setTime(0, 0, 0, "时间到了", true);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // 加载离开的方法
    private void loadLeave(final int position, String configId, final int flag, final CountDownTimerView timerView) {
        // Sends the leave request for this row's reservation with the chosen config and flag: 1 to
        // 3 for temporary leaves, 4 for leaving the seat.
        ToolUtil.log("离开预约id=" + list.get(position).getReservationId() + "配置id=" + configId + "标识=" + flag);
        String[] key = { "reservationId", "configId", "flag" };
        String[] value = { String.valueOf(list.get(position).getReservationId()), configId, String.valueOf(flag) };
        MyHttpUtils.getData(context, key, value, "scan/leave", new GetData() {
            @Override
            public void onGetData(String result) {
                if (result != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        String strOrder = jsonObject.getString("success");
                        if ("true".equals(strOrder)) {
                            // 离开成功后将离座时的预约id与flag更新到本地
                            SharedPreferencesUtil.saveDataInt(context, "temporary_leave", "orderId", list.get(position).getReservationId());
                            SharedPreferencesUtil.saveDataInt(context, "temporary_leave", "flag", flag);
                            ToolUtil.show(context, jsonObject.getString("message"));
                            // Only leaving the seat (flag 4) removes the row, stops its timer and
                            // cancels the leave reminder with code id*2. Temporary leaves keep the
                            // row.
                            if (4 == flag) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getReservationId() == list.get(position).getReservationId()) {
                                        int orderCandel = list.get(position).getReservationId() * 2;
                                        list.remove(i);
                                        timerView.stop();
                                        cancelRemind(orderCandel);
                                    }
                                }
                            }
                            // 已经执行离座
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            notifyDataSetChanged();
                        } else {
                            ToolUtil.show(context, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Cancels the reservation on the server. On success it removes the row, stops the given timer
     * and cancels both reminder codes, id*2+1 and id*2. MainActivity is started once no rows remain.
     */
    private void initDateCancel(final int position, final CountDownTimerView timerView) {
        ToolUtil.log("预约的id=" + list.get(position).getReservationId() + "位置=" + position);
        String[] key = { "reservationId" };
        String[] value = { String.valueOf(list.get(position).getReservationId()) };
        MyHttpUtils.getData(context, key, value, "reservation/cancelReservation", new GetData() {
            @Override
            public void onGetData(String result) {
                if (result != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        String strOrder = jsonObject.getString("success");
                        if ("true".equals(strOrder)) {
                            // Removes entries that share this row's reservation id. Both reminder
                            // codes are cancelled, matching the codes cancelRemind expects.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getReservationId() == list.get(position).getReservationId()) {
                                    int orderCandel = list.get(position).getReservationId();
                                    list.remove(i);
                                    timerView.stop();
                                    cancelRemind(orderCandel * 2 + 1);
                                    cancelRemind(orderCandel * 2);
                                }
                            }
                            if (list.isEmpty()) {
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                            }
                            notifyDataSetChanged();
                            Toast.makeText(context, "取消预约成功", Toast.LENGTH_LONG).show();
                        } else {
                            ToolUtil.show(context, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 取消占座
     * 
     */
    private void initDateCancelAuthorization(final int position, final CountDownTimerView timerView) {
        // The user id comes from the "userInfo" preferences, with a default of 0. The server call
        // carries only that id; the row to drop is matched locally by this row's reservation id.
        int userInfoId = SharedPreferencesUtil.getDataInt(context, "userInfo", "userInfoId", 0);
        System.out.println("===================" + userInfoId);
        String[] key = { "userInfoId" };
        String[] value = { String.valueOf(userInfoId) };
        MyHttpUtils.getData(context, key, value, "authorization/cancelAuthorizationByUser", new GetData() {
            @Override
            public void onGetData(String result) {
                if (result != null) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        String strOrder = jsonObject.getString("success");
                        if ("true".equals(strOrder)) {
                            // On success, rows with this row's reservation id are removed and both
                            // reminder codes are cancelled, the same way initDateCancel does it.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getReservationId() == list.get(position).getReservationId()) {
                                    int orderCandel = list.get(position).getReservationId();
                                    list.remove(i);
                                    timerView.stop();
                                    cancelRemind(orderCandel * 2 + 1);
                                    cancelRemind(orderCandel * 2);
                                }
                            }
                            if (list.isEmpty()) {
                                Intent intent = new Intent(context, MainActivity.class);
                                context.startActivity(intent);
                            }
                            notifyDataSetChanged();
                            Toast.makeText(context, "取消占座成功", Toast.LENGTH_LONG).show();
                        } else {
                            ToolUtil.show(context, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 取消定时
     * 
     * @param orderId
     */
    private void cancelRemind(int orderId) {
        // Alarms are matched by request code together with the AlarmReceiver intent, so this
        // cancels only the PendingIntent made with the same code. The callers pass twice the
        // reservation id plus one (sign-in) or twice the reservation id (leave). Any code that
        // schedules these reminders has to use those same two codes.
        Intent intent = new Intent(context, AlarmReceiver.class);
        // With flags 0, getBroadcast returns the existing PendingIntent that matches or makes a
        // new one. Cancelling either one removes alarms set with an equal intent and code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, orderId, intent, 0);
        // 定时器对象
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
    }

    // 该方法是用于获取数据和当前的系统的时间做相比得到的出来必须的时间
    private void getDateOrder(String orderDate) {
        // 得到了时间戳来判断现在的时间和天数小时数
        dateSub = new DateSub();
        // The order time must be in yyyy-MM-dd HH:mm:ss form. If parsing fails, the exception is
        // printed and the fresh DateSub keeps its fields unset.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date datenew = df.parse(orderDate);
            Date nowDate = TimeUtil.getNowSeconds();
            long nowMillis = nowDate.getTime();

            long diff;
            long second;
            long day;
            long hour;
            long min;
            // Whole seconds from now until the order time, split into days, hours, minutes and
            // seconds, with the days then folded into hours. For 90061: day 1, hour 1, min 1,
            // second 1, and hour becomes 25.
            diff = (datenew.getTime() - nowMillis) / 1000L;
            // 得到相差的秒数可以在此基础上进行扩展
            day = diff / (24 * 60 * 60);
            hour = (diff / 3600 - day * 24);
            min = ((diff / 60) - day * 24 * 60 - hour * 60);
            second = (diff - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            hour = hour + day * 24;
            ToolUtil.log("总秒数=" + diff + "天数=" + day + "小时数=" + hour + "分钟数=" + min + "秒数=" + second);
            dateSub.setHour((int) hour);
            dateSub.setMinute((int) min);
            dateSub.setSecond((int) second);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up the signed-in count of every room reservation. An empty list gives 0.
     */
    private int getActualPeople(List<DialogInfoBean> roomList) {
        int value = 0;
        for (DialogInfoBean di : roomList) {
            value += di.getArrivalPeopleNumber();
        }
        return value;
    }

    /**
     * Cached views for type-3 rows (allorderseat_item), including the cancel and register buttons
     * and the two icons that the case 0 branch hides.
     */
    public class ViewHolder {
        private TextView tv_title, tv_time, tv_position, tv_arrive_leave, tv_cancel, tv_change, tv_regist, tv_keep, tv_watch;
        private ImageView tv_watchImg, tv_changeImg;
        private CountDownTimerView timerView;
    }

    /**
     * Cached views for type-2 rows (allorderseat_item_yxs). These rows have no cancel or register
     * buttons and add the headcount and code fields.
     */
    public class ViewHolder2 {
        private TextView tv_title, tv_time, tv_position, tv_arrive_leave, tv_change, tv_keep, tv_watch;
        private ImageView tv_watchImg, tv_changeImg;
        private CountDownTimerView timerView;
        private TextView tv_allorder_people, tv_allorder_code;
    }

    /**
     * Implemented by the host to handle type-2 rows. The adapter only collects the data and calls
     * these methods.
     */
    public interface HomePageCallBack {
        /**
         * Called with the tapped view and the order's room list. It is never called when that list
         * is null.
         */
        public void showYxsRoomDetail(View view, List<DialogInfoBean> roomList);

        /**
         * Called when the change button reads "签到", with the order's info text.
         */
        public void registerYxs(View view, String info);

        /**
         * Called after the leave confirmation, with the tapped row's own timer and its order.
         */
        public void leaveYxs(CountDownTimerView timerview, AllOrder order);
    }

    /**
     * Handles taps only from type-2 rows, which have no anonymous listeners. The action is chosen
     * by view id and, for the change button, by its current label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_watchseat:
            if (callBack != null) {
                int position = (Integer) v.getTag();
                AllOrder order = list.get(position);
                // The room list is read straight from the order here, so a null list means no
                // detail callback at all.
                List<DialogInfoBean> roomList = order.getRoomReservationList();
                if (roomList != null) {
                    callBack.showYxsRoomDetail(v, roomList);
                }
            }
            break;
        case R.id.tv_changeseat:
            // The label set in getView decides the action: "签到" signs in through the callback, and
            // "离席" asks for confirmation first. Any other label does nothing.
            String text = "";
            if (v instanceof TextView) {
                text = ((TextView) v).getText().toString();
            }
            if ("签到".equals(text)) {
                if (callBack != null) {
                    int position = (Integer) v.getTag();
                    AllOrder order = list.get(position);
                    String info = order.getInfo();
                    callBack.registerYxs(v, info);
                }
            } else if ("离席".equals(text)) {
                if (callBack != null) {
                    int position = (Integer) v.getTag();
                    final AllOrder order = list.get(position);
                    // The timer comes from the second tag that getView stored on this button, so
                    // the confirmed leave acts on the tapped row's timer.
                    showLeaveDialog(order, (CountDownTimerView) v.getTag(R.id.timerview_all));
                }
            }
            break;
        }
    }

    /**
     * Asks for confirmation, then passes the order and timer to callBack.leaveYxs. It is only
     * reached after onClick has checked that callBack is set.
     */
    private void showLeaveDialog(final AllOrder order, final CountDownTimerView timerView) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("确定离席吗");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callBack.leaveYxs(timerView, order);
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

}
