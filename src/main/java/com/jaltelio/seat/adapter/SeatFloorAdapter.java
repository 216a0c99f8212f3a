/*
 * Reuses the building_item row layout. Its first text view gets the floor number with a floor
 * suffix, and its second gets the rest/total seat pair. A ViewHolder kept in the row tag saves
 * lookups on recycled rows.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.Floor;

import java.util.List;

/**
 * 楼层列表, 每行显示楼层和剩余/总座位数。
 */
public class SeatFloorAdapter extends BaseAdapter {
	private List<Floor> list;
	private Context context;

	public SeatFloorAdapter(Context context, List<Floor> list) {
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
			holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_building);
			holder.tv_rest = (TextView) convertView.findViewById(R.id.tv_floorinthis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Floor item = list.get(position);
		// The int and the suffix are joined into one string, so floor 3 shows as "3" followed by
		// the suffix. Passing a bare int to setText would instead look it up as a resource id.
		holder.tv_floor.setText(item.getFloor() + "层");
		// 剩余/总座位, 如 "12/40"
		holder.tv_rest.setText(item.getRest() + "/" + item.getTotal());
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_floor;
		private TextView tv_rest;
	}
}
