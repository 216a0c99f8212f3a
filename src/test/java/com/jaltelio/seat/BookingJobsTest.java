/*
 * Robolectric tests for seat booking against a server built before each test: choosing a library,
 * day, times and room on the 预约 tab, random and chosen seats, the room and floor lists, extensions
 * from the home page, and refusals. Each step clicks a view, then TestSupport.waitFor holds until
 * a list is filled, a toast shows or an activity is started; next() then launches that activity
 * from its intent, so one test walks from MainActivity through the seat map and the time picker
 * back to the home page. Bookings made with book() set up seats that are already held, for the
 * server to show or refuse.
 */
package com.jaltelio.seat;

import static com.jaltelio.seat.TestSupport.book;
import static com.jaltelio.seat.TestSupport.text;
import static com.jaltelio.seat.TestSupport.toast;
import static com.jaltelio.seat.TestSupport.tomorrowAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TimePicker;

import com.jaltelio.seat.activity.MainActivity;
import com.jaltelio.seat.activity.SeatActivityOrder;
import com.jaltelio.seat.activity.ShowRoomActivity;
import com.jaltelio.seat.datetimepicker.DateTimePickerActivity;
import com.jaltelio.seat.fragment.FragmentFloor;
import com.jaltelio.seat.fragment.FragmentRoom;
import com.jaltelio.seat.fragment.FragmentSeatOrderDetail;
import com.jaltelio.seat.utils.TimeUtil;
import com.jaltelio.seat.view.SSView;

import java.util.List;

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
public class BookingJobsTest {
    @Before
    public void server() throws Exception {
        TestSupport.freshServer();
    }

    private static MainActivity logIn() throws Exception {
        MainActivity m = TestSupport.main("zhangsan", "123456");
        TestSupport.waitFor(() -> true);
        return m;
    }

    /** The 预约 tab's study-room page. */
    private static View orderPage(MainActivity m) throws Exception {
        // The detail fragment is a child of the 预约 tab fragment and is created after the switch,
        // so the wait covers both the fragment and its view.
        MainActivity.mTabHost.setCurrentTabByTag("预约");
        TestSupport.waitFor(() -> detail(m) != null && detail(m).getView() != null);
        return detail(m).getView();
    }

    private static Fragment detail(MainActivity m) {
        Fragment tab = m.getSupportFragmentManager().findFragmentByTag("预约");
        // Returns null until the tab fragment is added, or while none of its children is a
        // FragmentSeatOrderDetail.
        if (tab != null) for (Fragment f : tab.getChildFragmentManager().getFragments()) if (f instanceof FragmentSeatOrderDetail) return f;
        return null;
    }

    /** Opens a popup list by clicking v and clicks row pos once it is filled. */
    private static void pick(View v, int listId, int pos) throws Exception {
        v.performClick();
        // The list comes from the latest popup, the one the click on v just opened.
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        TestSupport.waitFor(() -> lv.getAdapter() != null);
        lv.performItemClick(null, pos, pos);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        // getNextStartedActivity removes the intent, so each started screen is launched once; a
        // wrong class fails the assertion.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Launching with the same intent passes its extras on to the new screen.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        TestSupport.waitFor(() -> true);
        return a;
    }

    /** The home page that from starts, once its bookings are listed. */
    private static List<String> home(Activity from) throws Exception {
        MainActivity m = next(from, MainActivity.class);
        // tv_keep_seat appears once the home page has listed a booking.
        TestSupport.waitFor(() -> m.findViewById(R.id.tv_keep_seat) != null);
        return TestSupport.visibleTexts(m.getWindow().getDecorView());
    }

    /** Sets the picker dialog that clicking field opens to hh:mm and confirms it. */
    private static void setTime(View field, int hh, int mm) throws Exception {
        // The click opens an AlertDialog holding a TimePicker; its positive button writes hh:mm
        // into the field.
        field.performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TimePicker t = (TimePicker) d.findViewById(R.id.timepicker);
        t.setCurrentHour(hh);
        t.setCurrentMinute(mm);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
    }

