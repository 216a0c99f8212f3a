/*
 * Static helpers that show short or long Toast messages with the given text and write info-level
 * log lines under one fixed tag.
 */
package com.jaltelio.seat.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToolUtil {
	
	public static void show(Context context,String result){
		Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
	}
	
	public static void showLong(Context context,String result){
		Toast.makeText(context, result, Toast.LENGTH_LONG).show();
	}
	
	public static void log(String msg){
		Log.i("SeatOrderInfo", msg);
	}
}
