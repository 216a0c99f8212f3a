/*
 * Binds Room objects to the building_item_room layout and splits the seat count across two views:
 * the rest count on its own, and the total with a leading slash. A ViewHolder in the row tag keeps
 * all three views for recycled rows.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.Room;

import java.util.List;

/**
 * 某楼层的自习室列表, 每行显示自习室和剩余/总座位数。
 */
public class SeatRoomAdapter extends BaseAdapter {
	private List<Room> list;
	private Context context;

	public SeatRoomAdapter(Context context, List<Room> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.building_item_room, null);
			holder.tv_room = (TextView) convertView.findViewById(R.id.tv_building_r);
			holder.tv_rest = (TextView) convertView.findViewById(R.id.tv_building_seated_r);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_building_all_r);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Room item = list.get(position);
		holder.tv_room.setText(item.getClassroomNum());
		// 同 ShowRoomActivity: 剩余/总座位, 如 "12" + "/40"
		holder.tv_rest.setText(String.valueOf(item.getRest()));
		// Joining "/" with the total already yields a String. The rest count above goes through
		// String.valueOf because setText with a bare int looks up a string resource id.
		holder.tv_total.setText("/" + item.getTotal());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_room;
		private TextView tv_rest;
		private TextView tv_total;
	}
}
