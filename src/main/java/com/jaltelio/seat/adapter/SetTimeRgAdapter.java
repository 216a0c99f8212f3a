/*
 * Sign-in reminder variant of SetTimeLeAdapter. It passes its own row layout, view ids, the
 * setTimeRegist preference file and the icon_person mark to the shared constructor.
 */
package com.jaltelio.seat.adapter;

import android.content.Context;

import com.jaltelio.seat.R;
import com.jaltelio.seat.model.SetRemindSave;

import java.util.List;

/**
 * 签到提醒时间选项; 选中位置由 FragmentSetTimeRg 存在 SetRemindSave.setTimeRegist 偏好中。
 */
public class SetTimeRgAdapter extends SetTimeLeAdapter {
	public SetTimeRgAdapter(Context context, List<String> list) {
		super(context, list, R.layout.settimerg_item, R.id.tv_settimerg_item, R.id.iv_settimerg_item, SetRemindSave.setTimeRegist, R.drawable.icon_person);
	}
}
