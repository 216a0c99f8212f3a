/*
 * Renders OrderStatus records into orderstatus_item rows that show the place, the reservation time
 * and a status image with an optional reason. getView reuses inflated rows through a ViewHolder
 * kept in the view tag. It formats the begin and end timestamps into one two-line label and picks
 * the image and reason text from the integer state.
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
import com.jaltelio.seat.model.OrderStatus;

import java.util.List;

public class OrderStatusAdapter extends BaseAdapter {

	private List<OrderStatus> list;
	private Context context;

	public OrderStatusAdapter(Context context, List<OrderStatus> list) {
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

			// convert和tag绑定
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderStatus seat = list.get(position);
		String seat_position = seat.getInfo();
		String seat_time = seat.getSreservationBeginTime();
		int seat_status = seat.getState();
		holder.tv_position.setText(seat_position);
		//skd2013-02-12 16:00:00
		//19-22
		// 2013-02-12
		holder.tv_time.setText(seat_time.substring(11, 16)
				+ "-"
				+ seat.getSreservationEndTime().substring(11, 16)
				+ "\n"
				+ seat_time.substring(0,11));

		// State 1 uses the plain record image and removes the reason view from the layout with
		// GONE; states 2 to 5 use the second image and show a reason text specific to each state.
		if (1 == seat_status) {
			holder.tv_status.setBackgroundResource(R.drawable.recordstatus);
			holder.tv_reason.setVisibility(View.GONE);
		} else if (2 == seat_status) {
			holder.tv_status.setBackgroundResource(R.drawable.recordstatus2);
			holder.tv_reason.setVisibility(View.VISIBLE);
			holder.tv_reason.setText("迟到");
		}else if (3 == seat_status) {
			holder.tv_status.setBackgroundResource(R.drawable.recordstatus2);
			holder.tv_reason.setVisibility(View.VISIBLE);
			holder.tv_reason.setText("临时离开未归");
		}else if (4 == seat_status) {
			holder.tv_status.setBackgroundResource(R.drawable.recordstatus2);
			holder.tv_reason.setVisibility(View.VISIBLE);
			holder.tv_reason.setText("午饭离开未归");
		}else if (5 == seat_status) {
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
	}

	
}
