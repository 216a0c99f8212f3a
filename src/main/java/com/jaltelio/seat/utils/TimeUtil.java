/*
 * Formats and parses "yyyy-MM-dd HH:mm:ss" style times and keeps a device-to-server clock offset
 * in s_WebLocalTimeDiff. getServiceNowTime measures that offset asynchronously through
 * MyHttpUtils.getData2. getNowSeconds adds the offset to the device clock, so the formatting
 * methods here and SetTimeUtil read the server's notion of now. Until a fetch succeeds the offset
 * stays 0 and device time is used.
 */
package com.jaltelio.seat.utils;

import com.jaltelio.seat.intereface.GetData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static String timeResult;

    public static String getPreTime(String startDate, int pre) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String mydate1 = "";
        try {
            Date date1 = format.parse(startDate);
            // Shifts the start by pre minutes in whole seconds: "08:30:00" with pre 15 gives
            // "08:45:00", and a negative pre moves it earlier. A parse failure is swallowed and an
            // empty string is returned.
            long Time = (date1.getTime() / 1000) + pre * 60;
            date1.setTime(Time * 1000);
            mydate1 = format.format(date1);
        } catch (Exception e) {
        }
        return mydate1;
    }

    public static String getStringDate() {
        Date currentTime = TimeUtil.getNowSeconds();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    public static String getYearStringDate() {
        Date currentTime = TimeUtil.getNowSeconds();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    public static String getCurrentStringDate() {
        Date currentTime = TimeUtil.getNowSeconds();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateString = formatter.format(currentTime);
        return dateString;
    }
    /**
     * Milliseconds added to the device clock to get server time, positive when the server is
     * ahead. The network callback writes it; getNowSeconds and SetTimeUtil.setRemind read it.
     */
    public static long s_WebLocalTimeDiff=0;//服务器本地时间差
    public static void getServiceNowTime() {
        ToolUtil.log("进入服务器获取的时间");
        String[] key =new String[0];
        String[] value =new String[0];
        String url = "getTime/getSystemTime";
       // Captured before sending so the callback can estimate when the server read its clock.
       final long time = new Date().getTime(); //发送请求前的手机本地时间
        MyHttpUtils.getData2(key, value, url, new GetData() {
            @Override
            public void onGetData(String result) {

                if (result != null) {
                    long time2 = new Date().getTime();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date web_time = null;
                    try {
                        web_time = formatter.parse(result);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (web_time != null) {
                        // Takes the server's time as read halfway through the round trip. Sent at
                        // device 1000 ms, answered at 1400 ms, with the server reporting 1500 ms,
                        // the midpoint is 1200 and the offset 300. The server string has only
                        // whole seconds, so the offset carries up to a second of rounding. A null
                        // reply or an unparseable body leaves the previous offset in place.
                        s_WebLocalTimeDiff=web_time.getTime()-((time+time2)/2);//计算服务器本地时间差
                    }
                    ToolUtil.log("服务器获取的时间=" + result);
                }
            }
        });
    }

    public static long getTotalSeconds2(String time) {
        long res = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateStart = null;
        try {
            dateStart = formatter.parse(time);
            long getTimeStart = dateStart.getTime();
            // Whole seconds since the epoch; returns 0 when time cannot be parsed.
            res = getTimeStart / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;

    }

    public static Date getStringTimeToDate(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateStart = null;
        Date date_time = null;
        try {
            dateStart = formatter.parse(time);
            long getTimeStart = dateStart.getTime();
            date_time = new Date(getTimeStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null when time cannot be parsed.
        return date_time;

    }

    public static Date getStringTimeToDates(String time) {
        // Parses only hour and minute, so the result falls on the epoch day in the default time
        // zone and only its time of day is meaningful. Returns null on a parse failure.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date dateStart = null;
        Date date_time = null;
        try {
            dateStart = formatter.parse(time);
            long getTimeStart = dateStart.getTime();
            date_time = new Date(getTimeStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date_time;

    }

    public static Date  getNowSeconds(){
        // 用服务器本地时间差校准后的当前时间
        Date date =  new Date();
        // Device time plus the measured offset, as a Date with millisecond precision.
        long diffTime=date.getTime()+s_WebLocalTimeDiff;
        Date dateServer=new Date(diffTime);
        return dateServer;
    }
}
