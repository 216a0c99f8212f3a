/*
 * Shows each YxsRoom's name and, in a second view, its people range from minPeople to maxPeople.
 * The range is left out for the entry whose name is exactly the all-rooms label. The comparison is
 * an exact string equals, so any other spelling gets a range line.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.YxsRoom;

import java.util.List;

/**
 * 研习室列表, 每行显示名称和可预约人数范围。
 */
public class SeatRoomAdapterYxs extends BaseAdapter {
	private List<YxsRoom> list;
	private Context context;

	public SeatRoomAdapterYxs(Context context, List<YxsRoom> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.building_item, null);
			holder.tv_room = (TextView) convertView.findViewById(R.id.tv_building);
			holder.tv_people = (TextView) convertView.findViewById(R.id.tv_floorinthis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YxsRoom item = list.get(position);
		holder.tv_room.setText(item.getName());
		// 同 SeatRoomAdapter2: "全部自习室" 不显示第二栏, 其余显示可预约人数, 如 "2-6人"
		if (!"全部自习室".equals(item.getName())) {
			// Made visible again because a recycled row may have been hidden for the all-rooms
			// entry.
			holder.tv_people.setVisibility(View.VISIBLE);
			holder.tv_people.setText(item.getMinPeople() + "-" + item.getMaxPeople() + "人");
		} else {
			// Hidden for the all-rooms entry, so it shows only its name and no range.
			holder.tv_people.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_room;
		private TextView tv_people;
	}
}