    private static String tomorrow() {
        // Tomorrow's date, taken from the app's own clock plus 86400000 ms (24 hours) and
        // formatted yyyy-MM-dd to match the date part of the time fields.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(TimeUtil.getNowSeconds().getTime() + 86400000L));
    }

    private static String states(Activity a) {
        // The seat map's private states list, as its toString gives it, such as "[[1, 1, 0, 1, 1],
        // ...]", with one inner list per row.
        return ReflectionHelpers.getField(a.findViewById(R.id.gv_seat_order), "states").toString();
    }

    /** Library 图书馆, tomorrow all day, then 自主选座: the room list, once shown. */
    private static ShowRoomActivity showRooms(MainActivity m) throws Exception {
        View page = orderPage(m);
        // Library row 0, then day row 1, which is tomorrow, then the self-choice button.
        pick(page.findViewById(R.id.ll_AllSchool), R.id.lv_seatorder, 0);
        ((AdapterView<?>) page.findViewById(R.id.lv_order_time)).performItemClick(null, 1, 1);
        page.findViewById(R.id.bt_self).performClick();
        ShowRoomActivity rooms = next(m, ShowRoomActivity.class);
        TestSupport.waitFor(() -> ((ListView) rooms.findViewById(R.id.lv_showroom)).getChildCount() > 0);
        return rooms;
    }

    private static SeatActivityOrder map(Activity from) throws Exception {
        SeatActivityOrder s = next(from, SeatActivityOrder.class);
        // The map is drawn once states has rows.
        TestSupport.waitFor(() -> !((List<?>) ReflectionHelpers.getField(s.findViewById(R.id.gv_seat_order), "states")).isEmpty());
        return s;
    }

    @Test
    public void chooseLibraryDaysTimesAndRoomThenRandomBookingShowsOnTheHomePage() throws Exception {
        MainActivity m = logIn();
        View page = orderPage(m);
        // The current time cut to yyyy-MM-dd HH:mm (16 characters); in this fixed-width form
        // string order is time order, so the start field must not be earlier than it.
        String before = TimeUtil.getStringDate().substring(0, 16);
        pick(page.findViewById(R.id.ll_AllSchool), R.id.lv_seatorder, 0);
        assertEquals("东校区图书馆", text(page, R.id.tv_AllSchool));
        assertEquals("提示：00:00之后可预约次日座位！", text(page, R.id.textview_notify));
        AdapterView<?> days = (AdapterView<?>) page.findViewById(R.id.lv_order_time);
        // Two days are offered, today and tomorrow.
        assertEquals(2, days.getAdapter().getCount());
        // today starts now (the library is open all day), not at its past opening hour
        String start = text(page, R.id.inputDate_random_order);
        assertTrue(start, start.compareTo(before) >= 0);
        days.performItemClick(null, 1, 1);
        // Choosing tomorrow sets the end to 23:59.
        assertEquals(tomorrow() + " 23:59", text(page, R.id.inputDate2_random_order));
        setTime(page.findViewById(R.id.inputDate_random_order), 9, 0);
        setTime(page.findViewById(R.id.inputDate2_random_order), 11, 30);
        assertEquals(tomorrow() + " 09:00", text(page, R.id.inputDate_random_order));
        assertEquals(tomorrow() + " 11:30", text(page, R.id.inputDate2_random_order));
        pick(page.findViewById(R.id.ll_AllRoom), R.id.lv_seatorder_room, 0);
        ListView rooms = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_seatorder_room);
        // Picking row 0 once fills the room list so it can be counted: five rows, of which row 2
        // shows as " 102", with its leading space.
        assertEquals(5, rooms.getAdapter().getCount());
        pick(page.findViewById(R.id.ll_AllRoom), R.id.lv_seatorder_room, 2);
        assertEquals(" 102", text(page, R.id.tv_AllRoom));

