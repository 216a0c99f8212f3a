/*
 * Static helpers that edit the title bar of an activity's layout, found by the ids tv_title and
 * iv_image_back: replacing the title text, and showing or hiding a back button whose click
 * simulates the system Back key.
 */
package callevik.util;

import android.app.Activity;
import android.app.Instrumentation;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.seat.R;

public class TitleUtil {

	/**
	 * 设置标题
	 * 
	 * @param activity
	 * @param strText
	 * @return String 原标题
	 */
	public static String s_setTitleText(Activity activity, String strText){
		// The text is read before it is replaced, so the returned value is the title as it was
		// before this call.
		TextView tv_title = (TextView) activity.findViewById(R.id.tv_title);
		String strBack;
		strBack = tv_title.getText().toString();
		tv_title.setText(strText);
		return strBack;
	}
	
	/**
	 * 设置标题返回键点击事件
	 * 
	 * @param activity
	 */
	public static void s_setTitleBackListener(Activity activity){
		ImageView backview=(ImageView)activity.findViewById(R.id.iv_image_back);
		backview.setVisibility(View.VISIBLE);
		s_setOnClickBack(backview);
	}
	
	/**
	 * 隐藏标题返回键
	 * 
	 * @param activity
	 */
	public static void s_setTitleBackHidden(Activity activity){
		ImageView backview=(ImageView)activity.findViewById(R.id.iv_image_back);
		backview.setVisibility(View.GONE);
	}

	// 点击时在后台线程模拟返回键
	public static void s_setOnClickBack(View backview){
		backview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Instrumentation.sendKeyDownUpSync refuses to run on the main thread, so each
				// click starts a new thread; any failure is only logged and the click otherwise
				// does nothing.
				new Thread() {
					public void run() {
						super.run();
						try {
							Instrumentation inst = new Instrumentation();
							inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						} catch (Exception e) {
							Log.e("Exception when sendKeyDownUpSync",
									e.toString());
						}
					}
				}.start();
			}
		});
	}



}
