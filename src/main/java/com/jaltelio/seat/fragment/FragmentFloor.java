/*
 * Lists the floors of one building with seat counts for a chosen time range, and opens the next
 * screen when a floor is tapped. onCreateView reads an OrderToFloor from the arguments, sets the
 * title and calls loadDate. The reply fills list and the adapter, and only then is the item click
 * listener attached. A tap builds an OrderToRoom from the stored fields and the tapped floor, then
 * replaces this fragment with FragmentRoom in the same container.
 */
package com.jaltelio.seat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.adapter.SeatFloorAdapter;
import com.jaltelio.seat.intereface.GetData;
import com.jaltelio.seat.model.Floor;
import com.jaltelio.seat.model.OrderSourceSave;
import com.jaltelio.seat.model.OrderToFloor;
import com.jaltelio.seat.model.OrderToRoom;
import com.jaltelio.seat.utils.JsonUtil;
import com.jaltelio.seat.utils.MyHttpUtils;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import callevik.util.TitleUtil;

public class FragmentFloor extends Fragment {
	private int buildingId;
	private int campusId;
	private String beginTime;
	private String endTime;
	/**
	 * Captured in onCreate and later used as the container for ft.replace, so FragmentRoom takes
	 * this fragment's place.
	 */
	public int _id;

	private ListView lv;
	private List<Floor> list;
	private SeatFloorAdapter adapter;
	private String source;
	private String buildingName;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_id = getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.seatorder_detail_building, null);

		lv = (ListView) view.findViewById(R.id.lv_seatorder);

		/* 获取传过来的值 */
		OrderToFloor otf = (OrderToFloor) getArguments().getSerializable("orderToFloor");
		buildingName = otf.getBuildingName();
		campusId = otf.getCampusId();
		buildingId = otf.getBuildingId();
		beginTime = otf.getBeginTime();
		endTime = otf.getEndTime();
		source = otf.getSource();

		// Drops the name's last character, so "ABC" becomes "AB". An empty name makes substring(0,
		// -1) throw.
		TitleUtil.s_setTitleText(getActivity(), buildingName.substring(0, buildingName.length() - 1));
		TitleUtil.s_setTitleBackListener(getActivity());

		// Starts empty and is replaced by the parsed reply. The click listener reads whichever
		// list is current at tap time.
		list = new ArrayList<>();
		loadDate(buildingId, beginTime, endTime);

		return view;
	}

	private void loadDate(int buildingId, String beginTime, String endTime) {
		String[] key = { "buildingId", "reservationBeginTime", "reservationEndTime" };
		String[] value = { String.valueOf(buildingId), beginTime, endTime };

		MyHttpUtils.getData(getActivity(), key, value, "selectInfo/selectEachClassroom_TotalSeatsAndRemainSeats", new GetData() {
			@Override
			public void onGetData(String result) {
				// A null reply is ignored without any message.
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String strOrder = jsonObject.getString("success");

						// A reply without success reaches the same toast as an empty floor list,
						// so the two cases look the same to the user.
						if ("true".equals(strOrder)) {
							String roomResult = jsonObject.getString("list");

							list = JsonUtil.fromJsonListFloor(roomResult);
							if (list != null && !list.isEmpty()) {
								adapter = new SeatFloorAdapter(getActivity(), list);
								lv.setAdapter(adapter);

								// Attached only when at least one floor came back, so an empty
								// result leaves rows untappable.
								lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// When the stored order source is "orderNormal", which is
										// also the default if none is saved, randomNormalFlag is
										// reset to false before moving on.
										if ("orderNormal".equals(SharedPreferencesUtil.getDataString(getActivity(), OrderSourceSave.orderSource, OrderSourceSave.orderSource, "orderNormal"))) {
											SharedPreferencesUtil.saveDataBoolean(getActivity(), OrderSourceSave.orderSource, OrderSourceSave.randomNormalFlag, false);
										}

										FragmentTransaction ft = getFragmentManager().beginTransaction();
										Bundle bundle = new Bundle();
										OrderToRoom rd = new OrderToRoom();
										// The fields are named explicitly because loadDate's
										// parameters share their names. Both hold the same values
										// here.
										rd.setBeginTime(FragmentFloor.this.beginTime);
										rd.setEndTime(FragmentFloor.this.endTime);

										// Builds the next title from the full building name plus
										// floor, e.g. name "X" and floor 3 give "X3层".
										rd.setBuildingName(buildingName + list.get(position).getFloor() + "层");
										rd.setCampusId(campusId);
										rd.setBuildingId(FragmentFloor.this.buildingId);
										rd.setFloor(list.get(position).getFloor());
										bundle.putSerializable("orderToRoom", rd);

										Fragment tempFragment = new FragmentRoom();
										tempFragment.setArguments(bundle);
										ft.replace(_id, tempFragment);
										ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
										// With the back-stack entry, going back returns to this
										// floor list.
										ft.addToBackStack(null);
										ft.commit();// 不可忽略, 不然无效

									}

								});

							}
							else {
								ToolUtil.show(getActivity(), "没有合适座位");
							}
						}
						else {
							ToolUtil.show(getActivity(), "没有合适座位");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
