/*
 * Covers the records and settings tabs of MainActivity against a fresh seat server. Bookings are
 * made with book, and alter rewrites the server's stored reservation fields by reflection to put
 * them in the past or mark them signed in without waiting. logIn must run first: it starts the
 * main screen, switches tab and sets main, which v, text and click read. Row texts come from the
 * list's own adapter, pull drags the pull-to-refresh list, and filter picks from the category
 * popup. alarms maps scheduled alarms so that whole sets compare against expect, with times from
 * at.
 */
package com.jaltelio.seat;

import static com.jaltelio.seat.TestSupport.book;
import static com.jaltelio.seat.TestSupport.tomorrowAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltelio.seat.activity.Empower;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.utils.TimeUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import seatserver.SeatServer;

@RunWith(RobolectricTestRunner.class)
public class RecordsSettingsJobsTest {
    private SeatServer server;
    /**
     * Set by logIn; null before it, so the view helpers need logIn first.
     */
    private MainActivity main;

    @Before
    public void server() throws Exception {
        server = TestSupport.freshServer();
    }

    /** Changes the i-th booking on the stub server: the tests can't wait for its clock. */
    private void alter(int i, String field, Object value) {
        // Index i is the i-th booking made; field names and values are the server's own.
        List<?> all = ReflectionHelpers.getField(server, "reservations");
        ReflectionHelpers.setField(all.get(i), field, value);
    }

    /** A booking of zhangsan's that is signed in since 10 minutes ago and ends tomorrow at 16:00. */
    private void signedIn(int i) throws Exception {
        // Begin is tomorrow 14:00 and the 120 minutes end it at 16:00; moving begin to 10 minutes
        // ago with notArrive 2 makes it a signed-in booking that keeps that end.
        book(1, 10102, tomorrowAt(14 * 60), 120, 1);
        alter(i, "begin", LocalDateTime.now().minusMinutes(10));
        alter(i, "notArrive", 2);
    }

    private void logIn(int tab) throws Exception {
        main = TestSupport.main("zhangsan", "123456");
        TestSupport.settle(); // the home page's bookings first, as a person would see them
        MainActivity.mTabHost.setCurrentTab(tab);
        // Runs the main looper so the chosen tab's fragment is in place before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View v(int id) {
        return main.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void click(int id) {
        v(id).performClick();
        // Idles the main looper so the click's effects show before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of each row the list's own adapter makes. */
    private static List<String> rows(ListView l) {
        ListAdapter a = l.getAdapter();
        // Unwraps the header adapter so the pull-to-refresh header is not counted as a record.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        // getView builds every row, including ones not on screen, so the count is the full list; a
        // missing adapter gives an empty list.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(String.join(" ", TestSupport.visibleTexts(a.getView(i, null, l))));
        return out;
    }

    private PullToRefreshListView records() {
        return (PullToRefreshListView) v(R.id.lv_order_status);
    }

    /** Scrolls the record list to a row, then drags a finger over it from y0 to y1 (a pull). */
    private void pull(int row, float y0, float y1) {
        ListView l = records().getRefreshableView();
        // The selection only takes effect on layout, so the list is measured and laid out at its
        // current size before the drag.
        l.setSelection(row);
        l.measure(View.MeasureSpec.makeMeasureSpec(l.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(l.getHeight(), View.MeasureSpec.EXACTLY));
        l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom());
        long t = SystemClock.uptimeMillis();
        // Ten move steps from y0 to y1, then a lift: 250 to 20 drags up at the end of the list
        // (load more), and 20 to 250 drags down at the top (refresh).
        records().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++)
            records().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        records().dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    private void filter(int item) {
        click(R.id.sp_order_choice);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView l = (ListView) p.getContentView().findViewById(R.id.lv_record_category);
        l.performItemClick(l.getAdapter().getView(item, null, l), item, item);
        // Picking a category must close the popup.
        assertTrue(!p.isShowing());
    }

    private void waitRows(int n) throws InterruptedException {
        // Waits for the list to be visible with exactly n rows, so a partly loaded list does not
        // pass.
        TestSupport.waitFor(() -> records().getVisibility() == View.VISIBLE && rows(records().getRefreshableView()).size() == n);
    }

    /** Scheduled alarms as "flag requestCode" -> trigger time. */
    private static Map<String, Long> alarms() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Map<String, Long> m = new TreeMap<>();
        // Keys are the intent's "flag" extra and the request code, for example "leave 4"; a
        // TreeMap lets equal sets compare equal in any order.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            PendingIntent p = a.operation;
            m.put(shadowOf(p).getSavedIntent().getStringExtra("flag") + " " + shadowOf(p).getRequestCode(), a.triggerAtTime);
        }
        return m;
    }

