/*
 * Shows each Campus by its campus name, one per row. The list position doubles as the item id, so
 * ids follow the list order rather than any campus field.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.Campus;

import java.util.List;

/**
 * 校区下拉列表, 第 0 项是提示 "请选择校区"。drop_down 的根视图就是 TextView。
 */
public class RegistCampusAdapter extends BaseAdapter {
	private List<Campus> list;
	private Context context;

	public RegistCampusAdapter(Context context, List<Campus> list) {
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
		((TextView) convertView).setText(list.get(position).getCampusName());
		return convertView;
	}
}
