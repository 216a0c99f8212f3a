/*
 * Callback pair reporting whether a time fix succeeded or failed.
 */
package com.jaltelio.seat.intereface;

public interface TimeUtilCallback {
    public abstract void OnFixTimeOk();

    public abstract void OnFixTimeError();
}
