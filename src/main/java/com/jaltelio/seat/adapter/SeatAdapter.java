/*
 * Draws one seat_item image per Seat, choosing its background from the seat's state, leave flag
 * and user sex, then overriding it for the seat stored in the "orderSource" preferences. Rows are
 * reused through a ViewHolder kept in the view tag. The preference file is read on every bind, so
 * a changed seat id or source shows on the next redraw.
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

public class SeatAdapter extends BaseAdapter {

	private List<Seat> list;
	private Context context;

	public SeatAdapter(Context context, List<Seat> list) {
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
		int seatId = list.get(position).getSeatId();
		// Seat id -2, or a state without an image, gets no background, as a fresh cell has none; a
		// recycled view is cleared of the image it last drew.
		holder.iv_seat.setBackgroundResource(0);
		// Seats with id -2 skip both the state image and the preference check.
		if (-2 != seatId) {
			switch (list.get(position).getState()) {

			// States 1 and 2 share the empty-seat image. State 3 picks one of four images: leave
			// flag 0 selects the "here" pair, and user sex 1 selects the male image, any other
			// value the female one.
			case 1:// 1为无人在占
				holder.iv_seat.setBackgroundResource(R.drawable.seatnoperson);
				break;
			case 2:// 2为未下发
				holder.iv_seat.setBackgroundResource(R.drawable.seatnoperson);
				break;
			case 3:// 3为预约中有人在占
				// 判断用户是否在座位上
				if (0 == list.get(position).getLeaveFlag()) {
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
			// Only the sources "orderChange" and "ordered" override the image. The stored seatId
			// defaults to -1, so with nothing stored only a seat whose id is -1 would match.
			SharedPreferences sp = context.getSharedPreferences("orderSource", Context.MODE_PRIVATE);
			String source=sp.getString("orderSource","orderNormal");
			if ("orderChange".equals(source) &&
					sp.getInt("seatId", -1)== list.get(position).getSeatId()) {
				holder.iv_seat.setBackgroundResource(R.drawable.seatperson);
			}else if("ordered".equals(source) &&
					sp.getInt("seatId", -1)== list.get(position).getSeatId()){
				holder.iv_seat.setBackgroundResource(R.drawable.seatperson);
			}
		}
		return convertView;
	}


	public class ViewHolder {
		private ImageView iv_seat;
	}
}
