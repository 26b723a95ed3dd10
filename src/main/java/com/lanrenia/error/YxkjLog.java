/*
 * Wraps android.util.Log so every message goes out under one fixed tag, prefixed with where it was
 * logged from. tLog() lazily creates a shared instance, and getLogger() keeps one instance per
 * name in a table. Each level method checks logFlag first. It then asks getFunctionName() for a
 * prefix built from the calling frame and joins that prefix to the message. The e overloads that
 * take a Throwable hand it to Log, which prints its stack trace.
 */
package com.lanrenia.error;

import android.util.Log;

import java.util.Hashtable;

public class YxkjLog {
	private static final String tag = "Yxkj";
	private static final String fliter = "@Yxkj@";
	private static final int logLevel = Log.VERBOSE;
	private static Hashtable<String, YxkjLog> sLoggerTable = new Hashtable<String, YxkjLog>();
	private static final boolean logFlag = true;

	/**
	 * Creates the shared instance on the first call, named with the fliter marker, and returns
	 * that same instance on every later call.
	 */
	public static YxkjLog tLog() {
		if(tlog == null)
			tlog = new YxkjLog(fliter);

		return tlog;
	}

	private static YxkjLog tlog = null;

	private String mClassName;

	/**
	 * The Hashtable caches one instance per name, so asking twice for the same name returns the
	 * same object rather than a new one.
	 */
	private static YxkjLog getLogger(String className) {
		YxkjLog classLogger = sLoggerTable.get(className);
		if (classLogger == null) {
			classLogger = new YxkjLog(className);
			sLoggerTable.put(className, classLogger);
		}

		return classLogger;
	}

	private YxkjLog(String name) {
		mClassName = name;
	}

	private String getFunctionName() {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts != null) {
			for (StackTraceElement st : sts) {
				if (st.isNativeMethod()) {
					continue;
				}

				if (st.getClassName().equals(Thread.class.getName())) {
					continue;
				}

				if (st.getClassName().equals(this.getClass().getName())) {
					continue;
				}

				return mClassName + "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + " ]";
			}
		}

		return null;
	}

	/**
	 * The i level message,It means normal output message
	 * 
	 * @param msg
	 */
	public void i(Object msg) {
		// logFlag is the single switch every public method checks; while it stays true, every call
		// reaches Log.
		if (!logFlag) {
			return;
		}

		String name = getFunctionName();
		if (name != null) {
			Log.i(tag, name + "－>" + msg);
		} else {
			// With no caller prefix available, only the message text is logged, taken from
			// msg.toString().
			Log.i(tag, msg.toString());
		}
	}

	/**
	 * The d level message,Debug level message.
	 * 
	 * @param msg
	 */
	public void d(Object msg) {
		if (!logFlag) {
			return;
		}

		String name = getFunctionName();
		if (name != null) {
			Log.d(tag, name + "－>" + msg);
		} else {
			Log.d(tag, msg.toString());
		}
	}

	/**
	 * The v level message,It means ignore the message
	 * 
	 * @param msg
	 */
	public void v(Object msg) {
		if (!logFlag) {
			return;
		}

		String name = getFunctionName();
		if (name != null) {
			Log.v(tag, name + "－>" + msg);
		} else {
			Log.v(tag, msg.toString());
		}
	}

	/**
	 * The w level message,it means normal warning massage
	 * 
	 * @param msg
	 */
	public void w(Object msg) {
		if (!logFlag) {
			return;
		}

		String name = getFunctionName();
		if (name != null) {
			Log.w(tag, name + "－>" + msg);
		} else {
			Log.w(tag, msg.toString());
		}
	}

	/**
	 * The e level message,it means output position error message
	 * 
	 * @param msg
	 */
	public void e(Object msg) {
		if (!logFlag) {
			return;
		}

		String name = getFunctionName();
		if (name != null) {
			Log.e(tag, name + "－>" + msg);
		} else {
			Log.e(tag, msg.toString());
		}
	}
	
	public void e(Exception ex) {
		if (!logFlag) {
			return;
		}
        // Passes no caller prefix, only a fixed text, and the exception, so Log prints its stack
        // trace.
        Log.e(tag, "error", ex);  
    } 

	public void e(String log, Throwable tr) {
		if (!logFlag) {
			return;
		}
		
		String line = getFunctionName();
		// The text carries the thread name, mClassName and the getFunctionName() result, which may
		// be null, ahead of the caller's text and a trailing newline.
		Log.e(tag, "{Thread:" + Thread.currentThread().getName() + "}" + "["
				+ mClassName + line +  ":] " + log + "\n", tr);
	}
}
