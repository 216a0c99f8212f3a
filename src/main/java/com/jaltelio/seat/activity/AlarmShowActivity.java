package com.jaltelio.seat.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.seat.R;

/**
 * 闹钟提醒Activity
 */
public class AlarmShowActivity extends Activity {
	private String flag; // regist 签到 leave 离开
	private TextView tv;
	private Button bt;
	private MediaPlayer player;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);

		tv = (TextView) findViewById(R.id.tv_remind);
		bt = (Button) findViewById(R.id.exitBtn0);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		flag = bundle.getString("flag");
		// Only "regist" and "leave" set texts; any other flag keeps the layout's default text and
		// button label.
		switch (flag) {
		case "regist":
			tv.setText("您预约的时间就快到了，\n请您注意签到");
			bt.setText("去签到");
			break;
		case "leave":
			tv.setText("您离席的时间就快到了，\n请您注意离席");
			bt.setText("去离席");
			break;
		}
		player = new MediaPlayer(); // 实例化一个播放器对象

		player.reset(); // 重置为初始状态
		player.release();
		// Plays the default alarm sound once, since looping is off; both buttons stop and release
		// it before finishing. A device without an alarm sound shows the reminder silently.
		player = MediaPlayer.create(AlarmShowActivity.this,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		if (player != null) {
			player.setLooping(false);
			player.start();
		}
		layout = (LinearLayout) findViewById(R.id.exit_layout);
	}

	// 拦截触摸事件，点击外部不关闭
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * 跳往主界面
	 */
	public void signbtn(View v) {
		Intent intent = new Intent(AlarmShowActivity.this, MainActivity.class);
		startActivity(intent);
		// The player is nulled after release so a second release on the same instance cannot
		// happen.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving by the back key, or the system closing the screen, stops the sound too.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * 关闭
	 */
	public void exitbtn(View v) {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		finish();
	}
}
