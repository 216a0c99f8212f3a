/*
 * Shows the classrooms on one floor of a building for a chosen time window. It reads an
 * OrderToRoom from the fragment arguments, sets the title and asks the server for each classroom's
 * seat counts. Tapping a classroom clears two saved order values and opens SeatActivityOrder with
 * the time window and that classroom's details.
 */
package com.jaltelio.seat.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.activity.SeatActivityOrder;
import com.jaltelio.seat.adapter.SeatRoomAdapter;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.OrderToRoom;
import com.jaltelio.seat.model.OrderToSeatOrder;
import com.jaltelio.seat.model.Room;
import com.jaltelio.seat.utils.JsonUtil;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import callevik.util.TitleUtil;

@SuppressLint("InflateParams") public class FragmentRoom extends Fragment
{

	private ListView lv;
	private List<Room> list;
	private SeatRoomAdapter adapter;
	/**
	 * These are copied from the arguments in onCreateView and are read later by the item click
	 * handler when it builds the next screen's data.
	 */
	private String beginTime, endTime, buildingName;
	private int campusId, buildingId, floor;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	        @Nullable ViewGroup container,
	        @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.seatorder_detail_building, null);

		lv = (ListView)view.findViewById(R.id.lv_seatorder);

		// This needs an OrderToRoom under "orderToRoom" in the arguments, as built by
		// FragmentSeatOrderDetail.roomOrder. Without arguments, or without that entry,
		// onCreateView fails.
		OrderToRoom rd = (OrderToRoom)getArguments().getSerializable(
		        "orderToRoom");

		buildingName = rd.getBuildingName();
		campusId = rd.getCampusId();
		buildingId = rd.getBuildingId();
		floor = rd.getFloor();
		beginTime = rd.getBeginTime();
		endTime = rd.getEndTime();

		// For example, floor 3 gives the title "楼层3".
		TitleUtil.s_setTitleText(getActivity(), "楼层" + floor);
		TitleUtil.s_setTitleBackListener(getActivity());

		list = new ArrayList<Room>();
		loadDate(buildingId, floor, beginTime, endTime);

		return view;
	}

	private void loadDate(int buildingId, int floor, String beginTime,
	        String endTime)
	{

		ToolUtil.log("开始时间=" + beginTime + "结束时间=" + endTime + "楼的id="
		        + buildingId + "层=" + floor);

		// The key and value arrays are read by position, so each value must stay at the same index
		// as its key.
		String[] key = { "buildingId", "floor", "reservationBeginTime",
		        "reservationEndTime" };
		String[] value = { String.valueOf(buildingId), String.valueOf(floor),
		        beginTime, endTime };

		MyHttpUtils.getData(getActivity(), key, value,
		        "selectInfo/selectEachClassroom_TotalSeatsAndRemainSeats",
		        new GetData()
		        {

			        @Override
			        public void onGetData(String result)
			        {
				        // A null result is ignored and no message is shown.
				        if (result != null)
				        {
					        try
					        {
						        JSONObject jsonObject = new JSONObject(result);
						        String strOrder = jsonObject.getString("success");

						        if ("true".equals(strOrder))
						        {
							        String roomResult = jsonObject
							                .getString("list");

							        // This replaces the field. The click listener reads the field
							        // when a tap happens, so positions index the list received
							        // here.
							        list = JsonUtil.fromJsonListRoom(roomResult);
							        if (list != null && !list.isEmpty())
							        {
								        adapter = new SeatRoomAdapter(
								                getActivity(), list);
								        lv.setAdapter(adapter);

								        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
								        {

									        @Override
									        public void onItemClick(
									                AdapterView<?> parent,
									                View view, int position,
									                long id)
									        {
												// The saved seat id is reset to 0 and the random
												// flag to false under the orderSource preferences
												// before each launch, so values from an earlier
												// choice are overwritten.
												SharedPreferencesUtil.saveDataInt(getActivity(),
												        OrderSourceSave.orderSource,
												        OrderSourceSave.seatId,
												        0);
												SharedPreferencesUtil.saveDataBoolean(getActivity(),
														OrderSourceSave.orderSource,
														OrderSourceSave.randomNormalFlag,
														false);
										        Bundle bundle = new Bundle();
										        OrderToSeatOrder ots = new OrderToSeatOrder();
										        ots.setBeginTime(beginTime);
												ots.setEndTime(endTime);
												// The campus-and-building name from the arguments is
												// joined directly with the classroom number, for
												// example "A" + "101" gives "A101".
												ots.setBuildingName(buildingName + list.get(position).getClassroomNum());
										        ots.setClassroomId(list
												        .get(position).getClassroomId());
												ots.setClassroomNum(list.get(position).getClassroomNum());
										        bundle.putSerializable(
										                "orderToSeatOrder", ots);

										        Intent intent = new Intent(
										                getActivity(),
										                SeatActivityOrder.class);
										        intent.putExtras(bundle);
										        startActivity(intent);

									        }

								        });
							        } else
							        {
								        // A successful response with an empty or null list leaves
								        // no adapter set and shows this message.
								        ToolUtil.show(getActivity(), "没有合适座位");
							        }
						        } else
						        {
							        // For an unsuccessful response, the server's "message" is only
							        // logged and the user sees a generic message.
							        ToolUtil.log(jsonObject
							                .getString("message"));
							        ToolUtil.show(getActivity(), "数据异常");
						        }
					        } catch (JSONException e)
					        {
						        e.printStackTrace();
					        }
				        }
			        }
		        });
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	
}
