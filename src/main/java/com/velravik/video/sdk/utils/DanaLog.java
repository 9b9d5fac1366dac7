/*
 * Wraps android.util.Log with v, d, i, w and e overloads that all check isPrint first and, while
 * it is false, return -1 without logging. The tag-only and String-message forms add the simple
 * class name of the caller, found by walking the current stack. The single Object-message forms
 * log under the tag DANA_LOG. The varargs forms join each non-null argument's toString with a
 * trailing space, and the Object-tag forms turn the tag into text the same way.
 */
package com.velravik.video.sdk.utils;

import android.util.Log;

/**
 * <p>
 * 描述:
 * <ul>
 * 提供更方便的打印日志方式
 * </ul>
 * <p>
 * 功能:
 * <ul>
 * <li>打印log{@link #v(Object)} {@link #v(String, Object...)}</li>
 * </ul>
 * </p>
 * 
 */
public final class DanaLog {

	/**
	 * Every public method tests this first, and while it is false none of them reaches
	 * android.util.Log.
	 */
	public static final boolean isPrint = false;

	private DanaLog() {

	}

	private static String getRunClassName() {
		StackTraceElement stackTraceElements[] = Thread.currentThread().getStackTrace();
		// Index 4 is meant to land on the frame of the code that called a DanaLog method, counting
		// the stack-trace, getRunClassName and logging-method frames above it; adding another
		// internal call layer would shift which frame is read.
		StackTraceElement caller = stackTraceElements[4];
		String className = caller.getClassName();
		// Keeps only the text after the last dot, so com.a.Foo$1 becomes Foo$1.
		return className.substring(className.lastIndexOf('.') + 1);
	}

	public static int v(String tag) {
		if (isPrint) {
			return Log.v(tag, getRunClassName());
		}
		return -1;
	}

	public static int d(String tag) {
		if (isPrint) {
			return Log.d(tag, getRunClassName());
		}
		return -1;
	}

	public static int i(String tag) {
		if (isPrint) {
			return Log.i(tag, getRunClassName());
		}
		return -1;
	}

	public static int w(String tag) {
		if (isPrint) {
			return Log.w(tag, getRunClassName());
		}
		return -1;
	}

	public static int e(String tag) {
		if (isPrint) {
			return Log.e(tag, getRunClassName());
		}
		return -1;
	}

	public static int v(Object msg) {
		if (isPrint) {
			// msg is an Object, so this resolves to the varargs v(String, Object...) overload,
			// which logs the text without the caller's class name.
			return v("DANA_LOG", msg);
		}
		return -1;
	}

	public static int d(Object msg) {
		if (isPrint) {
			return d("DANA_LOG", msg);
		}
		return -1;
	}

	public static int i(Object msg) {
		if (isPrint) {
			return i("DANA_LOG", msg);
		}
		return -1;
	}

	public static int w(Object msg) {
		if (isPrint) {
			return w("DANA_LOG", msg);
		}
		return -1;
	}

	public static int e(Object msg) {
		if (isPrint) {
			return e("DANA_LOG", msg);
		}
		return -1;
	}

	public static int v(String tag, String msg) {
		if (isPrint) {
			// Both arguments go through getLogMessage, so caller Foo and message hi produce the
			// text "Foo hi " with a trailing space.
			return Log.v(tag, getLogMessage(getRunClassName(), msg));
		}
		return -1;
	}

	public static int d(String tag, String msg) {
		if (isPrint) {
			return Log.d(tag, getLogMessage(getRunClassName(), msg));
		}
		return -1;
	}

	public static int i(String tag, String msg) {
		if (isPrint) {
			return Log.i(tag, getLogMessage(getRunClassName(), msg));
		}
		return -1;
	}

	public static int w(String tag, String msg) {
		if (isPrint) {
			return Log.w(tag, getLogMessage(getRunClassName(), msg));
		}
		return -1;
	}

	public static int e(String tag, String msg) {
		if (isPrint) {
			return Log.e(tag, getLogMessage(getRunClassName(), msg));
		}
		return -1;
	}

	public static int v(String tag, Object... msg) {
		if (isPrint) {
			return Log.v(tag, getLogMessage(msg));
		}
		return -1;
	}

	public static int d(String tag, Object... msg) {
		if (isPrint) {
			return Log.d(tag, getLogMessage(msg));
		}
		return -1;
	}

	public static int i(String tag, Object... msg) {
		if (isPrint) {
			return Log.i(tag, getLogMessage(msg));
		}
		return -1;
	}

	public static int w(String tag, Object... msg) {
		if (isPrint) {
			return Log.w(tag, getLogMessage(msg));
		}
		return -1;
	}

	public static int e(String tag, Object... msg) {
		if (isPrint) {
			return Log.e(tag, getLogMessage(msg));
		}
		return -1;
	}

	private static String getLogMessage(Object... msgs) {
		// A null or empty array yields an empty string rather than throwing.
		if (msgs == null || msgs.length <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : msgs) {
			// Null elements are skipped, so passing (null, "x") gives "x ".
			if (msgs == null || o == null) {
				continue;
			}
			String s = o.toString();
			sb.append(s).append(' ');
		}
		return sb.toString();
	}

	public static int v(String tag, String msg, Throwable tr) {
		if (isPrint) {
			return Log.v(tag, getLogMessage(getRunClassName(), msg), tr);
		}
		return -1;
	}

	public static int d(String tag, String msg, Throwable tr) {
		if (isPrint) {
			return Log.d(tag, getLogMessage(getRunClassName(), msg), tr);
		}
		return -1;
	}

	public static int i(String tag, String msg, Throwable tr) {
		if (isPrint) {
			return Log.i(tag, getLogMessage(getRunClassName(), msg), tr);
		}
		return -1;
	}

	public static int w(String tag, String msg, Throwable tr) {
		if (isPrint) {
			return Log.w(tag, getLogMessage(getRunClassName(), msg), tr);
		}
		return -1;
	}

	public static int e(String tag, String msg, Throwable tr) {
		if (isPrint) {
			return Log.e(tag, getLogMessage(getRunClassName(), msg), tr);
		}
		return -1;
	}

	public static int v(Object tag, String msg) {
		if (isPrint) {
			// A null tag becomes an empty string, and any other tag gets a trailing space from
			// getLogMessage.
			return Log.v(getLogMessage(tag), msg);
		}
		return -1;
	}

	public static int d(Object tag, String msg) {
		if (isPrint) {
			return Log.d(getLogMessage(tag), msg);
		}
		return -1;
	}

	public static int i(Object tag, String msg) {
		if (isPrint) {
			return Log.i(getLogMessage(tag), msg);
		}
		return -1;
	}

	public static int w(Object tag, String msg) {
		if (isPrint) {
			return Log.w(getLogMessage(tag), msg);
		}
		return -1;
	}

	public static int e(Object tag, String msg) {
		if (isPrint) {
			return Log.e(getLogMessage(tag), msg);
		}
		return -1;
	}
	
	public static int printMethodStack(String tag, String msg) {
		if (isPrint) {
			// The new Throwable is never thrown; passing it to Log.i prints the current call stack
			// after the message.
			Throwable tr = new Throwable("");
			return Log.i(tag, msg, tr);
		}
		return -1;
	}

}
