/*
 * Draws seat_item images for Seat rows using the same state, leave-flag and sex rules as
 * SeatAdapter. It overrides the image only when the stored order source is "orderNormal" and the
 * stored seat id matches. Rows are reused through a ViewHolder kept in the tag, and the background
 * is cleared before each bind.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.Seat;

import java.util.List;

public class SeatAdapter2 extends BaseAdapter {

	private List<Seat> list;
	private Context context;

	public SeatAdapter2(Context context, List<Seat> list) {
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
					R.layout.seat_item, null);
			holder.iv_seat = (ImageView) convertView
					.findViewById(R.id.iv_seat);
			// convert和tag绑定
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Seat seat = list.get(position);
		 int seatId=seat.getSeatId();

		// Seat id -2, or a state without an image, gets no background; a recycled view is cleared
		// of its last image.
		holder.iv_seat.setBackgroundResource(0);
		if (-2 != seatId) {
			// States 1 and 2 show the empty seat. State 3 chooses between "here" and "leave"
			// images by leave flag 0, and between male and female by sex 1. Other states keep the
			// cleared background.
			switch (list.get(position).getState()) {

			case 1:// 1为无人在占
				holder.iv_seat.setBackgroundResource(R.drawable.seatnoperson);
				break;
			case 2:// 2为未下发
				holder.iv_seat.setBackgroundResource(R.drawable.seatnoperson);
				break;
			case 3:// 3为预约中有人在占

				if (0 == list.get(position).getLeaveFlag()) {// 在座位上
					if (1 == list.get(position).getUserSex()) {// 男
						holder.iv_seat
								.setBackgroundResource(R.drawable.seatmanhere);
					} else {
						holder.iv_seat
								.setBackgroundResource(R.drawable.womanhere);
					}
				} else {// 不在座位上
					if (1 == list.get(position).getUserSex()) {// 男
						holder.iv_seat
								.setBackgroundResource(R.drawable.seatmanleave);
					} else {
						holder.iv_seat
								.setBackgroundResource(R.drawable.womanleave);
					}
				}

				break;
			default:
				break;
			}
			// A missing orderSource counts as "orderNormal" through the default, so the highlight
			// then depends only on seatId matching; a missing seatId reads as -1.
			SharedPreferences sp = context.getSharedPreferences("orderSource", Context.MODE_PRIVATE);
			if ("orderNormal".equals(sp.getString("orderSource", "orderNormal")) &&
					sp.getInt("seatId", -1) == seat.getSeatId()) {
				holder.iv_seat.setBackgroundResource(R.drawable.seatperson);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_seat;
	}
}
