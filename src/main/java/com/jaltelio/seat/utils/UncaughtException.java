/*
 * init installs the shared instance from getInstance as the default uncaught-exception handler and
 * remembers the one it replaces; each uncaught exception is logged under appName, then passed to
 * that earlier handler if there was one.
 */
package com.jaltelio.seat.utils;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录日志后交给原来的处理器。
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {
	private static final UncaughtException INSTANCE = new UncaughtException();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private String appName;

	public static UncaughtException getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appName) {
		this.appName = appName;
		// Skipping a second install keeps defaultHandler from pointing at this instance, which
		// would make it call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.e(appName, "uncaught exception in " + t.getName(), e);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, e);
		}
	}
}