    /** When the app should ring: lead minutes before a server time, on the phone's clock. */
    private static long at(long time, int lead) {
        // For example, lead 5 on server time b gives b - 300000 - s_WebLocalTimeDiff.
        return time - lead * 60000L - TimeUtil.s_WebLocalTimeDiff;
    }

    private static Map<String, Long> expect(Object... kv) {
        Map<String, Long> m = new TreeMap<>();
        // Arguments go in key, time pairs; each time must be a Long.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (Long) kv[i + 1]);
        return m;
    }

    /** Picks a lead time in the list the settings row opens; returns the screen's title. */
    private String pickLead(int row, int list, int item) {
        click(row);
        // The title is read while the lead-time list is showing, before the pick returns to
        // settings.
        String title = text(R.id.tv_title);
        ListView l = (ListView) v(list);
        l.performItemClick(l.getAdapter().getView(item, null, l), item, item);
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    @Test
    public void seatHistoryListsNewestFirstPagesOnPullUpReloadsOnPullDownAndFiltersAbnormal() throws Exception {
        // Eleven one-hour bookings tomorrow at 12:00 through 22:00 on seat 01 (indices 0 to 10),
        // then index 11 on seat 02.
        for (int h = 12; h < 23; h++) book(1, 10101, tomorrowAt(h * 60), 60, 1);
        book(1, 10102, tomorrowAt(10 * 60), 60, 1);
        // Index 11 is moved into the past without a sign-in, so it shows as late.
        alter(11, "begin", LocalDateTime.now().minusMinutes(30));
        alter(11, "end", LocalDateTime.now().minusMinutes(10));
        logIn(2);
        // The first page holds 10 rows, newest first: 22:00 down to 13:00.
        waitRows(10);
        List<String> r = rows(records().getRefreshableView());
        assertTrue(r.get(0), r.get(0).startsWith("22:00-23:00") && r.get(0).contains("东校区/图书馆/1层/101/01座位"));
        assertTrue(r.get(9).startsWith("13:00-14:00"));
        // Pulling up at the end loads the next page: the 12:00 booking and the late one, 12 rows
        // in all.
        pull(10, 250, 20);
        waitRows(11 + 1);
        assertTrue(rows(records().getRefreshableView()).get(11).endsWith("东校区/图书馆/1层/101/02座位 迟到"));
        // A further pull finds nothing more; after the refresh animation the list stays at 12 rows
        // and its state returns to RESET.
        pull(12, 250, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(12, rows(records().getRefreshableView()).size());
        assertEquals(PullToRefreshBase.State.RESET, records().getState());
        // Pulling down at the top reloads only the first page.
        pull(1, 20, 250);
        waitRows(10);
        // Item 2 of the category popup is the abnormal filter; only the late booking matches.
        filter(2);
        waitRows(1);
        assertEquals("异常", text(R.id.sp_order_choice));
        assertTrue(rows(records().getRefreshableView()).get(0).endsWith("迟到"));
    }

    @Test
    public void noRecordsShowsTheEmptyTextAFilterBringsTheListBackAndTheWarningShowsTheCampusRule() throws Exception {
        logIn(2);
        // With no records the list hides, and the empty text and a toast appear instead.
        TestSupport.waitFor(() -> records().getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, v(R.id.tv_norecord).getVisibility());
        assertEquals("暂无记录", text(R.id.tv_norecord));
        assertTrue(ShadowToast.showedToast("暂无记录"));
        // Booked after loading; the filter's new query picks it up.
        book(1, 10101, tomorrowAt(12 * 60), 60, 1);
        filter(1);
        waitRows(1);
        filter(2);
        // Nothing is abnormal, so the list hides again; filter 0 brings the booking back.
        TestSupport.waitFor(() -> records().getVisibility() == View.GONE);
        filter(0);
        waitRows(1);
        assertTrue(rows(records().getRefreshableView()).get(0).startsWith("12:00-13:00"));
        click(R.id.iv_record_warm);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(((TextView) p.getContentView().findViewById(R.id.tv_record_content)).getText().toString().startsWith("每周异常状态达到3次，将无法使用预约"));
        // The warning icon hides while its popup shows and comes back once the popup is dismissed.
        assertEquals(View.GONE, v(R.id.iv_record_warm).getVisibility());
        p.dismiss();
        assertEquals(View.VISIBLE, v(R.id.iv_record_warm).getVisibility());
        MainActivity.mTabHost.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The filter bar shows only on the records tab.
        assertEquals(View.GONE, v(R.id.ll_record_choice).getVisibility());
        MainActivity.mTabHost.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, v(R.id.ll_record_choice).getVisibility());
    }

    @Test
    public void remindersCancelWhenTurnedOffAndScheduleAgainWithTheChosenLeadTime() throws Exception {
        long b = tomorrowAt(12 * 60), e = tomorrowAt(16 * 60);
        book(1, 10101, b, 60, 1);
        // Booking 0 waits for a 12:00 sign-in, and booking 1 is signed in and ends at 16:00.
        signedIn(1);
        logIn(0);
        TestSupport.waitFor(() -> alarms().size() == 2);
        MainActivity.mTabHost.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Default lead is 5 minutes; codes follow 2 * id + 1 for sign-in (id 1 gives 3) and 2 * id
        // for leaving (id 2 gives 4).
        assertEquals(expect("regist 3", at(b, 5), "leave 4", at(e, 5)), alarms());
        // Each switch toggles its reminder, cancelling or rescheduling its alarm at once.
        click(R.id.iv_regist);
        assertEquals(expect("leave 4", at(e, 5)), alarms());
        click(R.id.iv_leave);
        assertEquals(expect(), alarms());
        click(R.id.iv_leave);
        assertEquals(expect("leave 4", at(e, 5)), alarms());
        // Item 11 of the leave list is one hour, and the alarm moves to 60 minutes before the end.
        assertEquals("离席提前提醒时间", pickLead(R.id.rl_remind_leave, R.id.lv_settime, 11));
        assertEquals("1小时", text(R.id.tv_leave));
        assertEquals(expect("leave 4", at(e, 60)), alarms());
        click(R.id.iv_regist);
        // Item 2 of the sign-in list is 15 minutes; after the pick the title is back to settings.
        assertEquals("签到提前提醒时间", pickLead(R.id.rl_remind_regist, R.id.lv_settimerg, 2));
        assertEquals("15分钟", text(R.id.tv_regist));
        assertEquals("设置", text(R.id.tv_title));
        assertEquals(expect("regist 3", at(b, 15), "leave 4", at(e, 60)), alarms());
        click(R.id.rl_remind_regist);
        ListView l = (ListView) v(R.id.lv_settimerg);
        // Only the chosen item, 2, is marked when the list opens again.
        for (int i = 0; i < 12; i++)
            assertEquals(i == 2, ((View) l.getAdapter().getView(i, null, l).findViewById(R.id.iv_settimerg_item)).getBackground() != null);
    }

    @Test
    public void aReminderTurnedOffStaysOffOnTheNextVisitAndItsLeadTimeListDoesNotOpen() throws Exception {
        signedIn(0);
        logIn(3);
        TestSupport.waitFor(() -> alarms().size() == 1);
        click(R.id.iv_leave);
        MainActivity.mTabHost.setCurrentTab(0);
        // Leaving the tab removes the settings views, so the next visit rebuilds them from saved
        // state.
        TestSupport.waitFor(() -> v(R.id.iv_leave) == null);
        MainActivity.mTabHost.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expect(), alarms());
        click(R.id.rl_remind_leave);
        // While the leave reminder is off, its row does not open the lead-time list.
        assertNull(v(R.id.lv_settime));
        assertEquals("设置", text(R.id.tv_title));
        click(R.id.iv_leave);
        // Turning it back on schedules booking 1's leave reminder (code 2) with the default 5
        // minutes.
        assertEquals(expect("leave 2", at(tomorrowAt(16 * 60), 5)), alarms());
    }

