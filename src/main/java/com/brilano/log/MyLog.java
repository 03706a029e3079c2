/*
 * Gates android.util.Log behind one static flag. Every wrapper writes nothing until
 * setDebuggable(true) is called, so messages logged before that call are dropped, not held back.
 */
package com.brilano.log;

import android.util.Log;

/**
 * Logs through android.util.Log only while the app is debuggable.
 */
public class MyLog {
	private static boolean debuggable = false;

	public static void setDebuggable(boolean isDebuggable) {
		debuggable = isDebuggable;
	}

	public static void v(String tag, String msg) {
		if (debuggable) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (debuggable) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (debuggable) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (debuggable) {
			Log.e(tag, msg);
		}
	}
}
