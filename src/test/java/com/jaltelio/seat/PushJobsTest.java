/*
 * Checks how the app handles pushed seat-swap traffic, with the app's receiver getting the
 * broadcasts the push library would send. The setup books a seat for each of two users and has
 * user 1 ask user 2 to swap on the server. push sends a broadcast; swapMessage builds the
 * "receive" payload from user 1's booking; open sends the notification-opened broadcast and builds
 * the ChangeSeatShowActivity it starts. A message is pushed before open, because the shown screen
 * offers a swap only when a request was stored from a message, which is what the authorization
 * test checks the other way.
 */
package com.jaltelio.seat;

import static com.jaltelio.seat.ScanJobsTest.book;
import static com.jaltelio.seat.ScanJobsTest.row;
import static com.jaltelio.seat.TestSupport.main;
import static com.jaltelio.seat.TestSupport.post;
import static com.jaltelio.seat.TestSupport.text;
import static com.jaltelio.seat.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaltelio.seat.activity.ChangeSeatShowActivity;
import com.jaltelio.seat.activity.MainActivity;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reservation ids from the setup: mine is user 1's booking on 10101 and theirs is user 2's on
     * 10105.
     */
    private int mine, theirs;

    /** lisi holds 10105, zhangsan holds 10101 and asks lisi to swap. */
    @Before
    public void swapAsked() throws Exception {
        TestSupport.freshServer();
        TestSupport.lisi();
        theirs = book(2, 10105);
        mine = book(1, 10101);
        // User 1's booking asks to swap with user 2's; the server then holds a pending request.
        assertTrue(post("reservation/exchangeSeat", "userInfoId", 1, "reservationId", mine, "receiveReservationId", theirs).getBoolean("success"));
    }

    /** The host's part: JPush delivers a broadcast to MyReceiver. */
    private void push(String action, String extraKey, String extra) throws Exception {
        app.sendBroadcast(new Intent(action).putExtra(extraKey, extra));
        TestSupport.waitFor(() -> true);
    }

    private String swapMessage() throws Exception {
        // User 1's first reservation on the server; its times and seat number go into the payload.
        JSONObject r = TestSupport.mine(1);
        return new JSONObject().put("flag", "receive").put("promoterReservationId", mine).put("receiveReservationId", theirs)
                .put("reservationBeginTime", r.getString("sreservationBeginTime")).put("reservationEndTime", r.getString("sreservationEndTime"))
                .put("seatNum", r.getString("seatNum")).put("userName", "zhangsan").toString();
    }

    /** Opens the notification; the screen it shows. */
    private ChangeSeatShowActivity open() throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "您有一条换座请求");
        Intent i = shadowOf(app).getNextStartedActivity();
        // Opening any notification must lead to the swap screen.
        assertEquals(ChangeSeatShowActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(ChangeSeatShowActivity.class, i).setup().get();
    }

    @Test
    public void aPushedSwapRequestIsShownOnOpeningAndAgreeingSwapsBothSeats() throws Exception {
        // Logged in as user 2, the one asked to swap.
        MainActivity lisi = main("lisi", "654321");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, swapMessage());
        ChangeSeatShowActivity show = open();
        assertTrue(text(show, R.id.tv_remind2).startsWith("zhangsan请求和您更换座位\n对方的预约时间:"));
        show.findViewById(R.id.bt_sure_exchange2).performClick();
        // Agreeing waits for the server's answer, after which the swap screen starts the next
        // activity.
        TestSupport.waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        assertEquals("换座成功", toast());
        View r = row(main(shadowOf(show).getNextStartedActivity()));
        // User 2 now has user 1's seat, and user 1 has seat 05 from 10105.
        assertTrue(text(r, R.id.tv_allorder_position).endsWith("/01座位"));
        assertEquals("05", TestSupport.mine(1).getString("seatNum"));
    }

    @Test
    public void rejectingAnswersTheServerAndAStoredRequestCannotBeAnsweredTwice() throws Exception {
        main("lisi", "654321");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, swapMessage());
        ChangeSeatShowActivity show = open();
        show.findViewById(R.id.bt_cancel_exchange).performClick();
        toast("已拒绝换座");
        // The request stays stored locally, so opening again shows it; the server refuses it the
        // second time, and user 2 keeps seat 05.
        ChangeSeatShowActivity again = open();
        again.findViewById(R.id.bt_sure_exchange2).performClick();
        toast("换座请求不存在或已处理");
        assertEquals("05", TestSupport.mine(2).getString("seatNum"));
    }

    @Test
    public void anAuthorizationPushReloadsTheHomePageWithoutBeingStoredSoOpeningShowsAPlainNotice() throws Exception {
        MainActivity main = main("zhangsan", "123456");
        assertTrue(text(row(main), R.id.tv_allorder_position).endsWith("/01座位"));
        // Moves user 1 to seat 10104 on the server without telling the app; only a reload can show
        // it.
        post("reservation/changeSeatBychoose", "userInfoId", 1, "seatId", 10104, "reservationId", mine);
        ListView lv = (ListView) main.findViewById(R.id.lv_ordered_all);
        // The current adapter is kept so that the wait below sees when the list has been replaced.
        Object shown = lv.getAdapter();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"flag\":\"authorization\"}");
        TestSupport.waitFor(() -> lv.getAdapter() != shown);
        assertTrue(text(row(main), R.id.tv_allorder_position).endsWith("/04座位"));
        // The authorization push triggers a reload but is not stored as a swap request.
        assertEquals("", app.getSharedPreferences("exchange", Context.MODE_PRIVATE).getString("message", ""));
        ChangeSeatShowActivity show = open();
        // With nothing stored, the screen shows only a notice whose button returns to the main
        // screen.
        assertEquals(View.GONE, show.findViewById(R.id.bt_sure_exchange2).getVisibility());
        show.findViewById(R.id.bt_sure_exchange).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }
}
