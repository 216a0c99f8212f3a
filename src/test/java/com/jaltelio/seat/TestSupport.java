package com.jaltelio.seat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import seatserver.SeatServer;

/** Shared by the tests: a freshly seeded stub server on one fixed port, and waiting on the app's HTTP. */
public final class TestSupport {
    private static SeatServer server;
    private static int port;

    private TestSupport() {
    }

    /** (Re)starts the stub server with its seed data; SeatConstant reads seat.server once, so the port stays. */
    public static SeatServer freshServer() throws Exception {
        if (server != null) server.stop();
        server = SeatServer.start(port);
        port = server.port();
        System.setProperty("seat.server", "http://127.0.0.1:" + port + "/");
        return server;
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
