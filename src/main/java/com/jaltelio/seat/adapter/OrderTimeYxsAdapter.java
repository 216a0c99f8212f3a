/*
 * Shows each DataInfo's date as its month-day part and colours each row from that item's own
 * isSelect flag, so any number of dates can be highlighted at once. The caller changes the flags
 * and then refreshes the adapter.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.fragment.BaseYxsFragment.DataInfo;

import java.util.List;

/**
 * 研习室可预约日期条, 可多选: 选中状态由每个 DataInfo 的 isSelect 决定。
 */
public class OrderTimeYxsAdapter extends BaseAdapter {
	private List<DataInfo> list;
	private Context context;

	public OrderTimeYxsAdapter(Context context, List<DataInfo> list) {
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
			// The TextView is kept as the tag, so recycled rows reuse it without another lookup.
			convertView.setTag(convertView.findViewById(R.id.tv_tomorrow2));
		}
		TextView tv = (TextView) convertView.getTag();
		// getDate must be a yyyy-MM-dd string of at least 10 characters; characters 5 to 9 give
		// MM-dd, and a shorter date throws.
		tv.setText(list.get(position).getDate().substring(5, 10));
		tv.setBackgroundResource(list.get(position).isSelect() ? R.drawable.shape_button_order_select
				: R.drawable.shape_button_order_unselect);
		return convertView;
	}
}
