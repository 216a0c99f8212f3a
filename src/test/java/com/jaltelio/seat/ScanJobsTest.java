/*
 * Exercises the seat QR-scanning flows end to end under Robolectric: signing in at a booked seat,
 * booking a free seat by scan, taking over a held seat, changing seat by scan or on the seat map,
 * returning from leave, and the messages for refused codes. Each test starts from a fresh stub
 * server and sets up bookings and sign-ins through TestSupport or direct posts. It then logs in
 * through MainActivity and follows the intents the app starts, from CaptureActivity to
 * DateTimePickerActivity or SeatActivity and back to a new MainActivity. A scan is a synthetic
 * camera frame holding a generated QR code. Results are checked on the rebuilt home row, in toasts
 * and dialogs, and in server state read back with mine and post.
 */
package com.jaltelio.seat;

import static com.jaltelio.seat.TestSupport.main;
import static com.jaltelio.seat.TestSupport.mine;
import static com.jaltelio.seat.TestSupport.post;
import static com.jaltelio.seat.TestSupport.text;
import static com.jaltelio.seat.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaltelio.seat.activity.CaptureActivity;
import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.activity.SeatActivity;
import com.jaltelio.seat.datetimepicker.DateTimePickerActivity;
import com.jaltelio.seat.view.SSView;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    /**
     * The stub server of the current test; one test edits its reservations list by reflection.
     */
    private Object server;

    @Before
    public void server() throws Exception {
        server = TestSupport.freshServer();
    }

    /** Books seat for userId from now for an hour. */
    static int book(int userId, int seat) throws Exception {
        // Returns the new reservation's id, which the leave posts refer to.
        return TestSupport.book(userId, seat, System.currentTimeMillis(), 60, 1);
    }

    /** The first booking row on the home page once it has loaded. */
    static View row(Activity main) throws Exception {
        ListView lv = (ListView) main.findViewById(R.id.lv_ordered_all);
        // Waits until the adapter holds a row beyond its headers. populateItems then lays out the
        // children, so the first data row can be read by index.
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount());
        shadowOf(lv).populateItems();
        return lv.getChildAt(lv.getHeaderViewsCount());
    }

    /** Starts the activity the last one asked for and shows the camera a QR frame of text. */
    static Activity scan(Activity from, String text) throws Exception {
        // getNextStartedActivity consumes the intent, so each started activity is scanned at most
        // once.
        return scan(shadowOf(from).getNextStartedActivity(), text);
    }

    /** With no booking listed: the home page's 扫码 button, then the scan. */
    static Activity scanFromHome(MainActivity main, String text) throws Exception {
        View code = main.findViewById(R.id.bt_homeorder_code);
        // The 扫码 button is shown only after the home page has loaded and found no booking to list.
        TestSupport.waitFor(() -> code.isShown());
        code.performClick();
        return scan(main, text);
    }

    static Activity scan(Intent i, String text) throws Exception {
        // Checks that the started activity really is the scanner before building it.
        assertEquals(CaptureActivity.class.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(CaptureActivity.class, i).setup().get();
        int w = 640, h = 480;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                // A 400-pixel code is centred in the 640x480 NV21 frame at offsets (640-400)/2 =
                // 120 and (480-400)/2 = 40. Its modules are 0 on 255, and the chroma stays at
                // neutral 128.
                int qx = x - 120, qy = y - 40;
                nv21[y * w + x] = (byte) (qx >= 0 && qx < 400 && qy >= 0 && qy < 400 && m.get(qx, qy) ? 0 : 255);
            }
        // Toasts and dialogs are cleared before the frame is decoded, so whatever tests read
        // afterwards comes from this scan.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        shadowOf((Camera) ReflectionHelpers.getField(a, "camera")).invokePreviewCallback(nv21);
        return a;
    }

    @Test
    public void scanningTheBookedSeatSignsIn() throws Exception {
        book(1, 10101);
        MainActivity main = main("zhangsan", "123456");
        View r = row(main);
        // The row's 签到 button starts the scanner for the booked seat.
        r.findViewById(R.id.tv_order_register).performClick();
        Activity cap = scan(main, "10101");
        toast("签到成功");
        // After sign-in the scanner starts a new MainActivity, whose row then offers 离开.
        MainActivity again = main(shadowOf(cap).getNextStartedActivity());
        assertEquals("离开", text(row(again), R.id.tv_cancel_order));
    }

    @Test
    public void scanningAFreeSeatWithoutABookingBooksItAndSignsIn() throws Exception {
        MainActivity main = main("zhangsan", "123456");
        Activity cap = scanFromHome(main, "10102");
        // With no booking, the scanner starts the date-time picker, whose preset times are
        // confirmed unchanged.
        TestSupport.waitFor(() -> shadowOf(cap).peekNextStartedActivity() != null);
        Activity pick = Robolectric.buildActivity(DateTimePickerActivity.class, shadowOf(cap).getNextStartedActivity()).setup().get();
        pick.findViewById(R.id.bt_order_sure).performClick();
        toast("预约并签到成功");
        View r = row(main(shadowOf(pick).getNextStartedActivity()));
        assertTrue(text(r, R.id.tv_allorder_position).endsWith("/02座位"));
        assertEquals("离开", text(r, R.id.tv_cancel_order));
    }

    @Test
    public void scanningAHeldSeatTellsWhenTheHolderIsBackAndTakesItOverOnConfirm() throws Exception {
        // The second user, id 2, holds seat 10103 for the coming hour.
        TestSupport.lisi();
        book(2, 10103);
        MainActivity main = main("zhangsan", "123456");
        Activity cap = scanFromHome(main, "10103");
        AlertDialog d = dialog();
        // The dialog offers to take the seat and says the holder may return within 30 minutes.
        assertTrue(shadowOf(d).getMessage().toString().startsWith("对方若30分钟内回来"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(cap).peekNextStartedActivity() != null);
        View r = row(main(shadowOf(cap).getNextStartedActivity()));
        // Confirming leaves a temporary hold, shown with 您临时占用了 and a 取消占座 action.
        assertEquals("您临时占用了", text(r, R.id.tv_title));
        assertEquals("取消占座", text(r, R.id.tv_cancel_order));
        assertTrue(text(r, R.id.tv_allorder_position).endsWith("/03座位"));
    }

    @Test
    public void changingSeatByScanMovesTheBookingToAFreeSeatOrAsksTheHolderOfATakenOne() throws Exception {
        TestSupport.lisi();
        book(2, 10105);
        book(1, 10101);
        MainActivity main = main("zhangsan", "123456");
        // Seat 10104 has no booking now, so the app asks before moving there. The second scan, of
        // lisi's seat, sends a swap request instead.
        Activity cap = scan(changeMenu(main, R.id.tv_change_scan), "10104");
        AlertDialog d = dialog();
        assertEquals("该座位当前时间没有预约,要继续更换座位吗?", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(cap).peekNextStartedActivity() != null);
        assertEquals("更换座位成功", toast());
        MainActivity again = main(shadowOf(cap).getNextStartedActivity());
        assertTrue(text(row(again), R.id.tv_allorder_position).endsWith("/04座位"));

        Activity cap2 = scan(changeMenu(again, R.id.tv_change_scan), "10105");
        d = dialog();
        assertTrue(shadowOf(d).getMessage().toString().startsWith("您要和lisi交换座位吗?"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(cap2).peekNextStartedActivity() != null);
        assertEquals("换座请求已发送，等待lisi同意", toast());
    }

    @Test
    public void changingSeatOnTheMapLooksTheTappedSeatUpAndMovesTheBooking() throws Exception {
        book(1, 10101);
        MainActivity main = main("zhangsan", "123456");
        Intent i = changeMenu(main, R.id.tv_change_hander2);
        assertEquals(SeatActivity.class.getName(), i.getComponent().getClassName());
        SeatActivity seats = Robolectric.buildActivity(SeatActivity.class, i).setup().get();
        SSView map = (SSView) seats.findViewById(R.id.gv_seat);
        // seatRows2 becomes 3 once the map data has loaded, so the tap lands on laid-out cells.
        TestSupport.waitFor(() -> ReflectionHelpers.getField(seats, "seatRows2").equals(3));
        SeatMapTest.tapCell(map, 0, 4);
        AlertDialog d = dialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(seats).peekNextStartedActivity() != null);
        assertEquals("更换座位成功", toast());
        View r = row(main(shadowOf(seats).getNextStartedActivity()));
        assertTrue(text(r, R.id.tv_allorder_position).endsWith("/04座位"));
    }

    @Test
    public void aReturnFromLeaveSignsBackInButALeftBookingOnlySaysSo() throws Exception {
        int id = book(1, 10101);
        // Signs user 1 in on the server and then posts a leave with flag 1, so the home row offers
        // 回来签到.
        post("scan/scanQrCode", "userInfoId", 1, "seatId", 10101);
        assertTrue(post("scan/leave", "reservationId", id, "configId", 1, "flag", 1).getBoolean("success"));
        MainActivity main = main("zhangsan", "123456");
        View back = row(main).findViewById(R.id.tv_order_register);
        assertEquals("回来签到", ((TextView) back).getText().toString());
        back.performClick();
        Activity cap = scan(main, "10101");
        toast("签到成功");
        // After the return, the scanner stores flag 4 in the temporary_leave preferences and the
        // server's leaveFlag is back to 0.
        assertEquals(4, cap.getSharedPreferences("temporary_leave", 0).getInt("flag", 0));
        assertEquals(0, mine(1).getInt("leaveFlag"));

        // A second leave is posted and backdated 31 minutes. Scanning then only shows 迟到或已离开, and
        // the scanner neither finishes nor starts anything.
        post("scan/leave", "reservationId", id, "configId", 1, "flag", 1);
        Object res = ((List<?>) ReflectionHelpers.getField(server, "reservations")).get(0);
        ReflectionHelpers.setField(res, "leaveAt", LocalDateTime.now().minusMinutes(31)); // the stub runs on the wall clock
        MainActivity again = main(shadowOf(cap).getNextStartedActivity());
        Activity cap2 = scanFromHome(again, "10101");
        toast("迟到或已离开");
        assertTrue(!cap2.isFinishing() && shadowOf(cap2).peekNextStartedActivity() == null);
    }

    @Test
    public void aWrongSeatRestartsTheScanAndANonNumericCodeIsRefused() throws Exception {
        book(1, 10101);
        MainActivity main = main("zhangsan", "123456");
        row(main).findViewById(R.id.tv_order_register).performClick();
        Activity cap = scan(main, "10102");
        toast("座位号不正确");
        assertTrue(cap.isFinishing());
        // The scanner restarts itself with the booked seat's seat_id so the user can scan again.
        Intent again = shadowOf(cap).peekNextStartedActivity();
        assertEquals(10101, again.getIntExtra("seat_id", 0));
        // A thirteen-digit numeric code also counts as a wrong seat and restarts the scan. A
        // non-numeric code finishes the scanner without a restart.
        Activity capLong = scan(cap, "6901234567892");
        toast("座位号不正确");
        Activity cap2 = scan(capLong, "S10101");
        toast("请扫描正确的二维码");
        assertTrue(cap2.isFinishing() && shadowOf(cap2).peekNextStartedActivity() == null);
        assertEquals(1, mine(1).getInt("notArrive"));
    }

    @Test
    public void scanBookingRefusesASeatInUseAndAnEndNotAfterTheStart() throws Exception {
        TestSupport.lisi();
        book(2, 10103);
        // lisi is signed in, so the seat is in use. The scanner just returns to MainActivity and
        // shows no toast.
        post("scan/scanQrCode", "userInfoId", 2, "seatId", 10103);
        MainActivity main = main("zhangsan", "123456");
        Activity cap = scanFromHome(main, "10103");
        TestSupport.waitFor(() -> cap.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(cap).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, toast());

        Activity cap2 = scanFromHome(main, "10102");
        TestSupport.waitFor(() -> shadowOf(cap2).peekNextStartedActivity() != null);
        Activity pick = Robolectric.buildActivity(DateTimePickerActivity.class, shadowOf(cap2).getNextStartedActivity()).setup().get();
        EditText start = (EditText) pick.findViewById(R.id.inputDate), end = (EditText) pick.findViewById(R.id.inputDate2);
        // An end equal to the start is refused, and afterwards the server has no reservation for
        // user 1.
        end.setText(start.getText());
        pick.findViewById(R.id.bt_order_sure).performClick();
        toast("结束时间应大于开始时间");
        assertTrue(!post("reservation/selectReservationByUser", "userInfoId", 1).getBoolean("success"));
    }

    @Test
    public void aHolderOnShortLeaveIsExpectedBackAfterTheLeaveLengthAndCancellingTakesNothing() throws Exception {
        TestSupport.lisi();
        int id = book(2, 10103);
        post("scan/scanQrCode", "userInfoId", 2, "seatId", 10103);
        // The time is cut to whole seconds because the dialog shows hh:mm:ss, and the leave is
        // posted between before and after.
        LocalTime before = LocalTime.now().withNano(0);
        post("scan/leave", "reservationId", id, "configId", 1, "flag", 1);
        LocalTime after = LocalTime.now();
        MainActivity main = main("zhangsan", "123456");
        Activity cap = scanFromHome(main, "10103");
        AlertDialog d = dialog();
        Matcher m = Pattern.compile("对方大约在(\\d\\d:\\d\\d:\\d\\d)分回来.*").matcher(shadowOf(d).getMessage());
        assertTrue(m.lookingAt());
        // The shown return time minus 30 minutes must fall between before and after, so the
        // expected return is the leave time plus 30 minutes.
        LocalTime back = LocalTime.parse(m.group(1)).minusMinutes(30);
        assertTrue(!back.isBefore(before) && !back.isAfter(after));
        // The negative button closes the dialog without starting anything or booking.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> !d.isShowing());
        assertTrue(shadowOf(cap).peekNextStartedActivity() == null);
        assertTrue(!post("reservation/selectReservationByUser", "userInfoId", 1).getBoolean("success"));
    }

    @Test
    public void changingByScanRefusesTheOwnSeatANotReleasedSeatAndANonNumericCode() throws Exception {
        book(1, 10101);
        MainActivity main = main("zhangsan", "123456");
        // Each pair is a scanned code and the toast expected for it: the user's own seat, a seat
        // not yet released, and a non-numeric code.
        String[][] cases = {{"10101", "这是您当前的座位"}, {"10111", "该座位暂未开放"}, {"A1", "请扫描正确的二维码"}};
        for (String[] c : cases) {
            Activity cap = scan(changeMenu(main, R.id.tv_change_scan), c[0]);
            toast(c[1]);
            assertTrue(cap.isFinishing() && shadowOf(cap).peekNextStartedActivity() == null);
        }
        // After all the refusals the booking is still on seat 01.
        assertEquals("01", mine(1).getString("seatNum"));
    }

    @Test
    public void onTheMapTheOwnSeatIsMarkedATakenSeatCannotBePickedAndTheOwnSeatOrANotReleasedSeatIsRefused() throws Exception {
        TestSupport.lisi();
        book(2, 10102);
        book(1, 10101);
        MainActivity main = main("zhangsan", "123456");
        SeatActivity seats = Robolectric.buildActivity(SeatActivity.class, changeMenu(main, R.id.tv_change_hander2)).setup().get();
        SSView map = (SSView) seats.findViewById(R.id.gv_seat);
        TestSupport.waitFor(() -> ReflectionHelpers.getField(seats, "seatRows2").equals(3));
        // Toasts are counted from here, so the test can show that the taken-seat tap adds none.
        ShadowToast.reset();
        SeatMapTest.tapCell(map, 0, 0);
        assertEquals("您取消了第01座位", toast());
        SeatMapTest.tapCell(map, 0, 1);
        assertEquals(1, ShadowToast.shownToastCount());
        // The second tap on the user's own cell is refused, after the first tap had only reported
        // cancelling seat 01.
        SeatMapTest.tapCell(map, 0, 0);
        toast("这是您当前的座位");
        SeatMapTest.tapCell(map, 2, 3);
        toast("该座位暂未开放");
        assertEquals("01", mine(1).getString("seatNum"));
    }

    /** The app's question once it shows (not the loading dialog of its HTTP calls). */
    static AlertDialog dialog() throws Exception {
        TestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so the loading dialogs of HTTP calls have to be
            // skipped explicitly.
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Home row -> 换座 -> the popup's item; the intent that item starts. */
    static Intent changeMenu(MainActivity main, int item) throws Exception {
        // Cleared so that dialog() can't return an alert from before this menu.
        ShadowAlertDialog.reset();
        row(main).findViewById(R.id.tv_changeseat).performClick();
        // 换座 opens a popup. The chosen item starts either the scanner or SeatActivity, and that
        // intent is consumed and returned.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        p.getContentView().findViewById(item).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
