/*
 * Shows the classrooms of one building with their remaining and total seats for a chosen time
 * window, and opens the seat screen for the room the user taps. onCreate reads an OrderToRoom
 * extra into fields, shows the building name as the title and calls loadDate. The loadDate
 * callback parses the JSON reply into the list field and binds MyAdapter to the ListView. The item
 * click listener is set only after a non-empty reply; it reads that same list by position, writes
 * order-source preferences and starts SeatActivityOrder with an OrderToSeatOrder built from the
 * saved times and the chosen room. The activity also adds itself to
 * CloseActivityClass.activityList when created.
 */
package com.jaltelio.seat.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.OrderToRoom;
import com.jaltelio.seat.model.OrderToSeatOrder;
import com.jaltelio.seat.model.RoomAndFloor;
import com.jaltelio.seat.utils.CloseActivityClass;
import com.jaltelio.seat.utils.JsonUtil;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowRoomActivity extends Activity {

    /**
     * Rooms from the last successful reply; the adapter and the click listener both index into
     * this list, so replacing it without rebinding the adapter would let them disagree.
     */
    private List<RoomAndFloor> list;
    private ListView lv;
    private MyAdapter adapter;
    private TextView tv_seat_title_order_1;
    private String buildingName;
    private int campusId;
    private int buildingId;
    private int floor;
    /**
     * Time window sent to the server and passed on unchanged to the seat screen.
     */
    private String beginTime;
    private String endTime;
    private ImageView iv_seat_back_order_1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivityClass.activityList.add(ShowRoomActivity.this);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before content is set, so requestWindowFeature has to
        // stay above this call.
        setContentView(R.layout.activityshowroom);
        lv = (ListView) findViewById(R.id.lv_showroom);
        iv_seat_back_order_1 = (ImageView) findViewById(R.id.iv_seat_back_order_1);
        iv_seat_back_order_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instrumentation's synchronous key injection may not run on the main thread, so a
                // short-lived thread injects a BACK key down and up; failures are only logged.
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
            }
        });
        tv_seat_title_order_1 = (TextView) findViewById(R.id.tv_seat_title_order_1);

        Bundle bundle = new Bundle();
        // Requires the starting intent to carry extras with a serializable OrderToRoom under
        // "orderToRoom"; without them this line throws and the activity fails to start.
        OrderToRoom orderToRoom =(OrderToRoom) getIntent().getExtras().getSerializable("orderToRoom");
        buildingName = orderToRoom.getBuildingName();
        campusId = orderToRoom.getCampusId();
        buildingId =orderToRoom.getBuildingId();
        floor = orderToRoom.getFloor();
        beginTime = orderToRoom.getBeginTime();
        endTime = orderToRoom.getEndTime();

        tv_seat_title_order_1.setText(buildingName);
        // The list starts empty, so it is never null before the reply arrives.
        list = new ArrayList<RoomAndFloor>();
        loadDate(buildingId, floor, beginTime, endTime);
    }

    /**
     * Sends building id, begin time and end time as parallel key and value arrays to the classroom
     * seat-count endpoint; key[i] pairs with value[i], so both arrays must keep the same order and
     * length. The callback does nothing when result is null.
     */
    private void loadDate(int buildingId, int floor, String beginTime, String endTime) {

        String[] key = {"buildingId", "reservationBeginTime", "reservationEndTime"};
        String[] value = {String.valueOf(buildingId), beginTime, endTime};
        MyHttpUtils.getData(this, key, value, "selectInfo/selectEachClassroom_TotalSeatsAndRemainSeats", new GetData() {
            @Override
            public void onGetData(String result) {
                //解析返回数据
                if (null != result) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // Success is checked by string comparison, so only a "success" value that
                        // reads exactly true continues; otherwise the server message is logged and
                        // a data-error toast is shown.
                        String strOrder = jsonObject.getString("success");
                        if ("true".equals(strOrder)) {
                            String roomResult = jsonObject.getString("list");
                            list = JsonUtil.fromJsonListRoomandFloor(roomResult);
                            // A null or empty room list leaves the ListView without an adapter and
                            // only shows the no-suitable-seat toast.
                            if (list != null && !list.isEmpty()) {
                                adapter = new MyAdapter(list);
                                lv.setAdapter(adapter);
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                              @Override
                                                              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                                  // The order source defaults to "orderNormal" when
                                                                  // nothing is stored.
                                                                  String orderSource = SharedPreferencesUtil.getDataString(ShowRoomActivity.this, OrderSourceSave.orderSource, OrderSourceSave.orderSource, "orderNormal");
                                                                  if("orderNormal".equals(orderSource)){
                                                                      SharedPreferencesUtil.saveDataBoolean(ShowRoomActivity.this,OrderSourceSave.orderSource,OrderSourceSave.randomNormalFlag,false);
                                                                  }
                                                                  // Whatever the source, the stored seat id is reset
                                                                  // to 0 and the random flag is cleared before the
                                                                  // seat screen opens.
                                                                  SharedPreferencesUtil.saveDataInt(ShowRoomActivity.this, OrderSourceSave.orderSource, OrderSourceSave.seatId, 0);
                                                                  SharedPreferencesUtil.saveDataBoolean(ShowRoomActivity.this,OrderSourceSave.orderSource,OrderSourceSave.randomNormalFlag,false);

                                                                  Bundle bundle = new Bundle();
                                                                  OrderToSeatOrder ots = new OrderToSeatOrder();
                                                                  ots.setBeginTime(beginTime);
                                                                  ots.setEndTime(endTime);
                                                                  // The seat screen title joins building name and room
                                                                  // number with no separator; for example, "Library"
                                                                  // and "302" give "Library302".
                                                                  ots.setBuildingName(buildingName+list.get(position).getClassroomNum());
                                                                  ots.setClassroomId(list.get(position).getClassroomId());
                                                                  ots.setClassroomNum(list.get(position).getClassroomNum());
                                                                  bundle.putSerializable("orderToSeatOrder", ots);

                                                                  Intent intent = new Intent(ShowRoomActivity.this, SeatActivityOrder.class);
                                                                  intent.putExtras(bundle);
                                                                  startActivity(intent);
                                                              }
                                                          });
                            } else {
                                ToolUtil.show(ShowRoomActivity.this, "没有合适座位");
                            }
                        } else {
                            // If the reply has no "message" key, getString throws here, the catch
                            // below prints the trace, and no toast appears.
                            ToolUtil.log(jsonObject.getString("message"));
                            ToolUtil.show(ShowRoomActivity.this, "数据异常");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }
            }
        });

    }

    /**
     * Binds each RoomAndFloor to a building_item_2 row and caches its three text views in a
     * ViewHolder stored as the row's tag, so recycled rows skip findViewById.
     */
    public class MyAdapter extends BaseAdapter {
        private List<RoomAndFloor> list;

        public MyAdapter(List<RoomAndFloor> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of a crash.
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShowRoomActivity.this).inflate(R.layout.building_item_2, null);
                holder.tv_building_2 = (TextView) convertView.findViewById(R.id.tv_building_2);
                holder.tv_floorinthis_2 = (TextView) convertView.findViewById(R.id.tv_floorinthis_2);
                holder.tv_floorinthis_3 = (TextView) convertView.findViewById(R.id.tv_floorinthis_3);
                //convert和tag绑定
                convertView.setTag(holder);

            } else {
                // For a recycled row the holder comes from the tag; all three texts are rewritten
                // below, so no values from the previous row remain.
                holder = (ViewHolder) convertView.getTag();
            }
           RoomAndFloor room =list.get(position);
            String roomNum = room.getClassroomNum();
            int floor = room.getFloor();
            int rest = room.getRest();
            int totle = room.getTotal();
            holder.tv_building_2.setText(roomNum);
            // Floor 3 shows as "3层"; 12 remaining of 40 shows as "12/40".
            holder.tv_floorinthis_2.setText(floor+"层");
            holder.tv_floorinthis_3.setText(rest+ "/" + totle);
            return convertView;
        }

        public class ViewHolder {
            private TextView tv_building_2;
            private TextView tv_floorinthis_2;
            private TextView tv_floorinthis_3;

        }
    }
}
