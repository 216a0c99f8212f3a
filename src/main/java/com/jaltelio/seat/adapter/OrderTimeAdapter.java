/*
 * Binds date-time strings to a row of date buttons, showing each as its month-day part. The row
 * whose position equals the index saved in the OrderTimeSave preference is highlighted. That index
 * is read again on every getView, so a caller moves the highlight by writing the preference and
 * refreshing the adapter.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.OrderTimeSave;
import com.jaltelio.seat.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * 可预约日期条 ("yyyy-MM-dd HH:mm:ss" 显示为 "MM-dd")。选中的位置由调用方存入 OrderTimeSave 偏好。
 */
public class OrderTimeAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public OrderTimeAdapter(Context context, List<String> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_time_item, null);
			// The TextView itself is stored as the tag, so recycled rows skip findViewById.
			convertView.setTag(convertView.findViewById(R.id.tv_tomorrow2));
		}
		TextView tv = (TextView) convertView.getTag();
		// Characters 5 to 9 are the MM-dd part of a yyyy-MM-dd string; a string shorter than 10
		// characters throws.
		tv.setText(list.get(position).substring(5, 10));
		// Defaults to 0, so with nothing saved the first date is highlighted.
		int sel = SharedPreferencesUtil.getDataInt(context, OrderTimeSave.orderTime, OrderTimeSave.time, 0);
		tv.setBackgroundResource(sel == position ? R.drawable.shape_button_order_select
				: R.drawable.shape_button_order_unselect);
		return convertView;
	}
}