    @Test
    public void privacyChoicesAreMarkedSavedAndShownOnTheSettingsPage() throws Exception {
        logIn(3);
        String prev = "所有人可见";
        assertEquals(prev, text(R.id.tv_private_status));
        List<String> labels = Arrays.asList("所有人可见", "仅好友可见", "均不可见");
        int[] rows = {R.id.rl_all, R.id.rl_friend, R.id.rl_none}, marks = {R.id.iv_private_all, R.id.iv_private_friend, R.id.iv_private_none};
        // Picks 1, 2, then 0, so each choice follows a different previous one and every mark is
        // checked.
        for (int pick : new int[]{1, 2, 0}) {
            click(R.id.rl_private_setting);
            assertEquals("隐私设置", text(R.id.tv_title));
            // Only the previous choice's mark is visible when the page opens.
            for (int i = 0; i < 3; i++) assertEquals(labels.get(i).equals(prev), v(marks[i]).getVisibility() == View.VISIBLE);
            click(rows[pick]);
            prev = labels.get(pick);
            assertEquals(prev, text(R.id.tv_private_status));
            // The chosen label is also saved under "powerStatus" / "power".
            assertEquals(prev, main.getSharedPreferences("powerStatus", 0).getString("power", null));
        }
    }

    @Test
    public void theEmpowerScreenOpensWithItsLayout() {
        Empower e = Robolectric.buildActivity(Empower.class).setup().get();
        // The screen's only visible text is its label.
        assertEquals(Arrays.asList("授权"), TestSupport.visibleTexts(e.getWindow().getDecorView()));
    }
}
