package com.jaltelio.seat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.seat.activity.LoginActivity;
import com.jaltelio.seat.activity.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import seatserver.SeatServer;

/** Shared by the tests: a freshly seeded stub server on one fixed port, calls straight to it, and waiting on the app's HTTP. */
public final class TestSupport {
    private static SeatServer server;
    private static int port;

    private TestSupport() {
    }

    /** (Re)starts the stub server with its seed data at local 10:00; SeatConstant reads seat.server once, so the port stays. */
    public static SeatServer freshServer() throws Exception {
        clock(600);
        if (server != null) server.stop();
        server = SeatServer.start(port);
        port = server.port();
        System.setProperty("seat.server", "http://127.0.0.1:" + port + "/");
        return server;
    }

    /** Phone and server share the JVM's zone: one where it is now minuteOfDay keeps bookings inside one day; moving it moves both clocks. */
    public static void clock(int minuteOfDay) {
        long m = Math.floorMod(minuteOfDay - System.currentTimeMillis() / 60000 % 1440 + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", m < 0 ? "-" : "+", Math.abs(m) / 60, Math.abs(m) % 60)));
    }

    /** Midnight tomorrow plus minuteOfDay, local time. */
    public static long tomorrowAt(int minuteOfDay) {
        return LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).plusMinutes(minuteOfDay).toInstant().toEpochMilli();
    }

    /** A POST straight to the stub server (set-up, or another user's doings), params as key, value pairs. */
    public static JSONObject post(String path, Object... kv) throws Exception {
        StringBuilder q = new StringBuilder(System.getProperty("seat.server") + path);
        for (int i = 0; i < kv.length; i += 2)
            q.append(i == 0 ? '?' : '&').append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(q.toString()).openConnection();
        c.setRequestMethod("POST");
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Registers a second user, lisi (userInfoId 2, password 654321). */
    public static void lisi() throws Exception {
        assertTrue(post("userInfo/addUserInfo", "userNum", "20240002", "userName", "lisi", "userPwd", "654321", "userSex", 2, "campusId", 1)
                .getBoolean("success"));
    }

    /** Books seat for user from begin for minutes (notArrive 2: signed in); returns the id of the user's first listed booking. */
    public static int book(int user, int seat, long begin, int minutes, int notArrive) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertTrue(post("reservation/addReservationBychoose", "userInfoId", user, "seatId", seat, "reservationBeginTime", f.format(new Date(begin)),
                "reservationEndTime", f.format(new Date(begin + minutes * 60000L)), "notArrive", notArrive).getBoolean("success"));
        return mine(user).getInt("reservationId");
    }

    /** The user's first current booking as the server lists it. */
    public static JSONObject mine(int user) throws Exception {
        return post("reservation/selectReservationByUser", "userInfoId", user).getJSONArray("list").getJSONObject(0);
    }

    /** Logs in through the real LoginActivity; the MainActivity it starts. */
    public static MainActivity main(String account, String password) throws Exception {
        return main(LoginTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), account, password));
    }

    public static MainActivity main(Intent i) {
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the app's HTTP until the latest toast says text. */
    public static void toast(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Runs the main looper until cond holds; HTTP runs on a worker thread and answers on the main looper. */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs the app's HTTP until none of its "loading" dialogs is showing. */
    public static void settle() throws InterruptedException {
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
    }

    /** The texts a person sees in a view tree. */
    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) out.add(s.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
