package com.jaltelio.seat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltelio.seat.activity.AlarmShowActivity;
import com.jaltelio.seat.activity.LoginActivity;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.fragment.FragmentRecordDetailMain;
import com.jaltelio.seat.fragment.FragmentSeatOrderMain;
import com.jaltelio.seat.fragment.FragmentSettingDetail;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.TimeUtil;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import seatserver.SeatServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomePageJobsTest {
    private static final TimeZone ZONE = TimeZone.getDefault();
    private static final long H = 3600000;
    private SeatServer server;

    /** Phone and server share the JVM's zone: one where it is now 10:00 keeps bookings inside one day; moving it moves both clocks. */
    private static void clock(int minuteOfDay) {
        long m = Math.floorMod(minuteOfDay - System.currentTimeMillis() / 60000 % 1440 + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", m < 0 ? "-" : "+", Math.abs(m) / 60, Math.abs(m) % 60)));
    }

    @Before
    public void server() throws Exception {
        clock(600);
        server = TestSupport.freshServer();
    }

    @After
    public void zone() {
        TimeZone.setDefault(ZONE);
    }

    private static JsonObject post(String path, Object... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            q.append(i == 0 ? '?' : '&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("seat.server") + path + q).openConnection();
        c.setRequestMethod("POST");
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String at(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** Books seat for user from begin for hours (signed in: begin is now); returns the id of the user's earliest listed booking. */
    private static int book(int user, int seat, long begin, int hours, boolean signedIn) throws Exception {
        assertTrue(post("reservation/addReservationBychoose", "userInfoId", user, "seatId", seat, "reservationBeginTime", at(begin),
                "reservationEndTime", at(begin + hours * H), "notArrive", signedIn ? 2 : 1).get("success").getAsBoolean());
        return mine(user).get(0).getAsJsonObject().get("reservationId").getAsInt();
    }

    private static JsonArray mine(int user) throws Exception {
        JsonObject o = post("reservation/selectReservationByUser", "userInfoId", user);
        return o.has("list") ? o.getAsJsonArray("list") : new JsonArray();
    }

    private static long tomorrow9() {
        return TimeUtil.getStringTimeToDate(TimeUtil.getYearStringDate() + " 09:00:00").getTime() + 24 * H;
    }

    private static MainActivity main() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return open(LoginTest.logIn(login, "zhangsan", "123456"));
    }

    private static MainActivity open(Intent intent) throws Exception {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity m = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return m;
    }

    /** Idles until no "loading" dialog of the app's HTTP calls is showing. */
    private static void settle() throws Exception {
        TestSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
    }

    private static List<View> rows(MainActivity m) throws Exception {
        ListView lv = (ListView) m.findViewById(R.id.lv_ordered_all);
        TestSupport.waitFor(() -> lv.getChildCount() == lv.getAdapter().getCount());
        List<View> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount(); i++) out.add(lv.getChildAt(i));
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Clicks the button of the showing alert dialog that says message. */
    private static void answer(String message, int which) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && TestSupport.visibleTexts(d.getWindow().getDecorView()).contains(message)) {
                ((AlertDialog) d).getButton(which).performClick();
                return;
            }
        fail("no dialog " + message);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void mainScreenTakesServerClockSetsPushSwitchesTabsAndExitsOnSecondBack() throws Exception {
        TimeUtil.s_WebLocalTimeDiff = 5 * H;
        MainActivity m = main();
        assertTrue(Math.abs(TimeUtil.s_WebLocalTimeDiff) < 2000);
        assertEquals("1", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        Map<Integer, BasicPushNotificationBuilder> builders = ReflectionHelpers.getStaticField(JPushInterface.class, "builders");
        assertEquals(R.drawable.iconseat, builders.get(1).statusBarDrawable);
        assertEquals(Notification.FLAG_AUTO_CANCEL, builders.get(1).notificationFlags);
        TextView title = (TextView) m.findViewById(R.id.tv_title);
        String[] tags = {"预约", "记录", "设置"};
        Class<?>[] pages = {FragmentSeatOrderMain.class, FragmentRecordDetailMain.class, FragmentSettingDetail.class};
        for (int i = 0; i < 3; i++) {
            MainActivity.mTabHost.setCurrentTab(i + 1);
            settle();
            assertEquals(tags[i], title.getText().toString());
            assertTrue(pages[i].isInstance(m.getSupportFragmentManager().findFragmentByTag(tags[i])));
        }
        // a page opened over a tab goes back to the tab, without the exit prompt
        m.findViewById(R.id.tv_change_password).performClick();
        settle();
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertNotEquals("再按一次退出程序", toast());
        assertTrue(m.getSupportFragmentManager().findFragmentByTag("设置").isVisible());
        MainActivity.mTabHost.setCurrentTab(0);
        settle();
        assertEquals("自习室预约", title.getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_homenoorder).getVisibility());
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(m.isFinishing());
        assertFalse(SharedPreferencesUtil.getDataBoolean(m, "userInfo", "isUpdate", false));
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());
        assertTrue(SharedPreferencesUtil.getDataBoolean(m, "userInfo", "isUpdate", false));
        assertTrue(JPushInterface.isPushStopped(m));
    }

    @Test
    public void homePageListsSeatAndResearchReservationsInTheirStatesAndPullToRefreshReloads() throws Exception {
        book(1, 10102, tomorrow9(), 2, false);
        MainActivity m = main();
        assertEquals(View.GONE, m.findViewById(R.id.ll_homenoorder).getVisibility());
        assertEquals(1, rows(m).size());
        book(1, 10101, System.currentTimeMillis(), 2, true);
        String day = TimeUtil.getYearStringDate();
        assertTrue(post("researchRoomReservation/addReservation", "userId", 1, "roomId", 1, "totalPeople", 2, "beginTime", "14:00",
                "endTime", "16:00", "reservationDate", day).get("success").getAsBoolean());
        ListView lv = (ListView) m.findViewById(R.id.lv_ordered_all);
        long t = SystemClock.uptimeMillis();
        int[] ys = {5, 100, 300, 600, 900};
        for (int i = 0; i < ys.length; i++)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 300, ys[i], 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 300, 900, 0));
        settle();
        List<View> rows = rows(m);
        assertEquals(3, rows.size());
        assertEquals(day + " 14:00 - 16:00", text(rows.get(0), R.id.tv_allorder_time));
        assertEquals("签到", text(rows.get(0), R.id.tv_changeseat));
        assertEquals("距离签到时间:", text(rows.get(0), R.id.tv_arrive_leave));
        assertTrue(text(rows.get(0), R.id.tv_allorder_code).startsWith("预约码："));
        assertEquals("东校区/图书馆/1层/101/01座位", text(rows.get(1), R.id.tv_allorder_position));
        assertEquals("距离离席时间:", text(rows.get(1), R.id.tv_arrive_leave));
        assertEquals("离开", text(rows.get(1), R.id.tv_cancel_order));
        assertEquals("东校区/图书馆/1层/101/02座位", text(rows.get(2), R.id.tv_allorder_position));
        assertEquals("距离签到时间:", text(rows.get(2), R.id.tv_arrive_leave));
        assertEquals("取消预约", text(rows.get(2), R.id.tv_cancel_order));
    }

    @Test
    public void rowsShowALateBookingAsAViolationAndAShortLeaveAsAway() throws Exception {
        book(1, 10101, System.currentTimeMillis(), 1, false);
        clock(620); // 20 minutes on: past the 15-minute sign-in window
        book(1, 10102, System.currentTimeMillis(), 2, true);
        int away = mine(1).get(1).getAsJsonObject().get("reservationId").getAsInt();
        assertTrue(post("scan/leave", "reservationId", away, "flag", 1).get("success").getAsBoolean());
        List<View> rows = rows(main());
        assertEquals("您已经违规", text(rows.get(0), R.id.tv_arrive_leave));
        assertEquals("取消预约", text(rows.get(0), R.id.tv_cancel_order));
        assertEquals("距离返回时间", text(rows.get(1), R.id.tv_arrive_leave));
        assertEquals("回来签到", text(rows.get(1), R.id.tv_order_register));
        assertEquals("离开", text(rows.get(1), R.id.tv_cancel_order));
    }

    @Test
    public void refusedLeaveAndCancelShowTheServerMessageAndKeepTheRows() throws Exception {
        int booked = book(1, 10102, tomorrow9(), 2, false);
        book(1, 10101, System.currentTimeMillis(), 2, true);
        MainActivity m = main();
        List<View> rows = rows(m);
        rows.get(0).findViewById(R.id.tv_cancel_order).performClick();
        settle();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.tv_leave_lanch).performClick();
        settle();
        assertEquals("当前不在午饭时间内", toast());
        assertEquals(0, SharedPreferencesUtil.getDataInt(m, "temporary_leave", "orderId", 0));
        assertNull(started(m));
        ReflectionHelpers.<Map<Integer, JsonObject>>getField(server, "configs").get(1).addProperty("temporaryLeaveLock", "2");
        rows.get(0).findViewById(R.id.tv_cancel_order).performClick();
        settle();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, pop.findViewById(R.id.tv_leave_minute).getVisibility());
        assertTrue(post("reservation/cancelReservation", "reservationId", booked).get("success").getAsBoolean());
        rows.get(1).findViewById(R.id.tv_cancel_order).performClick();
        answer("确定取消预约吗", AlertDialog.BUTTON_POSITIVE);
        settle();
        assertEquals("预约不存在或已结束", toast());
        assertEquals(2, rows(m).size());
        assertEquals(0, mine(1).get(0).getAsJsonObject().get("leaveFlag").getAsInt());
    }

    @Test
    public void cancellingASeatReservationRemovesItFromTheListAndTheServer() throws Exception {
        book(1, 10102, tomorrow9(), 2, false);
        MainActivity m = main();
        AlarmManager am = (AlarmManager) m.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        rows(m).get(0).findViewById(R.id.tv_cancel_order).performClick();
        answer("确定取消预约吗", AlertDialog.BUTTON_POSITIVE);
        settle();
        assertEquals("取消预约成功", toast());
        assertEquals(0, rows(m).size());
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        assertEquals(0, mine(1).size());
        MainActivity again = open(started(m));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_homenoorder).getVisibility());
    }

    @Test
    public void leavingTheSeatShowsTheAwayStateAndLeavingForGoodEndsTheReservation() throws Exception {
        int id = book(1, 10101, System.currentTimeMillis(), 2, true);
        MainActivity m = main();
        rows(m).get(0).findViewById(R.id.tv_cancel_order).performClick();
        settle();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.tv_leave_minute).getVisibility());
        assertEquals("午饭(11:30-13:30)", text(pop, R.id.tv_leave_lanch));
        pop.findViewById(R.id.tv_leave_minute).performClick();
        settle();
        assertTrue(toast(), toast().startsWith("离开成功"));
        assertEquals(id, SharedPreferencesUtil.getDataInt(m, "temporary_leave", "orderId", 0));
        assertEquals(1, mine(1).get(0).getAsJsonObject().get("leaveFlag").getAsInt());
        MainActivity back = open(started(m));
        View row = rows(back).get(0);
        assertEquals("回来签到", text(row, R.id.tv_order_register));
        row.findViewById(R.id.tv_cancel_order).performClick();
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_leave_left).performClick();
        answer("确定离席吗", AlertDialog.BUTTON_POSITIVE);
        settle();
        assertEquals("离开成功，座位已释放", toast());
        assertEquals(0, rows(back).size());
        assertEquals(0, mine(1).size());
        assertEquals(4, SharedPreferencesUtil.getDataInt(m, "temporary_leave", "flag", 0));
    }

    @Test
    public void cancellingATemporaryOccupationReleasesIt() throws Exception {
        assertTrue(post("userInfo/addUserInfo", "userNum", "20240002", "userName", "lisi", "userPwd", "1", "userSex", 2, "campusId", 1)
                .get("success").getAsBoolean());
        int held = book(2, 10105, System.currentTimeMillis(), 2, false);
        assertTrue(post("authorization/obtainAuthorization", "reservationId", held, "userInfoId", 1, "flag", 0).get("success").getAsBoolean());
        MainActivity m = main();
        View row = rows(m).get(0);
        assertEquals("您临时占用了", text(row, R.id.tv_title));
        assertEquals("对方回来时间", text(row, R.id.tv_arrive_leave));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_changeseat).getVisibility());
        row.findViewById(R.id.tv_cancel_order).performClick();
        answer("确定取消占座吗", AlertDialog.BUTTON_POSITIVE);
        settle();
        assertEquals("取消占座成功", toast());
        assertEquals(0, rows(m).size());
        assertEquals(0, mine(1).size());
        assertEquals(1, mine(2).size());
    }

    @Test
    public void loadingSchedulesRemindersByTheLeadTimesAndAnAlarmOpensTheReminderThenTheMainScreen() throws Exception {
        SharedPreferencesUtil.saveDataString(RuntimeEnvironment.getApplication(), "setTimeRegist", "setTimeLong", "10分钟");
        SharedPreferencesUtil.saveDataString(RuntimeEnvironment.getApplication(), "setTimeLeave", "setTimeLong", "1小时");
        long now = System.currentTimeMillis();
        int booked = book(1, 10102, tomorrow9(), 2, false), seated = book(1, 10101, now, 2, true);
        MainActivity m = main();
        long diff = TimeUtil.s_WebLocalTimeDiff;
        AlarmManager am = (AlarmManager) m.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // the device's alarm sound, which AlarmShowActivity plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new MediaInfo(1000, 0));
        String[] texts = {"您预约的时间就快到了，\n请您注意签到", "您离席的时间就快到了，\n请您注意离席"};
        for (ScheduledAlarm a : alarms) {
            boolean leave = shadowOf(a.operation).getRequestCode() == 2 * seated;
            if (!leave) assertEquals(booked, shadowOf(a.operation).getRequestCode());
            long due = leave ? TimeUtil.getStringTimeToDate(mine(1).get(0).getAsJsonObject().get("sreservationEndTime").getAsString()).getTime() - H
                    : tomorrow9() - 10 * 60000;
            // the clock offset may land just before or after the alarms are set: it is measured to within a second
            assertEquals(due - diff, a.triggerAtTime, 1000);
            a.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            AlarmShowActivity s = Robolectric.buildActivity(AlarmShowActivity.class, show).setup().get();
            assertEquals(texts[leave ? 1 : 0], text(s.getWindow().getDecorView(), R.id.tv_remind));
            s.findViewById(R.id.exitBtn0).performClick();
            assertEquals(MainActivity.class.getName(), started(s).getComponent().getClassName());
            assertTrue(s.isFinishing());
        }
    }

    @Test
    public void updateCheckOffersTheNewerApkAndRefusesOneNotSignedLikeTheAppAndSettingsSaysWhenUpToDate() throws Exception {
        JsonObject data = ReflectionHelpers.getField(server, "data");
        data.addProperty("version", "1.1");
        MainActivity m = main();
        answer("有新版本 1.1", AlertDialog.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> "安装包签名不一致".equals(toast()));
        ProgressDialog progress = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) progress = (ProgressDialog) d;
        assertEquals(202, progress.getMax());
        assertEquals(202, progress.getProgress());
        assertFalse(progress.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SeatOrder.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        data.addProperty("version", "1.0");
        MainActivity.mTabHost.setCurrentTab(3);
        settle();
        m.findViewById(R.id.tv_update).performClick();
        settle();
        answer("当前版本为最新版本，无需更新", AlertDialog.BUTTON_POSITIVE);
    }
}
