/*
 * Drives the home page and main screen end to end under Robolectric, against a fresh in-process
 * seat server for each test. Bookings are made on the server with book and post. A logged-in
 * MainActivity is then started, and the rows, toasts, dialogs, popups and scheduled alarms it
 * shows are checked against the server's own view, which mine reads back. settle follows each
 * start or click so that the server round trips finish before anything is asserted. Some tests
 * change the server's private config and data fields, or read JPushInterface's static fields, by
 * reflection.
 */
package com.jaltelio.seat;

import static org.junit.Assert.*;
import static com.jaltelio.seat.TestSupport.book;
import static com.jaltelio.seat.TestSupport.post;
import static com.jaltelio.seat.TestSupport.settle;
import static com.jaltelio.seat.TestSupport.text;
import static com.jaltelio.seat.TestSupport.toast;
import static com.jaltelio.seat.TestSupport.tomorrowAt;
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

import com.google.gson.JsonObject;
import com.jaltelio.seat.activity.AlarmShowActivity;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.fragment.FragmentRecordDetailMain;
import com.jaltelio.seat.fragment.FragmentSeatOrderMain;
import com.jaltelio.seat.fragment.FragmentSettingDetail;
import com.jaltelio.seat.utils.SharedPreferencesUtil;
import com.jaltelio.seat.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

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
import org.robolectric.util.ReflectionHelpers;

import seatserver.SeatServer;

