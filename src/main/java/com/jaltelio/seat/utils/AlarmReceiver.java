/*
 * Receives the reminder broadcast and opens AlarmShowActivity, passing along the string extra
 * flag.
 */
package com.jaltelio.seat.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jaltelio.seat.activity.AlarmShowActivity;

public class AlarmReceiver extends BroadcastReceiver {
@Override
public void onReceive(Context context, Intent intent) {
Log.i("____>>", "进入提醒接收内");
Log.i("____>>", "进入提醒接收内2"+intent.getStringExtra("flag"));
Log.i("____>>", "进入提醒接收内3"+intent.getExtras().getString("flag"));
//启动软闹铃Activity
Intent intent2 = new Intent(context,AlarmShowActivity.class);
Bundle	bundleRet = new Bundle();  
bundleRet.putString("flag", intent.getStringExtra("flag"));  
intent2.putExtras(bundleRet);
// The receiver's context is not an Activity, so starting an activity from it requires
// FLAG_ACTIVITY_NEW_TASK.
intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
context.startActivity(intent2);
}
}
