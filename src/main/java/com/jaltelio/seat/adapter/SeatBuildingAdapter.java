/*
 * Each row joins the campus and building names into one label and shows a second text view only
 * for buildings whose lock value is 2. A private ViewHolder stored in the row's tag keeps both
 * views, so recycled rows skip the lookups.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.Building;

import java.util.List;

/**
 * 校区+图书馆列表; 不开放的图书馆 (buildingLock == 2) 另加标注。
 */
public class SeatBuildingAdapter extends BaseAdapter {
	private List<Building> list;
	private Context context;

	public SeatBuildingAdapter(Context context, List<Building> list) {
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
			holder.tv_building = (TextView) convertView.findViewById(R.id.tv_building);
			holder.tv_lock = (TextView) convertView.findViewById(R.id.tv_floorinthis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Building item = list.get(position);
		// Plain concatenation with no separator: campus "East" and building "Library" give
		// "EastLibrary".
		holder.tv_building.setText(item.getCampusName() + item.getBuildingName());
		// buildingLock 为 2 表示该图书馆不开放
		holder.tv_lock.setVisibility(item.getBuildingLock() == 2 ? View.VISIBLE : View.GONE);
		// The text is the same on every bind. Visibility is set just above on both branches, so a
		// recycled row from a locked building does not keep showing the label for an open one.
		holder.tv_lock.setText("不开放");
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_building;
		private TextView tv_lock;
	}
}
