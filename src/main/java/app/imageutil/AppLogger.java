package app.imageutil;

import android.util.Log;

/**
 * Utility for log operations. Helps in enable/disable any application log.<br />
 * <b>NOTE: It's strongly recommended to disable all logs when publish your app to not disclose your inner log
 * structure.</b>
 * 
 */
public final class AppLogger {

	private static final String LOG_FORMAT = "%1$s\n%2$s";

	/**
	 * Volatile so a switch made on one thread is seen by logging on others.
	 */
	private static volatile boolean debugEnabled = false;
	private static volatile boolean loggingEnabled = true;

	private AppLogger() {
	}

	/**
	 * Enables logging of any level (except for debug-level log)
	 * 
	 * @deprecated Use {@link #setLoggingEnabled(boolean)} whith parameter <b>true</b>
	 */
	@Deprecated
	public static void enableLogging() {
		setLoggingEnabled(true);
	}

	/**
	 * Disables logging of any level (except for debug-level log)
	 * 
	 * @deprecated Use {@link #setLoggingEnabled(boolean)} whith parameter <b>false</b>
	 */
	@Deprecated
	public static void disableLogging() {
		setLoggingEnabled(false);
	}

	/**
	 * Sets debug-level log enabled or disabled
	 * 
	 * @param enabled
	 *            <b>true</b> - enable debug-level log; <b>false</b> - disable debug-level log
	 */
	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	/**
	 * Sets logging enabled or disabled for any level excluding debug-level log
	 * 
	 * @param enabled
	 *            <b>true</b> - enable any log; <b>false</b> - disable any log
	 */
	public static void setLoggingEnabled(boolean enabled) {
		loggingEnabled = enabled;
	}

	/**
	 * Debug output needs both the debug flag and the general logging flag, since println checks
	 * loggingEnabled too.
	 */
	public static void debug(String message, Object... args) {
		if (debugEnabled)
			println(Log.DEBUG, null, message, args);
	}

	public static void info(String message, Object... args) {
		println(Log.INFO, null, message, args);
	}

	public static void warn(String message, Object... args) {
		println(Log.WARN, null, message, args);
	}

	public static void error(Throwable ex) {
		// Empty args skip formatting, and the null message is then replaced by the exception's
		// message.
		println(Log.ERROR, ex, null, new Object[] {});
	}

	public static void error(String message, Object... args) {
		println(Log.ERROR, null, message, args);
	}

	public static void error(Throwable ex, String message, Object... args) {
		println(Log.ERROR, ex, message, args);
	}

	private static void println(int priority, Throwable ex, String message, Object... args) {
		if (loggingEnabled) {
			// Formats only when args are given, so a message containing '%' and no args is logged
			// as is.
			if (args.length > 0)
				message = String.format(message, args);

			if (ex != null) {
				if (message == null) {
					message = ex.getMessage();
				}
				// Message and stack trace go on separate lines in one log entry.
				message = String.format(LOG_FORMAT, message, Log.getStackTraceString(ex));
			}
			Log.println(priority, com.nostra13.universalimageloader.core.ImageLoader.TAG, message);
		}
	}
}
