/*
 * Reuses the building_item layout but hides its second text view, so each row shows only a floor
 * label. Floor 0 becomes SeatConstant.ALL_FLOOR, and any other floor becomes its number with the
 * floor suffix. A ViewHolder in the tag keeps both views for recycled rows.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.Floor2;
import com.jaltelio.seat.widget.SeatConstant;

import java.util.List;

/**
 * 楼层选择列表, 楼层 0 为 "全部楼层"。
 */
public class SeatFloorAdapter2 extends BaseAdapter {
	private List<Floor2> list;
	private Context context;

	public SeatFloorAdapter2(Context context, List<Floor2> list) {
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
			holder.tv_floorinthis = (TextView) convertView.findViewById(R.id.tv_floorinthis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Floor2 item = list.get(position);
		// 楼层 0 表示全部楼层
		holder.tv_floor.setText(item.getFloor() == 0 ? SeatConstant.ALL_FLOOR : item.getFloor() + "层");
		// Hidden on every bind, because building_item is shared with adapters that show this view,
		// and its default visibility is whatever the layout declares.
		holder.tv_floorinthis.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_floor;
		private TextView tv_floorinthis;
	}
}