        page.findViewById(R.id.bt_random_order).performClick();
        TestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        SeatActivityOrder s = map(m);
        // The random booking opens the seat map with its random panel visible, titled 102, and at
        // least one cell in state 4.
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_seat_random_order).getVisibility());
        assertEquals("102", text(s, R.id.tv_seat_title_order));
        assertTrue(states(s), states(s).contains("4"));
        s.findViewById(R.id.bt_seat_random_order).performClick();
        // The random pick is done when the location text names the room; the seat it chose is then
        // read from the orderSource preferences.
        TestSupport.waitFor(() -> text(s, R.id.tv_seat_order).equals("图书馆/1层/102座位"));
        SharedPreferences p = s.getSharedPreferences("orderSource", 0);
        String seat = p.getString("seatNum", "");
        assertEquals(seat + " 座位", text(s, R.id.tv_position_order));
        s.findViewById(R.id.bt_seat_sure_order).performClick();
        TestSupport.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals("预约成功", toast());
        List<String> home = home(s);
        // The home page lists the time range and the full path: campus, library, floor, room and
        // seat.
        assertTrue(home.toString(), home.contains(tomorrow() + " 09:00-11:30") && home.contains("东校区/图书馆/1层/102/" + seat + "座位"));
    }

    @Test
    public void chosenSeatIsBookedThroughTheRoomListSeatMapAndTimePicker() throws Exception {
        TestSupport.lisi();
        // tomorrowAt takes minutes after midnight, so 9 * 60 = 540 is 09:00, and with 60 this
        // booking runs 09:00 to 10:00, as the extension test reads the same arguments back.
        book(2, 10101, tomorrowAt(9 * 60), 60, 1);
        ShowRoomActivity rooms = showRooms(logIn());
        ListView lv = (ListView) rooms.findViewById(R.id.lv_showroom);
        // Each room row gives name, floor and a count; room 101 shows 10/12 here, while the floor
        // test, with no booking, shows 11/12.
        assertEquals("[101, 1层, 10/12, 102, 1层, 5/5, 201, 2层, 8/8]", TestSupport.visibleTexts(lv).toString());
        lv.performItemClick(null, 0, 0);
        SeatActivityOrder s = map(rooms);
        // lisi holds seat 01 for part of the day, seat 11 is not released, row 1 col 3 is no seat
        assertEquals("[[3, 1, 0, 1, 1], [1, 1, 0, 1, 1], [1, 1, 0, 2, 1]]", states(s));
        SSView v = (SSView) s.findViewById(R.id.gv_seat_order);
        // Tapping the held cell at row 0, column 0 and confirming starts nothing; cell (0, 1)
        // gives seat 02.
        SeatMapTest.tapCell(v, 0, 0);
        s.findViewById(R.id.bt_order_seat_sure).performClick();
        assertEquals(null, shadowOf(s).peekNextStartedActivity());
        SeatMapTest.tapCell(v, 0, 1);
        assertEquals("02 座位", text(s, R.id.tv_position_order));
        s.findViewById(R.id.bt_order_seat_sure).performClick();
        DateTimePickerActivity d = next(s, DateTimePickerActivity.class);
        // The picker joins library, room and seat label into one line.
        assertEquals("东校区图书馆101" + "02 座位", text(d, R.id.tv_settime_position));
        ListView rec = (ListView) d.findViewById(R.id.lv_settime_orderedtime);
        TestSupport.waitFor(() -> rec.getChildCount() > 0);
        // For the chosen seat the list holds one all-day row, and checking it sets the end to
        // 23:59.
        assertEquals("[" + tomorrow() + " 00:00 - 23:59]", TestSupport.visibleTexts(rec).toString());
        ((CheckBox) rec.getChildAt(0).findViewById(R.id.cb_choosetime)).setChecked(true);
        assertEquals(tomorrow() + " 23:59", text(d, R.id.inputDate2));
        d.findViewById(R.id.bt_order_sure).performClick();
        TestSupport.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals("预约成功", toast());
        List<String> home = home(d);
        assertTrue(home.toString(), home.contains(tomorrow() + " 00:00-23:59") && home.contains("东校区/图书馆/1层/101/02座位"));
    }

    @Test
    public void floorThenRoomListsReachTheSameSeatMap() throws Exception {
        MainActivity m = logIn();
        showRooms(m);
        Fragment tab = m.getSupportFragmentManager().findFragmentByTag("预约");
        // After showRooms the tab's pager shows the floor list; current() finds that visible page,
        // and its adapter fills once the server answers.
        TestSupport.waitFor(() -> current(tab) instanceof FragmentFloor && ((ListView) current(tab).getView().findViewById(R.id.lv_seatorder)).getAdapter() != null);
        ListView floors = (ListView) current(tab).getView().findViewById(R.id.lv_seatorder);
        // With no booking, the first floor-1 row counts 11/12, and floor 1 holds two rooms.
        assertEquals("[1层, 11/12, 1层, 5/5, 2层, 8/8]", TestSupport.visibleTexts(floors).toString());
        floors.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> current(tab) instanceof FragmentRoom && ((ListView) current(tab).getView().findViewById(R.id.lv_seatorder)).getAdapter() != null);
        ListView rooms = (ListView) current(tab).getView().findViewById(R.id.lv_seatorder);
        assertEquals(2, rooms.getAdapter().getCount());
        rooms.performItemClick(null, 0, 0);
        SeatActivityOrder s = map(m);
        assertEquals("101", text(s, R.id.tv_seat_title_order));
        // The same map as reached through the room list, but with no cell in state 3 because
        // nothing is booked.
        assertEquals("[[1, 1, 0, 1, 1], [1, 1, 0, 1, 1], [1, 1, 0, 2, 1]]", states(s));
    }

    /**
     * Finds the visible fragment hosted in the tab's ViewPager, skipping FragmentSeatOrderYxs, or
     * null while none is visible.
     */
    private static Fragment current(Fragment tab) {
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) tab.getView().findViewById(R.id.viewpager);
        for (Fragment f : tab.getChildFragmentManager().getFragments())
            if (f != null && f.getView() != null && f.getId() == vp.getId() && f.isVisible() && !(f instanceof com.jaltelio.seat.fragment.FragmentSeatOrderYxs)) return f;
        return null;
    }

    @Test
    public void extendingAReservationMovesItsEndOnTheHomePage() throws Exception {
        // A 09:00–10:00 booking with first argument 1 makes the home page offer tv_keep_seat for
        // an extension.
        book(1, 10101, tomorrowAt(9 * 60), 60, 1);
        MainActivity m = logIn();
        TestSupport.waitFor(() -> m.findViewById(R.id.tv_keep_seat) != null);
        m.findViewById(R.id.tv_keep_seat).performClick();
        DateTimePickerActivity d = next(m, DateTimePickerActivity.class);
        // The picker opens in extension mode with the booking's own start and end.
        assertEquals("续约座位", text(d, R.id.tv_tv));
        assertEquals(tomorrow() + " 09:00", text(d, R.id.inputDate));
        assertEquals(tomorrow() + " 10:00", text(d, R.id.inputDate2));
        // Only the end is moved, from 10:00 to 11:00.
        setTime(d.findViewById(R.id.inputDate2), 11, 0);
        d.findViewById(R.id.bt_order_sure).performClick();
        TestSupport.waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals("续约成功", toast());
        List<String> home = home(d);
        assertTrue(home.toString(), home.contains(tomorrow() + " 09:00-11:00"));
    }

    @Test
    public void bookingNeedsAnOpenLibraryWithSeats() throws Exception {
        MainActivity m = logIn();
        View page = orderPage(m);
        // Before a library is picked, the room list and both booking buttons answer with the
        // campus prompt.
        for (int id : new int[]{R.id.ll_AllRoom, R.id.bt_random_order, R.id.bt_self}) {
            ShadowToast.reset();
            page.findViewById(id).performClick();
            assertEquals("请选择校区", toast());
        }
        // Row 1 is a closed library: a toast shows and the label stays at the prompt.
        pick(page.findViewById(R.id.ll_AllSchool), R.id.lv_seatorder, 1);
        assertEquals("该图书馆不开放", toast());
        assertEquals("请选择校区", text(page, R.id.tv_AllSchool));
        // In library row 3 tomorrow has no suitable seat: the random booking is refused with a
        // toast, and the room list opens with no adapter and the same toast.
        pick(page.findViewById(R.id.ll_AllSchool), R.id.lv_seatorder, 3);
        assertEquals("东校区新图书馆", text(page, R.id.tv_AllSchool));
        ((AdapterView<?>) page.findViewById(R.id.lv_order_time)).performItemClick(null, 1, 1);
        ShadowToast.reset();
        page.findViewById(R.id.bt_random_order).performClick();
        TestSupport.waitFor(() -> toast() != null);
        assertEquals("没有合适座位", toast());
        ShadowToast.reset();
        page.findViewById(R.id.bt_self).performClick();
        ShowRoomActivity rooms = next(m, ShowRoomActivity.class);
        // the room list and the floor list now on the 预约 tab both say so
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(null, ((ListView) rooms.findViewById(R.id.lv_showroom)).getAdapter());
        assertEquals("没有合适座位", toast());
        // a room picked in one library is not asked for in the next one
        pick(page.findViewById(R.id.ll_AllSchool), R.id.lv_seatorder, 0);
        // Room row 2, picked in library 0, is dropped when library 2 is picked, so the random map
        // opens in W101.
        pick(page.findViewById(R.id.ll_AllRoom), R.id.lv_seatorder_room, 2);
        pick(page.findViewById(R.id.ll_AllSchool), R.id.lv_seatorder, 2);
        page.findViewById(R.id.bt_random_order).performClick();
        TestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        assertEquals("W101", text(map(m), R.id.tv_seat_title_order));
    }

    @Test
    public void aWindowTakenMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        TestSupport.lisi();
        ShowRoomActivity rooms = showRooms(logIn());
        ((ListView) rooms.findViewById(R.id.lv_showroom)).performItemClick(null, 0, 0);
        SeatActivityOrder s = map(rooms);
        // Seat (0, 0) is free when it is picked; the booking added after the picker opens makes
        // the server refuse the confirm, and no activity starts.
        SeatMapTest.tapCell((SSView) s.findViewById(R.id.gv_seat_order), 0, 0);
        s.findViewById(R.id.bt_order_seat_sure).performClick();
        DateTimePickerActivity d = next(s, DateTimePickerActivity.class);
        book(2, 10101, tomorrowAt(9 * 60), 60, 1);
        d.findViewById(R.id.bt_order_sure).performClick();
        toast("该座位在该时间段已被预约");
        assertEquals(null, shadowOf(d).peekNextStartedActivity());
    }

    @Test
    public void anExtensionMustEndLaterAndNotClashWithAnotherBooking() throws Exception {
        // This account's own booking runs 09:00–10:00 (60 minutes from 540), and the other
        // account's runs 10:30–12:00 (90 minutes from 630) on the same seat.
        book(1, 10101, tomorrowAt(9 * 60), 60, 1);
        TestSupport.lisi();
        book(2, 10101, tomorrowAt(10 * 60 + 30), 90, 1);
        MainActivity m = logIn();
        TestSupport.waitFor(() -> m.findViewById(R.id.tv_keep_seat) != null);
        m.findViewById(R.id.tv_keep_seat).performClick();
        DateTimePickerActivity d = next(m, DateTimePickerActivity.class);
        ListView lv = (ListView) d.findViewById(R.id.lv_settime_orderedtime);
        TestSupport.waitFor(() -> lv.getChildCount() == 2);
        // the seat's bookings: this one and lisi's
        assertEquals("[" + tomorrow() + " 09:00 - 10:00, " + tomorrow() + " 10:30 - 12:00]", TestSupport.visibleTexts(lv).toString());
        // An end of 08:30, before the 09:00 start, is refused with a toast before anything is
        // sent; 11:00 passes that check but overlaps 10:30–12:00, so the server refuses it.
        setTime(d.findViewById(R.id.inputDate2), 8, 30);
        d.findViewById(R.id.bt_order_sure).performClick();
        assertEquals("结束时间应大于开始时间", toast());
        setTime(d.findViewById(R.id.inputDate2), 11, 0);
        d.findViewById(R.id.bt_order_sure).performClick();
        toast("该座位在该时间段已被预约");
        assertEquals(null, shadowOf(d).peekNextStartedActivity());
    }
}