/**
 * The tall screen qualifier gives the ListView room to create a child view for every row, and rows
 * relies on that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomePageJobsTest {
    /**
     * One hour in milliseconds: 60 * 60 * 1000.
     */
    private static final long H = 3600000;
    private SeatServer server;

    @Before
    public void server() throws Exception {
        // A fresh server per test, so bookings and config changes from one test never show up in
        // the next.
        server = TestSupport.freshServer();
    }

    /**
     * The user's reservations as the server lists them, in booking order, as the index-based
     * lookups below rely on. A response without a "list" key becomes an empty array, so length()
     * is 0 for a user with no bookings.
     */
    private static JSONArray mine(int user) throws Exception {
        JSONObject o = post("reservation/selectReservationByUser", "userInfoId", user);
        return o.has("list") ? o.getJSONArray("list") : new JSONArray();
    }

    private static MainActivity main() throws Exception {
        // Logs in as the account whose bookings are made with user id 1 below.
        MainActivity m = TestSupport.main("zhangsan", "123456");
        settle();
        return m;
    }

    /**
     * Follows an intent that an activity started (for example the main screen the app reopens
     * after a cancel) and waits for it to load.
     */
    private static MainActivity open(Intent intent) throws Exception {
        MainActivity m = TestSupport.main(intent);
        settle();
        return m;
    }

    private static List<View> rows(MainActivity m) throws Exception {
        ListView lv = (ListView) m.findViewById(R.id.lv_ordered_all);
        // Waits until every adapter item has a child view; otherwise the loop below would miss
        // rows that are not yet laid out.
        TestSupport.waitFor(() -> lv.getChildCount() == lv.getAdapter().getCount());
        List<View> out = new ArrayList<>();
        // Starts after the header views (the pull-to-refresh header among them), so index 0 is the
        // first reservation row.
        for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount(); i++) out.add(lv.getChildAt(i));
        return out;
    }

    /** Clicks the button of the showing alert dialog that says message. */
    private static void answer(String message, int which) {
        // Scans every dialog shown so far and picks the first AlertDialog that is still showing
        // and whose visible texts include the message.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && TestSupport.visibleTexts(d.getWindow().getDecorView()).contains(message)) {
                ((AlertDialog) d).getButton(which).performClick();
                return;
            }
        // A missing confirmation fails the test instead of passing silently.
        fail("no dialog " + message);
    }

    private static Intent started(Activity a) {
        // Consumes the intent: a second call returns the next started activity, or null if there
        // is none.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void mainScreenTakesServerClockSetsPushSwitchesTabsAndExitsOnSecondBack() throws Exception {
        // Starts from a 5-hour offset so that the wait below can only pass once loading has
        // replaced it with the measured server-versus-phone difference.
        TimeUtil.s_WebLocalTimeDiff = 5 * H;
        MainActivity m = main();
        TestSupport.waitFor(() -> Math.abs(TimeUtil.s_WebLocalTimeDiff) < 2000);
        // The push alias set on login is the user id, "1".
        assertEquals("1", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        Map<Integer, BasicPushNotificationBuilder> builders = ReflectionHelpers.getStaticField(JPushInterface.class, "builders");
        // Notification builder 1 uses the app icon and is cleared when tapped.
        assertEquals(R.drawable.iconseat, builders.get(1).statusBarDrawable);
        assertEquals(Notification.FLAG_AUTO_CANCEL, builders.get(1).notificationFlags);
        TextView title = (TextView) m.findViewById(R.id.tv_title);
        String[] tags = {"预约", "记录", "设置"};
        Class<?>[] pages = {FragmentSeatOrderMain.class, FragmentRecordDetailMain.class, FragmentSettingDetail.class};
        for (int i = 0; i < 3; i++) {
            // Tab i + 1 because tab 0 is the home page. Each other tab's title equals its tag, and
            // its fragment is registered under that tag.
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
        // Back from a page opened over a tab does not show the exit prompt.
        assertNotEquals("再按一次退出程序", toast());
        assertTrue(m.getSupportFragmentManager().findFragmentByTag("设置").isVisible());
        MainActivity.mTabHost.setCurrentTab(0);
        settle();
        // The home tab has its own title, and it shows the empty view because this test made no
        // bookings.
        assertEquals("自习室预约", title.getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_homenoorder).getVisibility());
        // The first back only shows the exit prompt: the activity stays open and isUpdate is not
        // yet set.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(m.isFinishing());
        assertFalse(SharedPreferencesUtil.getDataBoolean(m, "userInfo", "isUpdate", false));
        // A second back finishes the activity, sets isUpdate and stops push delivery.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());
        assertTrue(SharedPreferencesUtil.getDataBoolean(m, "userInfo", "isUpdate", false));
        assertTrue(JPushInterface.isPushStopped(m));
    }

    @Test
    public void homePageListsSeatAndResearchReservationsInTheirStatesAndPullToRefreshReloads() throws Exception {
        // The last argument sets the row's state as asserted below: 1 counts down to sign-in with
        // a cancel button, and 2 counts down to leaving with a leave button.
        book(1, 10102, tomorrowAt(9 * 60), 120, 1);
        MainActivity m = main();
        // The no-booking view hides once the list has a row.
        assertEquals(View.GONE, m.findViewById(R.id.ll_homenoorder).getVisibility());
        assertEquals(1, rows(m).size());
        // These two bookings are added after the screen loaded, so only the refresh below can
        // bring them in.
        book(1, 10101, System.currentTimeMillis(), 120, 2);
        String day = TimeUtil.getYearStringDate();
        assertTrue(post("researchRoomReservation/addReservation", "userId", 1, "roomId", 1, "totalPeople", 2, "beginTime", "14:00",
                "endTime", "16:00", "reservationDate", day).getBoolean("success"));
        ListView lv = (ListView) m.findViewById(R.id.lv_ordered_all);
        long t = SystemClock.uptimeMillis();
        // A downward drag from y 5 to 900 in 50 ms steps, then a lift at 900: the pull-to-refresh
        // gesture.
        int[] ys = {5, 100, 300, 600, 900};
        for (int i = 0; i < ys.length; i++)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 300, ys[i], 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 300, 900, 0));
        settle();
        List<View> rows = rows(m);
        // After the reload the research room booking comes first, then today's seated booking,
        // then tomorrow's.
        assertEquals(3, rows.size());
        assertEquals(day + " 14:00 - 16:00", text(rows.get(0), R.id.tv_allorder_time));
        assertEquals("签到", text(rows.get(0), R.id.tv_changeseat));
        assertEquals("距离签到时间:", text(rows.get(0), R.id.tv_arrive_leave));
        // Research room rows show a reservation code, unlike seat rows.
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
        book(1, 10101, System.currentTimeMillis(), 60, 1);
        TestSupport.clock(620); // 20 minutes on: past the 15-minute sign-in window
        book(1, 10102, System.currentTimeMillis(), 120, 2);
        // Index 1 is the second booking, the seated one, because the server lists bookings in the
        // order they were made.
        int away = mine(1).getJSONObject(1).getInt("reservationId");
        // Flag 1 is the short leave that the row shows as away.
        assertTrue(post("scan/leave", "reservationId", away, "flag", 1).getBoolean("success"));
        List<View> rows = rows(main());
        // A booking left unsigned past the window reads as a violation but can still be cancelled.
        assertEquals("您已经违规", text(rows.get(0), R.id.tv_arrive_leave));
        assertEquals("取消预约", text(rows.get(0), R.id.tv_cancel_order));
        assertEquals("距离返回时间", text(rows.get(1), R.id.tv_arrive_leave));
        assertEquals("回来签到", text(rows.get(1), R.id.tv_order_register));
        assertEquals("离开", text(rows.get(1), R.id.tv_cancel_order));
    }

    @Test
    public void refusedLeaveAndCancelShowTheServerMessageAndKeepTheRows() throws Exception {
        // Its id is kept so the test can cancel it straight on the server later.
        int booked = book(1, 10102, tomorrowAt(9 * 60), 120, 1);
        book(1, 10101, System.currentTimeMillis(), 120, 2);
        MainActivity m = main();
        List<View> rows = rows(m);
        // Row 0 is today's seated booking; its leave button opens the leave popup.
        rows.get(0).findViewById(R.id.tv_cancel_order).performClick();
        settle();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.tv_leave_lanch).performClick();
        settle();
        // Outside lunch hours the server refuses the lunch leave. Its message is shown, no leave
        // is stored locally and no screen is started.
        assertEquals("当前不在午饭时间内", toast());
        assertEquals(0, SharedPreferencesUtil.getDataInt(m, "temporary_leave", "orderId", 0));
        assertNull(started(m));
        // Changes user 1's config on the server so that the next popup leaves out the minute-leave
        // option.
        ReflectionHelpers.<Map<Integer, JsonObject>>getField(server, "configs").get(1).addProperty("temporaryLeaveLock", "2");
        rows.get(0).findViewById(R.id.tv_cancel_order).performClick();
        settle();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, pop.findViewById(R.id.tv_leave_minute).getVisibility());
        // Cancels tomorrow's booking behind the app's back, so row 1 now stands for a booking the
        // server no longer has.
        assertTrue(post("reservation/cancelReservation", "reservationId", booked).getBoolean("success"));
        rows.get(1).findViewById(R.id.tv_cancel_order).performClick();
        answer("确定取消预约吗", AlertDialog.BUTTON_POSITIVE);
        settle();
        // The server's refusal is shown as it is, and the list keeps both rows because it is not
        // reloaded on failure.
        assertEquals("预约不存在或已结束", toast());
        assertEquals(2, rows(m).size());
        // Index 0 is now the seated booking; the refused lunch leave left its leave flag at 0.
        assertEquals(0, mine(1).getJSONObject(0).getInt("leaveFlag"));
    }

    @Test
    public void cancellingASeatReservationRemovesItFromTheListAndTheServer() throws Exception {
        book(1, 10102, tomorrowAt(9 * 60), 120, 1);
        MainActivity m = main();
        AlarmManager am = (AlarmManager) m.getSystemService(Context.ALARM_SERVICE);
        // Loading scheduled one alarm, the sign-in reminder for tomorrow's booking.
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        rows(m).get(0).findViewById(R.id.tv_cancel_order).performClick();
        answer("确定取消预约吗", AlertDialog.BUTTON_POSITIVE);
        settle();
        assertEquals("取消预约成功", toast());
        assertEquals(0, rows(m).size());
        // Cancelling also removes that booking's alarm.
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        assertEquals(0, mine(1).length());
        // After a successful cancel the app starts a new main screen, which shows the empty view.
        MainActivity again = open(started(m));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_homenoorder).getVisibility());
    }

    @Test
    public void leavingTheSeatShowsTheAwayStateAndLeavingForGoodEndsTheReservation() throws Exception {
        int id = book(1, 10101, System.currentTimeMillis(), 120, 2);
        MainActivity m = main();
        rows(m).get(0).findViewById(R.id.tv_cancel_order).performClick();
        settle();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A seated booking's leave popup offers the minute leave and labels the lunch leave with
        // its hours.
        assertEquals(View.VISIBLE, pop.findViewById(R.id.tv_leave_minute).getVisibility());
        assertEquals("午饭(11:30-13:30)", text(pop, R.id.tv_leave_lanch));
        pop.findViewById(R.id.tv_leave_minute).performClick();
        settle();
        assertTrue(toast(), toast().startsWith("离开成功"));
        // A successful leave stores the booking id locally and sets the server's leave flag to 1.
        assertEquals(id, SharedPreferencesUtil.getDataInt(m, "temporary_leave", "orderId", 0));
        assertEquals(1, mine(1).getJSONObject(0).getInt("leaveFlag"));
        // The app reopens the main screen, and the row there shows the come-back sign-in button.
        MainActivity back = open(started(m));
        View row = rows(back).get(0);
        assertEquals("回来签到", text(row, R.id.tv_order_register));
        row.findViewById(R.id.tv_cancel_order).performClick();
        settle();
        // "tv_leave_left" in the popup is the leave-for-good choice, confirmed in the dialog
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_leave_left).performClick();
        answer("确定离席吗", AlertDialog.BUTTON_POSITIVE);
        settle();
        assertEquals("离开成功，座位已释放", toast());
        assertEquals(0, rows(back).size());
        assertEquals(0, mine(1).length());
        // Leaving for good records flag 4 under the same local leave entry.
        assertEquals(4, SharedPreferencesUtil.getDataInt(m, "temporary_leave", "flag", 0));
    }

    @Test
    public void cancellingATemporaryOccupationReleasesIt() throws Exception {
        // Sets up user 2, who holds seat 10105 and grants user 1 a temporary occupation of it
        // (flag 0).
        TestSupport.lisi();
        int held = book(2, 10105, System.currentTimeMillis(), 120, 1);
        assertTrue(post("authorization/obtainAuthorization", "reservationId", held, "userInfoId", 1, "flag", 0).getBoolean("success"));
        book(1, 10102, tomorrowAt(9 * 60), 120, 1);
        MainActivity m = main();
        View row = rows(m).get(0);
        // The occupation row comes first; it counts down to the holder's return and hides the
        // change-seat button.
        assertEquals("您临时占用了", text(row, R.id.tv_title));
        assertEquals("对方回来时间", text(row, R.id.tv_arrive_leave));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_changeseat).getVisibility());
        row.findViewById(R.id.tv_cancel_order).performClick();
        answer("确定取消占座吗", AlertDialog.BUTTON_POSITIVE);
        settle();
        assertEquals("取消占座成功", toast());
        // the own booking's row, drawn in the held seat's view, shows its own title and buttons
        assertEquals(1, rows(m).size());
        row = rows(m).get(0);
        assertEquals("您预约了", text(row, R.id.tv_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_changeseat).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_watchseat).getVisibility());
        // Releasing the occupation leaves both users' own bookings in place.
        assertEquals(1, mine(1).length());
        assertEquals(1, mine(2).length());
    }

    @Test
    public void loadingSchedulesRemindersByTheLeadTimesAndAnAlarmOpensTheReminderThenTheMainScreen() throws Exception {
        // Lead times are read from these saved settings: 10 minutes before sign-in and 1 hour
        // before leaving.
        SharedPreferencesUtil.saveDataString(RuntimeEnvironment.getApplication(), "setTimeRegist", "setTimeLong", "10分钟");
        SharedPreferencesUtil.saveDataString(RuntimeEnvironment.getApplication(), "setTimeLeave", "setTimeLong", "1小时");
        long now = System.currentTimeMillis();
        // ids 1 and 2: the seat's leave reminder and the booking's sign-in reminder are both kept
        int seated = book(1, 10101, now, 120, 2);
        book(1, 10102, tomorrowAt(9 * 60), 120, 1);
        // Index 1 is tomorrow's booking, the second one made.
        int booked = mine(1).getJSONObject(1).getInt("reservationId");
        MainActivity m = main();
        // Read after loading, because the alarms are set on the phone's clock, which is the server
        // time minus this offset.
        long diff = TimeUtil.s_WebLocalTimeDiff;
        AlarmManager am = (AlarmManager) m.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(2, alarms.size());
        String[] texts = {"您预约的时间就快到了，\n请您注意签到", "您离席的时间就快到了，\n请您注意离席"};
        for (ScheduledAlarm a : alarms) {
            // Request codes encode the kind: 2 * id for a leave reminder and 2 * id + 1 for a
            // sign-in reminder, so seated id 1 gives 2 and booked id 2 gives 5.
            boolean leave = shadowOf(a.operation).getRequestCode() == 2 * seated;
            if (!leave) assertEquals(2 * booked + 1, shadowOf(a.operation).getRequestCode());
            // The leave reminder is due 1 hour before the seated booking's end; the sign-in
            // reminder is due 10 minutes before tomorrow's 9:00 start.
            long due = leave ? TimeUtil.getStringTimeToDate(mine(1).getJSONObject(0).getString("sreservationEndTime")).getTime() - H
                    : tomorrowAt(9 * 60) - 10 * 60000;
            // the clock offset may land just before or after the alarms are set: it is measured to within a second
            assertEquals((double) (due - diff), a.triggerAtTime, 1000);
            // Fires the alarm and runs the main looper so that its receiver starts the reminder
            // screen.
            a.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            AlarmShowActivity s = Robolectric.buildActivity(AlarmShowActivity.class, show).setup().get();
            assertEquals(texts[leave ? 1 : 0], text(s.getWindow().getDecorView(), R.id.tv_remind));
            // Dismissing the reminder opens the main screen and finishes the reminder.
            s.findViewById(R.id.exitBtn0).performClick();
            assertEquals(MainActivity.class.getName(), started(s).getComponent().getClassName());
            assertTrue(s.isFinishing());
            // the first alarm finds no alarm sound on the device; then it has one, which AlarmShowActivity plays
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new MediaInfo(1000, 0));
        }
    }

    @Test
    public void updateCheckOffersTheNewerApkAndRefusesOneNotSignedLikeTheAppAndSettingsSaysWhenUpToDate() throws Exception {
        JsonObject data = ReflectionHelpers.getField(server, "data");
        // A server version above the app's makes the update dialog appear on login.
        data.addProperty("version", "1.1");
        MainActivity m = main();
        answer("有新版本 1.1", AlertDialog.BUTTON_POSITIVE);
        // The downloaded package's signature differs from the app's, so it is refused.
        toast("安装包签名不一致");
        ProgressDialog progress = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) progress = (ProgressDialog) d;
        // The download reached 202 of 202 and its dialog closed; the refused package is not kept
        // and no installer is started.
        assertEquals(202, progress.getMax());
        assertEquals(202, progress.getProgress());
        assertFalse(progress.isShowing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SeatOrder.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With the same version, the settings tab's update button answers that the app is current;
        // answer fails if that dialog is missing.
        data.addProperty("version", "1.0");
        MainActivity.mTabHost.setCurrentTab(3);
        settle();
        m.findViewById(R.id.tv_update).performClick();
        settle();
        answer("当前版本为最新版本，无需更新", AlertDialog.BUTTON_POSITIVE);
    }
}
