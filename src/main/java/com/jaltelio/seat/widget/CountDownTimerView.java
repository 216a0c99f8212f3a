/*
 * Counts a remaining time down once a second on the main thread. setTime stops any running count
 * and sets the total seconds; start posts the first tick a second later, and each tick decrements,
 * redraws and reposts itself while time remains. When zero is reached with showEnd on and endText
 * non-empty, the digit row is swapped for that text.
 */
package com.jaltelio.seat.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.seat.R;

/**
 * 倒计时控件: 时分秒各两位, 每秒减一, 到 0 时显示结束文字
 */
public class CountDownTimerView extends LinearLayout {

	private final View digits;
	private final TextView endView;
	private final TextView[] tvs = new TextView[6];
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int seconds;
	private String endText;
	private boolean showEnd;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			seconds--;
			show();
			if (seconds > 0) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public CountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		digits = inflate(context, R.layout.countdowntimer_layout, null);
		addView(digits);
		int[] ids = { R.id.tv_hour_decade, R.id.tv_hour_unit, R.id.tv_min_decade, R.id.tv_min_unit, R.id.tv_sec_decade, R.id.tv_sec_unit };
		for (int i = 0; i < ids.length; i++) {
			tvs[i] = (TextView) digits.findViewById(ids[i]);
		}
		endView = new TextView(context);
		endView.setTextColor(tvs[5].getTextColors());
		endView.setVisibility(View.GONE);
		addView(endView);
	}

	/**
	 * 设置剩余时间 (停止正在走的计时), showEnd 为 true 时到 0 显示 endText
	 */
	public void setTime(int hour, int minute, int second, String endText, boolean showEnd) {
		stop();
		// Example: 1 h 2 min 5 s gives 3725 seconds, shown as 01:02:05.
		this.seconds = hour * 3600 + minute * 60 + second;
		this.endText = endText;
		this.showEnd = showEnd;
		show();
	}

	public void start() {
		stop();
		if (seconds > 0) {
			handler.postDelayed(tick, 1000);
		}
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}

	private void show() {
		// Clamped so a negative total shows 00:00:00 and still counts as the end.
		int s = Math.max(seconds, 0);
		int[] v = { s / 3600, s / 60 % 60, s % 60 };
		for (int i = 0; i < 3; i++) {
			tvs[i * 2].setText(String.valueOf(v[i] / 10));
			tvs[i * 2 + 1].setText(String.valueOf(v[i] % 10));
		}
		boolean end = s == 0 && showEnd && !TextUtils.isEmpty(endText);
		endView.setText(endText);
		endView.setVisibility(end ? View.VISIBLE : View.GONE);
		digits.setVisibility(end ? View.GONE : View.VISIBLE);
	}
}
