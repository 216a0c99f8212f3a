/*
 * Schedules sign-in and leave-seat reminders as AlarmManager broadcasts to AlarmReceiver. setTime
 * works out the reminder moment on the server-calibrated clock from TimeUtil. setRemind converts
 * that moment back to the device clock before passing it to AlarmManager, so
 * TimeUtil.s_WebLocalTimeDiff should already be measured.
 */
package com.jaltelio.seat.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SetTimeUtil {
    public static void setTime(Context mContext, String preCheckInStartTile, int time, int position, int flag) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date nowDate = TimeUtil.getNowSeconds();
            long nowTime = nowDate.getTime();
            Date startDate = sdf.parse(preCheckInStartTile);
            // The reminder falls time minutes before the start, so a start of 09:00:00 with time
            // 15 gives 08:45:00. time * 60 * 1000 is int arithmetic, so a time above 35791 minutes
            // overflows before the subtraction.
            long preTime = startDate.getTime()
                    - time * 60 * 1000;
            Date remindDate = new Date(preTime);

            ToolUtil.log("刚进入签到提醒时间=" + preTime + "现在时间=" + nowTime);
            // A reminder moment already past is skipped, and no alarm is set.
            if (flag == 2) {// 当flag==2时是离开座位提醒
                Log.i("____>>", "设置提醒后32" + nowDate.before(remindDate));
                if (nowDate.before(remindDate)) {
                    ToolUtil.log("设置离席提醒方法内");
                    setRemind(mContext, 2*position, preTime, "leave");
                }
            } else {// 其他情况是签到提醒
                Log.i("____>>", "设置提醒后31" + nowDate.before(remindDate));
                if (nowDate.before(remindDate)) {// 当现在时间在提醒时间之前时设置提醒
                    ToolUtil.log("设置签到提醒方法内");
                    // Odd codes for sign-in, even ones for leave: the two never share a PendingIntent.
                    setRemind(mContext, 2*position+1, preTime, "regist");
                }
            }

        } catch (ParseException e) {
            // An unparseable start string only prints the stack trace, and no reminder is
            // scheduled.
            e.printStackTrace();
        }
    }

    private static void setRemind(Context mContext, int flagOrderId, long preTime, String flag) {


        ToolUtil.log("设置提醒方法内预约id="+flagOrderId);

        Date nowDate = TimeUtil.getNowSeconds();
        long nowTime = nowDate.getTime();

        ToolUtil.log("当前时间="+nowTime+"提醒方法内剩余秒="+((preTime-nowTime)/1000));

        Date remindDate = new Date(preTime);
        Log.i("____>>", "设置提醒后1");
        if (nowDate.before(remindDate)) {// 当现在时间在提醒时间之前时设置提醒
            Log.i("____>>", "设置提醒后,服务器本地时间差="+TimeUtil.s_WebLocalTimeDiff);
            // 换算回手机本地时间
            preTime  = preTime - TimeUtil.s_WebLocalTimeDiff;
            Intent intent = new Intent(mContext, AlarmReceiver.class);
            intent.putExtra("flag",flag);// 用来判断是离开提醒还是签到提醒

            // With flags 0, an existing PendingIntent for the same request code and intent is
            // returned again. Setting an alarm on it cancels the earlier one, so each position
            // keeps at most one pending reminder per kind.
            PendingIntent sender = PendingIntent.getBroadcast(mContext, flagOrderId, intent, 0);

            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, preTime, sender);
            Log.i("____>>", "设置提醒后3");

        }


    }
}
