/*
 * Shows reminder time options and puts a mark image on the row whose position matches the saved
 * one. The public constructor supplies the leave-reminder layout, view ids, preference file and
 * mark drawable. The protected constructor lets SetTimeRgAdapter pass its own values, and getView
 * reads only these fields, so both adapters share the binding code. The saved position is read
 * again on every bind.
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
import com.jaltelio.seat.model.SetRemindSave;
import com.jaltelio.seat.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * 提醒时间选项; 选中位置由 FragmentSettingTime 存在 SetRemindSave.setTimeLeave 偏好中。
 */
public class SetTimeLeAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	/**
	 * Layout and view ids are used by getView to inflate and find the row views; mark is the
	 * drawable shown on the selected row.
	 */
	private final int layout, textId, markId, mark;
	/**
	 * Name of the preferences file that holds the saved position under the
	 * SetRemindSave.setTimePosition key.
	 */
	private final String prefFile;

	public SetTimeLeAdapter(Context context, List<String> list) {
		this(context, list, R.layout.settime_item, R.id.tv_settime_item, R.id.iv_settime_item, SetRemindSave.setTimeLeave, R.drawable.yes);
	}

	// 行布局、偏好文件和选中标记由子类 (签到提醒) 另给
	protected SetTimeLeAdapter(Context context, List<String> list, int layout, int textId, int markId, String prefFile, int mark) {
		this.list = list;
		this.context = context;
		this.layout = layout;
		this.textId = textId;
		this.markId = markId;
		this.prefFile = prefFile;
		this.mark = mark;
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
			convertView = LayoutInflater.from(context).inflate(layout, null);
			holder.tv_time = (TextView) convertView.findViewById(textId);
			// markId must name an ImageView inside layout, given this cast.
			holder.iv_mark = (ImageView) convertView.findViewById(markId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = list.get(position);
		holder.tv_time.setText(item);
		// 标出已保存的选项 (默认第 0 项, 即 "5分钟")
		int sel = SharedPreferencesUtil.getDataInt(context, prefFile, SetRemindSave.setTimePosition, 0);
		// Resource 0 clears the background, so a recycled row that is not selected loses the mark
		// it may have shown before.
		holder.iv_mark.setBackgroundResource(sel == position ? mark : 0);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_time;
		private ImageView iv_mark;
	}
}
