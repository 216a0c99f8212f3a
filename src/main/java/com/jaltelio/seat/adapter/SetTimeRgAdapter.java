package com.jaltelio.seat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.SetRemindSave;
import com.jaltelio.seat.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * 提醒时间选项; 选中位置由 FragmentSetTimeRg 存在 SetRemindSave.setTimeRegist 偏好中。
 */
public class SetTimeRgAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;

	public SetTimeRgAdapter(Context context, List<String> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.settimerg_item, null);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_settimerg_item);
			holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_settimerg_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = list.get(position);
		holder.tv_time.setText(item);
		// 标出已保存的选项 (默认第 0 项, 即 "5分钟")
		int sel = SharedPreferencesUtil.getDataInt(context, SetRemindSave.setTimeRegist, SetRemindSave.setTimePosition, 0);
		holder.iv_mark.setBackgroundResource(sel == position ? R.drawable.icon_person : 0);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_time;
		private ImageView iv_mark;
	}
}
