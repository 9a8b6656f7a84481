/*
 * Wraps android.util.Log behind one global switch, so nothing is written until setEnabled(true).
 * The plain-message methods map one-to-one to Log levels, with d and log as aliases. The varargs
 * and throwable variants go through print, which builds the message itself.
 */
package com.garveto.jinyong.utils;

import android.util.Log;

public class LogUtils {

	/**
	 * Public and mutable, so it can be flipped directly as well as through setEnabled.
	 */
	public static boolean enabled = false;

	// Message Format:
	// MessageOrThrowable
	// \nStackStrace
	private static final String messageFormat = "%1$s\n%2$s";
	
	public static void debug(final String tag, final String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
	
	/**
	 * Short name of debug, used by the players and the v3 screens.
	 */
	public static void d(final String tag, final String msg) {
		debug(tag, msg);
	}

	/**
	 * The general trace of the v3 screens, written at info level.
	 */
	public static void log(final String tag, final String msg) {
		info(tag, msg);
	}

	public static void error(final String tag, final String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
	
	public static void info(final String tag, final String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}
	
	public static boolean isEnabled() {
		return enabled;
	}
	private static void print(final int priority, final Throwable throwable, 
			final String tag, final Object... args) {
		
		if (!enabled) {
			return;
		}
		
		// Varargs are concatenated without separators, so ("id=", 5) gives "id=5", and no args
		// give an empty message.
		String msg = "";
		if (throwable == null) {
			if (args != null && args.length > 0) {
				for (Object arg : args) {
					msg += arg;
				}
			}
		} else {
			// When a throwable is present, its message and stack trace replace the args entirely.
			msg = String.format(messageFormat, throwable.getMessage(), 
					android.util.Log.getStackTraceString(throwable));
		}
		
		// println takes the numeric priority, so this one call serves every level.
		android.util.Log.println(priority, tag, msg);
	}
	public static void setEnabled(final boolean enable) {
		LogUtils.enabled = enable;
	}
	public static void verbose(final String tag, final String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}
	public static void warn(final String tag, final String msg) {
		if (enabled) {
			Log.w(tag, msg);
		}
	}
	
	public static void debugArgs(final String tag, final Object... args) {
		print(Log.DEBUG, null, tag, args);
	}

	public static void errorWithThrowable(final Throwable throwable, final String tag, final Object... args) {
		print(Log.ERROR, throwable, tag, args);
	}


	public static void errorThrowable(final Throwable throwable) {
		// Passes a null tag and no args, so only the throwable's message and stack trace are
		// printed.
		print(Log.ERROR, throwable, null);
	}
	public static void errorArgs(final String tag, final Object... args) {
		print(Log.ERROR, null, tag, args);
	}
	
	public static void infoArgs(final String tag, final Object... args) {
		print(Log.INFO, null, tag, args);
	}
	
	public static void warnArgs(final String tag, final Object... args) {
		print(Log.WARN, null, tag, args);
	}




}
