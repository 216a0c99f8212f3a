/*
 * Drives the research-room (研修室) features end to end under Robolectric: booking on the 预约 tab, the
 * home-page row and its detail dialog, QR sign-in through CaptureActivity, signing out, and the
 * paged history on the 记录 tab. Each test starts from a fresh stub server and a logged-in
 * MainActivity whose home page shows no booking. It then works only through the app's views,
 * dialogs, popups and started activities, with TestSupport doing the waiting and reading the
 * toasts. The helpers share the yxs field: openRoom sets it, and click, days and submit read it,
 * so openRoom must run before any of them. When a test needs more history than the UI can make
 * quickly, it posts extra reservations straight to the server.
 */
package com.jaltelio.seat;

import static com.jaltelio.seat.TestSupport.post;
import static com.jaltelio.seat.TestSupport.text;
import static com.jaltelio.seat.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltelio.seat.activity.CaptureActivity;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.fragment.FragmentRecordYxs;
import com.jaltelio.seat.fragment.FragmentSeatOrderYxs;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResearchRoomJobsTest {
    /**
     * The activity that logIn logs into; scan and back deliver the scanner's results to it.
     */
    private MainActivity main;
    /**
     * Root view of the research-room booking fragment; it stays null until openRoom has run.
     */
    private View yxs;

    @Before
    public void logIn() throws Exception {
        TestSupport.freshServer();
        main = TestSupport.main("zhangsan", "123456");
        // Waiting for the empty-booking view makes every test start after the home page has
        // finished its first load.
        TestSupport.waitFor(() -> main.findViewById(R.id.ll_homenoorder).getVisibility() == View.VISIBLE);
    }

    // ---- helpers: through the app's own views

    private void click(int id) {
        yxs.findViewById(id).performClick();
    }

    /** Opens 预约 -> 研修室 and picks the library and a room from their popups. */
    private void openRoom(int room) throws Exception {
        // Tab index 1 is the 预约 page. The research-room button exists only once that tab's
        // fragment has built its view, hence the wait.
        MainActivity.mTabHost.setCurrentTab(1);
        TestSupport.waitFor(() -> main.findViewById(R.id.btn_yxs) != null);
        main.findViewById(R.id.btn_yxs).performClick();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("预约");
        // The booking fragment is a child of the 预约 page and is added asynchronously, so the wait
        // needs both the fragment and its view before yxs is read.
        TestSupport.waitFor(() -> page.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentSeatOrderYxs && f.getView() != null));
        yxs = page.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentSeatOrderYxs).findFirst().get().getView();
        // A negative room leaves both library and room unpicked, for tests that check the
        // unselected states.
        if (room < 0) return;
        pick(R.id.ll_AllSchool, R.id.lv_seatorder, 0);
        pick(R.id.ll_AllRoom, R.id.lv_seatorder_room, room);
    }

    private void pick(int opener, int listId, int pos) throws Exception {
        click(opener);
        // The opener shows a popup window, and Robolectric's latest popup is taken as the one it
        // opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) popup.getContentView().findViewById(listId);
        // The list fills from the server, so the wanted position must exist before it is clicked.
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > pos);
        lv.performItemClick(null, pos, pos);
        TestSupport.waitFor(() -> !popup.isShowing());
        TestSupport.settle(); // a library pick reloads the room list
    }

    private void days(int... positions) {
        // Clicks each cell of the date strip in turn. The tests' date assertions show position 0
        // as today and 1 and 2 as the next two days.
        AdapterView<?> strip = (AdapterView<?>) yxs.findViewById(R.id.lv_order_time);
        for (int p : positions) strip.performItemClick(null, p, p);
    }

    /** Sets a time field through its picker dialog. */
    private void time(int field, int h, int m) {
        click(field);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting the time and pressing OK goes through the app's own listener, which formats the
        // field; for example, 9 and 5 become 09:05.
        d.updateTime(h, m);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void submit(String people) {
        ((EditText) yxs.findViewById(R.id.et_people)).setText(people);
        // Toasts are cleared just before the tap, so a later toast() reads the message of this
        // submit and not an earlier one.
        ShadowToast.reset();
        click(R.id.bt_self);
    }

    /** Books room A today from now to the room's end, then waits for the home page row. */
    private void bookToday() throws Exception {
        openRoom(0);
        days(0);
        // Three people fits room A's range of two to six, shown on its notice.
        submit("3");
        toast("预约成功");
        row();
    }

    private View row() throws Exception {
        // The 签到/离席 button marks that the booking row is shown. Its grandparent is the row that
        // holds the time, position, people and code views.
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_changeseat) != null && main.findViewById(R.id.tv_changeseat).isShown());
        return (View) main.findViewById(R.id.tv_changeseat).getParent().getParent();
    }

    /** Taps the row's 签到, opens the scanner it starts and shows the camera a QR frame of text. */
    private CaptureActivity scan(String qr) throws Exception {
        row().findViewById(R.id.tv_changeseat).performClick();
        // peek leaves the started intent queued, so back can later consume it with
        // getNextStartedActivityForResult.
        Intent i = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("yxs", i.getStringExtra("source"));
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, i).setup().get();
        BitMatrix m = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 300, 300);
        // One NV21 preview frame of 640x480: a 640*480 luminance plane followed by half as many
        // chroma bytes, 460800 bytes in all. A chroma value of 128 is neutral grey.
        byte[] f = new byte[640 * 480 * 3 / 2];
        Arrays.fill(f, (byte) 128);
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 640; x++) {
                // The 300-pixel code is centred: (640-300)/2 = 170 across and (480-300)/2 = 90
                // down. Black modules become luminance 0 and everything else 255.
                int mx = x - 170, my = y - 90;
                f[y * 640 + x] = (byte) (mx >= 0 && my >= 0 && mx < 300 && my < 300 && m.get(mx, my) ? 0 : 255);
            }
        // Passing the frame to the preview callback of the activity's camera lets the app decode
        // it as if the camera had seen it.
        shadowOf((Camera) ReflectionHelpers.getField(c, "camera")).invokePreviewCallback(f);
        return c;
    }

    /** Types the identify code in the scanner's dialog and confirms; returns the resultType handed back. */
    private int code(CaptureActivity c, String code) throws Exception {
        // After an accepted R code the scanner shows a dialog with a message field. Waiting for
        // that field tells this dialog apart from any earlier one.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edittext_message) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edittext_message)).setText(code);
        d.findViewById(R.id.confirm_btn).performClick();
        // The scanner finishes once the code is confirmed, and only then is its result intent
        // read.
        TestSupport.waitFor(c::isFinishing);
        return back(c);
    }

    private int back(Activity c) {
        Intent data = shadowOf(c).getResultIntent();
        // Handing the queued request intent and the scanner's result back to main runs its result
        // handling, so the home page reacts as it would in the app.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(c).getResultCode(), data);
        // In these tests resultType is 2 for a completed sign-in and 1 for a refused scan or code;
        // 0 means the extra was absent.
        return data.getIntExtra("resultType", 0);
    }

    private String signIn() throws Exception {
        // The code text reads 预约码： followed by six digits. Dropping the four-character prefix
        // leaves the digits that are typed into the scanner.
        String c = text(row(), R.id.tv_allorder_code).substring(4);
        assertEquals(2, code(scan("R-room"), c));
        // After sign-in the home page reloads, and the row's button turns from 签到 to 离席.
        TestSupport.waitFor(() -> "离席".equals(text(main.findViewById(R.id.ll_homeorder), R.id.tv_changeseat)));
        return c;
    }

    /** Books room A from h:00 to h:30 tomorrow and the day after, for each h from fromHour to before toHour. */
    private static void bookTomorrowAndAfter(int fromHour, int toHour) throws Exception {
        // Each post books two dates, so every hour in the range makes two reservations; for
        // example, hours 8 to 13 give 6 × 2 = 12.
        LocalDate d1 = LocalDate.now().plusDays(1);
        for (int h = fromHour; h < toHour; h++)
            post("researchRoomReservation/addReservation", "userId", 1, "roomId", 1, "totalPeople", 2, "reservationDate", d1 + "," + d1.plusDays(1),
                    "beginTime", String.format("%02d:00:00", h), "endTime", String.format("%02d:30:00", h));
    }

    /** Opens the 记录 tab; its page fragment. */
    private Fragment recordsTab() throws Exception {
        // Tab index 2 is 记录. Its fragment exists only after selection, so it is looked up by tag
        // after the wait.
        MainActivity.mTabHost.setCurrentTab(2);
        TestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("记录") != null);
        return main.getSupportFragmentManager().findFragmentByTag("记录");
    }

    /** The research-room history list of the 记录 page. */
    private static PullToRefreshListView researchHistory(Fragment page) {
        // The research history belongs to the FragmentRecordYxs child of the 记录 page.
        Fragment rec = page.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentRecordYxs).findFirst().get();
        return (PullToRefreshListView) rec.getView().findViewById(R.id.lv_order_status);
    }

    private Dialog detail() throws Exception {
        // tv_watchseat opens a dialog that lists one line per booked day. The wait lets every
        // adapter row become a child view, so getChildAt can reach each one.
        row().findViewById(R.id.tv_watchseat).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) d.findViewById(R.id.dialog_listview);
        TestSupport.waitFor(() -> lv.getChildCount() == lv.getAdapter().getCount());
        return d;
    }

    // ---- the jobs

    @Test
    public void bookingRoomAOverTwoDaysMakesOneReservationADayShownOnTheHomePage() throws Exception {
        openRoom(0);
        // Room A's notice states its people range and is read before any day is chosen.
        assertEquals("2人以上才可预约该教室，最多可容纳6人！", text(yxs, R.id.textview_notify));
        // Days 1 and 2 are tomorrow and the day after, and the same times apply to both.
        days(1, 2);
        time(R.id.inputDate_random_order, 9, 5);
        time(R.id.inputDate2_random_order, 11, 30);
        assertEquals("09:05", text(yxs, R.id.inputDate_random_order));
        submit("4");
        toast("预约成功");
        View row = row();
        LocalDate d1 = LocalDate.now().plusDays(1), d2 = d1.plusDays(1);
        // The home row shows the earlier day; the detail dialog lists both days, with the second
        // at child 1.
        assertEquals(d1 + " 09:05 - 11:30", text(row, R.id.tv_allorder_time));
        assertEquals("东校区图书馆/研修室A", text(row, R.id.tv_allorder_position));
        assertEquals("预约人数4人，已签到人数0人.", text(row, R.id.tv_allorder_people));
        assertTrue(text(row, R.id.tv_allorder_code).matches("预约码：\\d{6}"));
        assertEquals("签到", text(row, R.id.tv_changeseat));
        ListView lv = (ListView) detail().findViewById(R.id.dialog_listview);
        assertEquals(2, lv.getChildCount());
        assertEquals(d2 + " 09:05 - 11:30", text(lv.getChildAt(1), R.id.listview_text));
    }

    @Test
    public void bookingChecksLibraryRoomDatesTimesAndPeopleAndShowsATakenSlot() throws Exception {
        // the library list, not loaded while the server was away, loads at the next tap
        TestSupport.freshServer().stop();
        // With the server stopped, loading the libraries fails. A new server is then started
        // before any retry.
        openRoom(-1);
        toast("图书馆信息加载失败");
        TestSupport.freshServer();
        // Tapping the room opener before a library is chosen only asks for a library. The next
        // library pick then loads from the new server.
        click(R.id.ll_AllRoom);
        assertEquals("请选择图书馆", toast());
        submit("3");
        assertEquals("请选择图书馆", toast());
        pick(R.id.ll_AllSchool, R.id.lv_seatorder, 0);
        submit("3");
        assertEquals("请选择研习室", toast());
        // Room index 1 is 研修室B, which takes three to eight people.
        pick(R.id.ll_AllRoom, R.id.lv_seatorder_room, 1);
        submit("3");
        assertEquals("请选择至少一个日期", toast());
        days(1);
        // Each following step fixes one fault at a time, so the toasts trace the validation order:
        // library, room, date, end after start, start within hours, end within hours, people
        // present, people in range.
        time(R.id.inputDate_random_order, 10, 0);
        time(R.id.inputDate2_random_order, 9, 0);
        submit("3");
        assertEquals("结束时间应该大于开始时间", toast());
        // A start of 07:00 is before 08:00 while the end of 12:00 is valid, so only the start
        // message shows.
        time(R.id.inputDate_random_order, 7, 0);
        time(R.id.inputDate2_random_order, 12, 0);
        submit("3");
        assertEquals("开始时间需要在08:00:00-22:00:00之间", toast());
        time(R.id.inputDate_random_order, 20, 0);
        time(R.id.inputDate2_random_order, 22, 30);
        submit("3");
        assertEquals("结束时间需要在08:00:00-22:00:00之间", toast());
        // 20:00 to 21:00 now passes every time check, which leaves only the people count to fail.
        time(R.id.inputDate2_random_order, 21, 0);
        submit("");
        assertEquals("请输入预约人数", toast());
        submit("9");
        assertEquals("预约人数需在3-8范围内", toast());
        submit("3");
        toast("预约成功");
        // 20:30 to 21:30 tomorrow overlaps the 20:00 to 21:00 booking just made in room B, so the
        // server refuses it and names the room and date.
        openRoom(1);
        days(1);
        time(R.id.inputDate_random_order, 20, 30);
        time(R.id.inputDate2_random_order, 21, 30);
        submit("5");
        toast("研修室B" + LocalDate.now().plusDays(1) + "该时段已被预约");
    }

    @Test
    public void cancellingTheSelectedDayLeavesTheOtherAndNothingSelectedSaysSo() throws Exception {
        openRoom(0);
        days(1, 2);
        time(R.id.inputDate_random_order, 14, 0);
        time(R.id.inputDate2_random_order, 15, 0);
        submit("2");
        toast("预约成功");
        Dialog d = detail();
        // Cancelling with no day ticked is refused, and the dialog stays open.
        d.findViewById(R.id.right_bottom).performClick();
        assertEquals("请选择需要取消的预约记录", toast());
        ListView lv = (ListView) d.findViewById(R.id.dialog_listview);
        // Child 0 is tomorrow; ticking its image selects that day for cancellation.
        lv.getChildAt(0).findViewById(R.id.imageView).performClick();
        d.findViewById(R.id.right_bottom).performClick();
        toast("取消预约成功");
        assertFalse(d.isShowing());
        String d2 = LocalDate.now().plusDays(2) + " 14:00 - 15:00";
        // Once the page reloads, the home row moves on to the remaining day.
        TestSupport.waitFor(() -> d2.equals(text(main.findViewById(R.id.ll_homeorder), R.id.tv_allorder_time)));
        ListView after = (ListView) detail().findViewById(R.id.dialog_listview);
        assertEquals(1, after.getChildCount());
        assertEquals(d2, text(after.getChildAt(0), R.id.listview_text));
    }

    @Test
    public void scanningAnRCodeAndTypingTheIdentifyCodeSignsInAndReloadsTheHomePage() throws Exception {
        bookToday();
        signIn();
        View row = row();
        // One of the three booked people has now signed in.
        assertEquals("预约人数3人，已签到人数1人.", text(row, R.id.tv_allorder_people));
        assertEquals("距离离席时间:", text(row, R.id.tv_arrive_leave));
    }

    @Test
    public void signInRefusesACodeNotStartingWithRAnEmptyAndAWrongIdentifyCode() throws Exception {
        bookToday();
        // A code that doesn't start with R is refused in the scanner itself. The scanner finishes
        // with resultType 1 and shows no identify-code dialog.
        CaptureActivity c = scan("10101");
        toast("请扫描正确的二维码");
        TestSupport.waitFor(c::isFinishing);
        assertEquals(1, back(c));
        // R1 is accepted as a room code, so the identify-code dialog appears.
        c = scan("R1");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming an empty code only shows a toast and leaves the dialog open for another try.
        d.findViewById(R.id.confirm_btn).performClick();
        assertEquals("输入数据为空", toast());
        assertTrue(d.isShowing());
        // The booking code with a leading x reaches the server and is refused. The scanner still
        // returns resultType 1, and the row stays at 签到.
        assertEquals(1, code(c, "x" + text(row(), R.id.tv_allorder_code).substring(4)));
        assertEquals("预约码错误或今天没有该研修室的预约", toast());
        assertEquals("签到", text(row(), R.id.tv_changeseat));
    }

    @Test
    public void signingOutStopsTheCountdownAndReloadsToNoReservations() throws Exception {
        bookToday();
        signIn();
        View row = row();
        Dialog d = detail();
        // A signed-in day can't be ticked, so the cancel button again reports that nothing is
        // selected.
        assertFalse(((ListView) d.findViewById(R.id.dialog_listview)).getChildAt(0).findViewById(R.id.imageView).isClickable());
        d.findViewById(R.id.right_bottom).performClick();
        assertEquals("请选择需要取消的预约记录", toast());
        d.findViewById(R.id.left_bottom).performClick();
        // The countdown texts are sampled and the looper is advanced two seconds; a running
        // countdown must then show different texts.
        List<String> running = TestSupport.visibleTexts(row.findViewById(R.id.timerview_all));
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(running.equals(TestSupport.visibleTexts(row.findViewById(R.id.timerview_all))));
        row.findViewById(R.id.tv_changeseat).performClick();
        // 离席 asks for confirmation first, and only the positive button signs out.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("离席成功");
        TestSupport.waitFor(() -> main.findViewById(R.id.ll_homenoorder).isShown());
        // The row view is kept from before the reload. Its countdown must stay unchanged over
        // three seconds, which shows the timer was stopped and not left running.
        List<String> before = TestSupport.visibleTexts(row.findViewById(R.id.timerview_all));
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before, TestSupport.visibleTexts(row.findViewById(R.id.timerview_all)));
    }

    @Test
    public void historyPagesTenAtATimeWithStateAndArrivalsAndSaysWhenNoMore() throws Exception {
        bookToday();
        signIn();
        LocalDate d1 = LocalDate.now().plusDays(1);
        // Hours 8 to 13 add twelve reservations; with today's booking that makes thirteen records,
        // ten on page 1 and three on page 2.
        bookTomorrowAndAfter(8, 14);
        Fragment page = recordsTab();
        toast("暂无记录"); // the study-room records answer first, so their toast can't come after the research pages'
        // btn_yxs on the 记录 page switches to the research-room history.
        page.getView().findViewById(R.id.btn_yxs).performClick();
        PullToRefreshListView plv = researchHistory(page);
        ListView lv = plv.getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 10);
        // The pull-to-refresh list adds header and footer views to its adapter, so these are
        // subtracted to count records.
        int headers = lv.getHeaderViewsCount();
        assertEquals(10, lv.getAdapter().getCount() - headers - lv.getFooterViewsCount());
        View first = lv.getAdapter().getView(headers, null, lv);
        assertEquals("东校区图书馆/研修室A", text(first, R.id.tv_seat_position));
        // The newest record comes first: 13:00 - 13:30 on the day after tomorrow, the last slot
        // posted.
        assertEquals("13:00 - 13:30\n" + d1.plusDays(1), text(first, R.id.tv_seat_time));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tv_reason).getVisibility());
        // The pull-up listener is read from the view by reflection and called directly instead of
        // simulating a drag.
        PullToRefreshBase.OnRefreshListener2 pull = ReflectionHelpers.getField(plv, "mOnRefreshListener2");
        pull.onPullUpToRefresh(plv);
        toast("加载成功，当前为第2页数据");
        int rows = lv.getAdapter().getCount() - headers - lv.getFooterViewsCount();
        assertEquals(13, rows);
        // Position 12 is the thirteenth and oldest record, today's booking, which holds the single
        // sign-in.
        View last = lv.getAdapter().getView(headers + 12, null, lv);
        assertTrue(text(last, R.id.tv_seat_time).endsWith("\n" + LocalDate.now()));
        assertEquals("实际到达人数:1", text(last, R.id.tv_arrival_people));
        pull.onPullUpToRefresh(plv);
        // Page 3 holds nothing, so the row count stays at thirteen.
        toast("没有更多记录了");
        assertEquals(rows, lv.getAdapter().getCount() - headers - lv.getFooterViewsCount());
        // after more bookings the next pull-up asks again for the page that had none
        bookTomorrowAndAfter(14, 18);
        pull.onPullUpToRefresh(plv);
        toast("加载成功，当前为第3页数据");
    }

    @Test
    public void aHistoryFirstShownEmptyTakesTheRecordsOfALaterPullUp() throws Exception {
        Fragment page = recordsTab();
        // both record lists load with the tab, and neither has a first page
        TestSupport.waitFor(() -> ShadowToast.showedToast("暂无记录") && ShadowToast.showedToast("没有更多记录了"));
        page.getView().findViewById(R.id.btn_yxs).performClick();
        // Twelve reservations are posted after the empty first load. The expected two rows are
        // what is left of twelve after a first page of ten.
        bookTomorrowAndAfter(8, 14);
        PullToRefreshListView plv = researchHistory(page);
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2>getField(plv, "mOnRefreshListener2").onPullUpToRefresh(plv);
        ListView lv = plv.getRefreshableView();
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
    }
}
