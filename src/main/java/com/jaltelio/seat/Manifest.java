/*
 * Holds the string name of the app's push-message permission.
 */
package com.jaltelio.seat;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.jaltelio.seat.permission.JPUSH_MESSAGE";
    }
}
