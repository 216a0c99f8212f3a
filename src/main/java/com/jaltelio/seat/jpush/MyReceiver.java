/*
 * Handles push broadcasts from the JPush SDK, choosing a branch by intent action. Custom messages
 * are parsed as JSON: a flag of "authorization" refreshes the home fragment, and any other flag
 * stores the raw message in the "exchange" preferences. When the user opens a notification, that
 * stored message is read back and handed to ChangeSeatShowActivity, so the screen shows whatever
 * message was saved most recently. Registration, plain notification and rich-push actions are only
 * logged.
 */
package com.jaltelio.seat.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jaltelio.seat.activity.ChangeSeatShowActivity;
import com.jaltelio.seat.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private String TAG = "___________>>";
    /**
     * Last custom message payload, also written to preferences for the notification-open branch to
     * read later.
     */
    private String message;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.i("______>>","进入广播接受内");
        Log.i("______>>22",intent.getAction());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[JPushReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            message = bundle.getString(JPushInterface.EXTRA_EXTRA);
            JSONObject json = null;
            try {
                json = new JSONObject(message);
                // getString throws JSONException when the payload has no "flag" key, so such a
                // message is neither acted on nor stored.
                String getFlag = json.getString("flag");
                if(getFlag.equals("authorization")){
                    // The home fragment is a static reference on MainActivity, and the refresh is
                    // skipped while it is null.
                    if (MainActivity.fragment_home != null)
                        MainActivity.fragment_home.initDate();
                }else {
                    SharedPreferences sp = context.getSharedPreferences("exchange", Context.MODE_PRIVATE);
                    // commit writes synchronously, so the value is saved before this broadcast
                    // returns.
                    sp.edit().putString("message",message).commit();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 用户点击打开了通知");
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            Log.d(TAG, "[JPushReceiver] 用户点击打开了通知2" + bundle.getString(JPushInterface.EXTRA_ALERT));
            Log.d(TAG, "[JPushReceiver] 用户点击打开了通知3" + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            SharedPreferences sp = context.getSharedPreferences("exchange", Context.MODE_PRIVATE);
            Intent i = new Intent(context, ChangeSeatShowActivity.class);
            // An empty string is passed when no message has been stored yet.
            i.putExtra("message", sp.getString("message", ""));
            Log.d(TAG, "[JPushReceiver] 用户点击打开了通知6" + sp.getString("message", ""));

            i.putExtra("title", bundle.getString(JPushInterface.EXTRA_ALERT));
            // A receiver's context is not an Activity, so the new-task flag is needed to start an
            // activity from here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


}
