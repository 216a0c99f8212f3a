/*
 * Renders YXSRecord rows into the same orderstatus_item layout as the order status list, adding a
 * line with the actual arrival count. Rows are reused through a ViewHolder kept in the view tag.
 * Each bind sets the place, a two-line time label, the arrival count, and a status image plus
 * reason chosen from the state string. setList replaces the backing list without notifying the
 * view.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.YXSRecord;

import java.util.List;

public class OrderStatusYXSAdapter extends BaseAdapter {

	private List<YXSRecord> list;
	private Context context;

	/**
	 * The getter and setter let a caller swap the records; a notifyDataSetChanged call is still
	 * needed afterwards for the list to redraw.
	 */
	public List<YXSRecord> getList() {
		return list;
	}

	public void setList(List<YXSRecord> list) {
		this.list = list;
	}

	public OrderStatusYXSAdapter(Context context, List<YXSRecord> list) {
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
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.orderstatus_item, null);
			holder.tv_position = (TextView) convertView
					.findViewById(R.id.tv_seat_position);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_seat_time);
			holder.tv_status = (ImageView) convertView
					.findViewById(R.id.tv_seat_status);
			holder.tv_reason = (TextView) convertView
					.findViewById(R.id.tv_reason);
			holder.tv_arrival_people = (TextView) convertView
					.findViewById(R.id.tv_arrival_people);

			// convert和tag绑定
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YXSRecord seat = list.get(position);
		String seat_position = seat.getInfo();
		String seat_time = seat.getTime();
		String state = seat.getState();
		holder.tv_position.setText(seat_position);
		// skd2013-02-12 16:00:00
		// 19-22
		// 2013-02-12
		holder.tv_time.setText(seat_time.substring(11) + "\n"
				 + seat_time.substring(0, 10));

		holder.tv_arrival_people.setText("实际到达人数:"+seat.getArrivalPeopleNumber());
		
		// State is compared as text, "1" to "5". "1" hides the reason with INVISIBLE, which keeps
		// its space, unlike the GONE used by the order status list; "2" to "5" show the second
		// image and a reason text specific to each state.
		if ("1".equals(state)) {
			holder.tv_status.setBackgroundResource(R.drawable.recordstatus);
			holder.tv_reason.setVisibility(View.INVISIBLE);
		} else if ("2".equals(state)) {
			holder.tv_status.setBackgroundResource(R.drawable.recordstatus2);
			holder.tv_reason.setVisibility(View.VISIBLE);
			holder.tv_reason.setText("迟到");
		} else if ("3".equals(state)) {
			holder.tv_status.setBackgroundResource(R.drawable.recordstatus2);
			holder.tv_reason.setVisibility(View.VISIBLE);
			holder.tv_reason.setText("临时离开未归");
		} else if ("4".equals(state)) {
			holder.tv_status.setBackgroundResource(R.drawable.recordstatus2);
			holder.tv_reason.setVisibility(View.VISIBLE);
			holder.tv_reason.setText("午饭离开未归");
		} else if ("5".equals(state)) {
			holder.tv_status.setBackgroundResource(R.drawable.recordstatus2);
			holder.tv_reason.setVisibility(View.VISIBLE);
			holder.tv_reason.setText("晚饭离开未归");
		}
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_position;
		private TextView tv_time;
		private ImageView tv_status;
		private TextView tv_reason;
		private TextView tv_arrival_people;
	}

}
