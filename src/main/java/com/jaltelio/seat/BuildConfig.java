package com.jaltelio.seat;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
