/*
 * Shows one plain string per row in the record_category_item layout. getCount returns 0 for a null
 * list, but getItem and getView assume a non-null list and a position in range.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;

import java.util.List;

/**
 * 记录筛选项 ("全部"/"正常"/"异常")。
 */
public class RecordAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public RecordAdapter(Context context, List<String> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.record_category_item, null);
			// The text view is stored as the tag, so a recycled row reuses it without calling
			// findViewById again.
			convertView.setTag(convertView.findViewById(R.id.tv_settime_item2));
		}
		((TextView) convertView.getTag()).setText(list.get(position));
		return convertView;
	}
}
