/*
 * Lists OrderStatus entries one per line, each showing its begin date and time to the minute, then
 * its end time of day.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.OrderStatus;

import java.util.List;

/**
 * 该座位已被他人预约的时段。
 */
public class SetNotArriveTimeAdapter extends BaseAdapter {
	private List<OrderStatus> list;
	private Context context;

	public SetNotArriveTimeAdapter(Context context, List<OrderStatus> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.settime_notarrive_item, null);
			// The text view is kept as the tag, so recycled rows skip the lookup.
			convertView.setTag(convertView.findViewById(R.id.tv_settimer_notarrive));
		}
		// Both times must be yyyy-MM-dd HH:mm:ss strings of at least 16 characters. Begin keeps
		// characters 0 to 15 and end keeps 11 to 15, so the end date is dropped, and an interval
		// that crosses midnight shows only its end clock time.
		OrderStatus os = list.get(position);
		// "2013-02-12 16:00:00" 到 "2013-02-12 19:00:00" 显示为 "2013-02-12 16:00 - 19:00"
		((TextView) convertView.getTag()).setText(os.getSreservationBeginTime().substring(0, 16)
				+ " - " + os.getSreservationEndTime().substring(11, 16));
		return convertView;
	}
}
