/*
 * Shows a PopupWindow either below an anchor view or at the bottom centre of an activity's window,
 * each time after making it focusable, dismissible by outside touches and giving it a transparent
 * background.
 */
package com.jaltelio.seat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口：可获得焦点，点击窗口外部消失。
 */
public class PopupWindowUtil {

	// type 1: 在 parent 下方弹出；type 2: 在 content 所属界面的底部居中弹出（parent 未挂到窗口上）
	public static void setConfig(PopupWindow pw, View content, View parent, int type) {
		init(pw);
		if (type == 1) {
			pw.showAsDropDown(parent);
		} else {
			Context c = content.getContext();
			// Any type other than 1 lands here; ContextWrapper layers are unwrapped until an
			// Activity is reached, so the content's context must lead to one or the cast below
			// fails.
			while (!(c instanceof Activity) && c instanceof ContextWrapper) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			pw.showAtLocation(((Activity) c).getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	// 记录筛选框：宽度为 width，在 anchor 下方弹出
	public static void setConfigRecord(PopupWindow pw, View content, View anchor, int width) {
		// Size is set before showing because showAsDropDown uses the window's current width and
		// height.
		pw.setWidth(width);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		init(pw);
		pw.showAsDropDown(anchor);
	}

	private static void init(PopupWindow pw) {
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new ColorDrawable(0));
	}
}
