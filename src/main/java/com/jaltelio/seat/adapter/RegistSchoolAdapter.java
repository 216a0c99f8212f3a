/*
 * Shows each School by its name, one per row. The list position doubles as the item id, so ids
 * follow the list order rather than any school field.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.School;

import java.util.List;

/**
 * 学校下拉列表, 第 0 项是提示 "请选择学校"。drop_down 的根视图就是 TextView。
 */
public class RegistSchoolAdapter extends BaseAdapter {
	private List<School> list;
	private Context context;

	public RegistSchoolAdapter(Context context, List<School> list) {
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
			// The inflated root is cast straight to TextView, so drop_down must keep a TextView as
			// its root or binding throws ClassCastException.
			convertView = LayoutInflater.from(context).inflate(R.layout.drop_down, null);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
