/*
 * exitClient finishes every activity in the shared static list plus the calling Activity, after
 * emptying the list.
 */
package com.jaltelio.seat.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的活动，退出时统一关闭。
 */
public class CloseActivityClass {
	public static List<Activity> activityList = new ArrayList<Activity>();

	// 关闭列表中的所有活动及调用者
	public static void exitClient(Context context) {
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		if (context instanceof Activity) {
			list.add((Activity) context);
		}
		for (Activity a : list) {
			// A caller that was also in the list appears twice; after its first finish isFinishing
			// is true, so it is finished once.
			if (!a.isFinishing()) {
				a.finish();
			}
		}
	}
}
