/*
 * Drives the seat view under Robolectric. It builds one row of three seats whose middle seat is
 * taken and lays the view out in an activity. It then sends synthetic taps and checks two things:
 * the listener calls, and the shared state lists that the view edits in place.
 */
package com.jaltelio.seat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jaltelio.seat.intereface.OnSeatClickListener;
import com.jaltelio.seat.model.Seat;
import com.jaltelio.seat.model.SeatInfo;
import com.jaltelio.seat.view.SSThumView;
import com.jaltelio.seat.view.SSView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SeatMapTest {
    /** Taps the centre of a seat cell; at density 1 cells are 40px with a 6px gap. */
    static void tapCell(SSView v, int row, int col) {
        // Cell centre is the leading gap plus col × (40 cell + 6 gap) plus half a cell; for col 1
        // that gives x = 6 + 46 + 20 = 72, and row gives y the same way.
        float x = 6 + col * 46 + 20, y = 6 + row * 46 + 20;
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP 10 ms later at the same point make one tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingAFreeSeatSelectsItAndTappingAgainDeselectsItButATakenSeatDoesNothing() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SSView view = new SSView(a, null);
        ArrayList<SeatInfo> infos = new ArrayList<>();
        ArrayList<ArrayList<Integer>> states = new ArrayList<>(), ids = new ArrayList<>();
        ArrayList<ArrayList<String>> nums = new ArrayList<>();
        SeatInfo info = new SeatInfo();
        ArrayList<Seat> seats = new ArrayList<>();
        for (int c = 0; c < 3; c++) {
            Seat s = new Seat();
            s.setSeatId(100 + c);
            // The middle seat, id 101, gets state 3, the taken seat; the two outer seats get 1,
            // free.
            s.setState(c == 1 ? 3 : 1);
            seats.add(s);
        }
        info.setSeatList(seats);
        infos.add(info);
        // The view writes selections into these inner lists, so the asserts below read them back.
        states.add(new ArrayList<>(Arrays.asList(1, 3, 1)));
        ids.add(new ArrayList<>(Arrays.asList(100, 101, 102)));
        nums.add(new ArrayList<>(Arrays.asList("1", "2", "3")));
        view.init(3, 1, infos, states, new SSThumView(a, null), 5, nums, ids);
        final List<String> calls = new ArrayList<>();
        view.setOnSeatClickListener(new OnSeatClickListener() {
            public boolean onSelect(String num, Integer id, boolean r) { calls.add("select " + num + " " + id); return false; }
            public boolean onDeselect(String num, Integer id, boolean r) { calls.add("deselect " + num + " " + id); return false; }
            public boolean canclick() { return true; }
            public void onDismiss() { }
        });
        // The view gets a real size here, and idling the main looper lets the queued layout run
        // before any touch is dispatched.
        a.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        ShadowLooper.idleMainLooper();
        tapCell(view, 0, 0);
        // Selecting a free seat writes 4 into that seat's slot of the shared states list.
        assertEquals(Integer.valueOf(4), states.get(0).get(0));
        tapCell(view, 0, 0);
        // Tapping the taken seat must add no listener call; the exact list compared below checks
        // that.
        tapCell(view, 0, 1);
        assertEquals(Arrays.asList("select 1 100", "deselect 1 100"), calls);
        // Deselecting put the first seat back to 1, and the taken seat kept its 3.
        assertEquals(Arrays.asList(1, 3, 1), states.get(0));
    }
}
