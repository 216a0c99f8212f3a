/*
 * Builds and shows a dialog whose date and time pickers start at initDateTime, or at the current
 * time when that text does not parse as yyyy-MM-dd HH:mm. The mode suffix picks a start or an end
 * dialog. In end mode the date picker is hidden, and on confirm the date is copied from the first
 * ten characters of the start field. The confirmed value is written to the target field; cancel
 * leaves the field unchanged.
 */
package com.jaltelio.seat.datetimepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.jaltelio.seat.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框, 结果以 "yyyy-MM-dd HH:mm" 写入输入框。
 * mode 以 "End" 结尾 (normalEnd/keepEnd) 时选结束时间: 日期沿用开始时间的日期, 只选时刻。
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final String mode;
	private final String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String mode, String initDateTime) {
		this.activity = activity;
		this.mode = mode;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final EditText target, final EditText start) {
		// The check is case-sensitive, so only modes ending in exactly "End" select the end-time
		// dialog.
		final boolean isEnd = mode.endsWith("End");
		View layout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		Calendar c = Calendar.getInstance();
		try {
			// Any parse failure leaves c at the current time, so the pickers still get a valid
			// starting value.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(initDateTime));
		} catch (Exception e) {
			// 无法解析时从当前时间开始
		}
		// Calendar and DatePicker both count months from zero, so the month passes unchanged here;
		// on confirm, +1 converts it back for the text.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		datePicker.setVisibility(isEnd ? View.GONE : View.VISIBLE);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		return new AlertDialog.Builder(activity).setTitle(isEnd ? "结束时间" : "开始时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Zero-padded with a one-based month: month index 0 and day 5 give
						// "-01-05" after the year.
						String date = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
						String startText = start.getText().toString();
						// If the start field has fewer than 10 characters, the date comes from the
						// hidden date picker, which still holds the initial date.
						if (isEnd && startText.length() >= 10) {
							date = startText.substring(0, 10);
						}
						// Hour 9 and minute 5 give "09:05". The result matches the pattern parsed
						// above, so it can be passed back in as initDateTime.
						target.setText(String.format(Locale.CHINA, "%s %02d:%02d", date, timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
