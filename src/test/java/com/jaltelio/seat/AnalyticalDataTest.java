/*
 * Checks how AnalyticalData.fromJsonListAllOrder turns the server's order JSON into AllOrder
 * items, and how AllOrderAdapter shows one. A research-room block becomes one AllOrder of type 2,
 * placed ahead of the seat reservations, which are type 3; a reply whose success is false gives
 * null.
 */
package com.jaltelio.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.jaltelio.seat.adapter.AllOrderAdapter;
import com.jaltelio.seat.model.AllOrder;
import com.jaltelio.seat.utils.AnalyticalData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticalDataTest {
    @Test
    public void reservationListGivesTheResearchRoomEntryFirstThenTheSeats() {
        String json = "{\"success\":true,\"roomReservation\":{\"totalPeople\":3,\"info\":\"图书馆 研修室A\","
                + "\"roomReservationList\":[{\"id\":7,\"time\":\"2026-12-17 09:00 - 11:30\",\"identifyCode\":\"4821\",\"notArrive\":1}]},"
                + "\"list\":[{\"reservationId\":11,\"seatId\":10101,\"seatNum\":\"1\",\"notArrive\":1,\"leaveFlag\":-1,"
                + "\"sreservationBeginTime\":\"2026-12-17 08:00:00\",\"sreservationEndTime\":\"2026-12-17 10:00:00\"}]}";
        ArrayList<AllOrder> orders = AnalyticalData.fromJsonListAllOrder(json);
        assertEquals(2, orders.size());
        AllOrder room = orders.get(0);
        // The room entry's time "09:00 - 11:30" is split into begin and end on the same day with
        // seconds added, so 11:30 becomes 11:30:00.
        assertEquals(2, room.getType());
        assertEquals(3, room.getTotalPeople());
        assertEquals("2026-12-17 09:00:00", room.getSreservationBeginTime());
        assertEquals("2026-12-17 11:30:00", room.getSreservationEndTime());
        assertEquals("4821", room.getRoomReservationList().get(0).getIdentifyCode());
        AllOrder seat = orders.get(1);
        assertEquals(3, seat.getType());
        assertEquals(10101, seat.getSeatId());
        assertEquals(-1, seat.getLeaveFlag());
        // A failed reply yields null, not an empty list.
        assertNull(AnalyticalData.fromJsonListAllOrder("{\"success\":false,\"message\":\"x\"}"));
    }

    @Test
    public void aResearchRoomEntryWithoutReservationsShowsItsRoomAlone() {
        // A reply with no "list" key and an empty room list still gives one room entry.
        ArrayList<AllOrder> orders = AnalyticalData.fromJsonListAllOrder(
                "{\"success\":true,\"roomReservation\":{\"totalPeople\":2,\"info\":\"图书馆 研修室A\",\"roomReservationList\":[]}}");
        Context c = RuntimeEnvironment.getApplication();
        // Builds row 0 through the adapter with a real ListView as parent.
        View row = new AllOrderAdapter(c, orders).getView(0, null, new ListView(c));
        assertEquals("图书馆 研修室A", TestSupport.text(row, R.id.tv_allorder_position));
        // With no reservations listed, the second count shows 0.
        assertEquals("预约人数2人，已签到人数0人.", TestSupport.text(row, R.id.tv_allorder_people));
    }
}
