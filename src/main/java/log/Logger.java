/*
 * Every public method funnels into write, which applies the level check, the optional formatting,
 * the caller-tag prefix and the stack trace, in that order, and then makes one Log.println call.
 * The levels live in static volatile fields and a concurrent map, so a setter takes effect on
 * every thread without locking. Many names are aliases that differ only in their argument shape:
 * d, debug, log and print all write DEBUG, and e, error, a and severe all write ERROR.
 */
package log;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's logger. Every line goes to android.util.Log under the process tag (setTag), prefixed
 * with the caller's tag, when its priority reaches the level set (android.util.Log priorities:
 * VERBOSE 2 to ASSERT 7), or the level set for that caller's tag. A message with arguments is a
 * String.format pattern.
 */
public final class Logger {

    /**
     * The process tag that every line is written under; the caller's tag appears only inside the
     * text.
     */
    private static volatile String appTag = "Candy";
    private static volatile int level = Log.VERBOSE;
    /**
     * A tag's entry overrides the global level for that tag alone, and a tag with no entry falls
     * back to level. ConcurrentHashMap takes no null keys or values, so setLevel(tag, ...) needs a
     * non-null tag.
     */
    private static final Map<String, Integer> tagLevels = new ConcurrentHashMap<String, Integer>();

    private Logger() {
    }

    public static void setTag(String tag) {
        appTag = tag;
    }

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    /** Sets the level for the lines of one caller tag. */
    public static void setLevel(String tag, int logLevel) {
        tagLevels.put(tag, logLevel);
    }

    /** Starts logging for the app at the given level. */
    public static void init(Context context, int logLevel) {
        level = logLevel;
    }

    public static boolean isLoggable(String tag, int priority) {
        // A null tag skips the map lookup, because ConcurrentHashMap.get throws on a null key.
        // Example: with level INFO (4) and "Net" set to DEBUG (3), isLoggable("Net", 3) is true
        // and isLoggable("Ui", 3) is false.
        Integer tagLevel = tag == null ? null : tagLevels.get(tag);
        return priority >= (tagLevel != null ? tagLevel : level);
    }

    private static void write(int priority, String tag, Throwable t, String msg, Object... args) {
        // The check runs first, so no format or stack-trace string is built for a line that is
        // dropped.
        if (!isLoggable(tag, priority)) {
            return;
        }
        String text = msg;
        // Formatting happens only when arguments are passed, so a message without arguments keeps
        // any '%' as plain text.
        if (msg != null && args != null && args.length > 0) {
            try {
                text = String.format(msg, args);
            } catch (RuntimeException e) {
                text = msg;
            }
        }
        if (tag != null) {
            // Example: tag "Net" and message "ok" give "Net: ok", written under appTag.
            text = tag + ": " + text;
        }
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        // text is null only when the message, the tag and the throwable are all null;
        // String.valueOf then logs the word null instead of passing null to Log.println.
        Log.println(priority, appTag, String.valueOf(text));
    }

    // VERBOSE

    public static void verbose(String msg) {
        write(Log.VERBOSE, null, null, msg);
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, null, msg);
    }

    /**
     * Overload resolution picks verbose(tag, msg) for two Strings, so this form runs only when at
     * least one argument follows fmt; the same holds for every fmt/args overload below.
     */
    public static void verbose(String tag, String fmt, Object... args) {
        write(Log.VERBOSE, tag, null, fmt, args);
    }

    public static void trace(String tag, String msg) {
        write(Log.VERBOSE, tag, null, msg);
    }

    // DEBUG

    public static void d(String msg) {
        write(Log.DEBUG, null, null, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, null, msg);
    }

    public static void d(String tag, String fmt, Object... args) {
        write(Log.DEBUG, tag, null, fmt, args);
    }

    public static void d(String tag, String msg, Throwable t) {
        write(Log.DEBUG, tag, t, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, null, null, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, null, msg);
    }

    public static void debug(String tag, String fmt, Object... args) {
        write(Log.DEBUG, tag, null, fmt, args);
    }

    public static void debug(String tag, String msg, Throwable t) {
        write(Log.DEBUG, tag, t, msg);
    }

    public static void log(String msg) {
        write(Log.DEBUG, null, null, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, null, msg);
    }

    /**
     * There is no tag here, but a call such as log("a", "b") resolves to log(tag, msg), so "a"
     * becomes the tag and not a pattern.
     */
    public static void log(String fmt, Object... args) {
        write(Log.DEBUG, null, null, fmt, args);
    }

    public static void print(String msg) {
        write(Log.DEBUG, null, null, msg);
    }

    // INFO

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, null, msg);
    }

    public static void i(String tag, String fmt, Object... args) {
        write(Log.INFO, tag, null, fmt, args);
    }

    public static void info(String msg) {
        write(Log.INFO, null, null, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, null, msg);
    }

    public static void info(String tag, String fmt, Object... args) {
        write(Log.INFO, tag, null, fmt, args);
    }

    // WARN

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, null, msg);
    }

    public static void w(String tag, String fmt, Object... args) {
        write(Log.WARN, tag, null, fmt, args);
    }

    public static void w(String tag, String msg, Throwable t) {
        write(Log.WARN, tag, t, msg);
    }

    public static void warn(String msg) {
        write(Log.WARN, null, null, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, null, msg);
    }

    public static void warn(String tag, String fmt, Object... args) {
        write(Log.WARN, tag, null, fmt, args);
    }

    public static void warn(String tag, String msg, Throwable t) {
        write(Log.WARN, tag, t, msg);
    }

    public static void warn(String tag, Throwable t, String msg) {
        write(Log.WARN, tag, t, msg);
    }

    /** Logs under the simple class name of the object that logs. */
    public static void warn(Object host, String msg) {
        // The tag is the simple name of the runtime class, so a subclass logs under its own name
        // and an anonymous class under an empty one. host must not be null.
        write(Log.WARN, host.getClass().getSimpleName(), null, msg);
    }

    // ERROR

    public static void e(String msg) {
        write(Log.ERROR, null, null, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, null, msg);
    }

    public static void e(String tag, String fmt, Object... args) {
        write(Log.ERROR, tag, null, fmt, args);
    }

    public static void e(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, t, msg);
    }

    /** The second tag names the part within the caller's. */
    public static void e(String tag, String subTag, Throwable t, String msg) {
        // Example: e("Pay", "parse", t, "bad json") writes "Pay: parse: bad json" followed by t's
        // stack trace.
        write(Log.ERROR, tag, t, subTag + ": " + msg);
    }

    public static void a(String tag, String msg) {
        write(Log.ERROR, tag, null, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, null, null, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, null, msg);
    }

    public static void error(String tag, String fmt, Object... args) {
        write(Log.ERROR, tag, null, fmt, args);
    }

    public static void error(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, t, msg);
    }

    public static void error(String tag, Throwable t) {
        // A null throwable gives a null message, so error("Net", (Throwable) null) logs "Net:
        // null".
        write(Log.ERROR, tag, t, t == null ? null : t.getMessage());
    }

    public static void error(String tag, Throwable t, String msg) {
        write(Log.ERROR, tag, t, msg);
    }

    /** Logs the parts one after another; a Throwable among them adds its stack trace. */
    public static void error(String tag, Object... parts) {
        // Only the first Throwable supplies the stack trace; later ones are appended through
        // toString like any other part, and a null part appends "null". Example: error("Db", 3, "
        // rows", ex) logs "Db: 3 rows" with ex's trace.
        StringBuilder sb = new StringBuilder();
        Throwable t = null;
        for (Object part : parts) {
            if (part instanceof Throwable && t == null) {
                t = (Throwable) part;
            } else {
                sb.append(part);
            }
        }
        write(Log.ERROR, tag, t, sb.toString());
    }

    public static void errorFormat(String tag, String fmt, Object... args) {
        write(Log.ERROR, tag, null, fmt, args);
    }

    public static void severe(String tag, String msg) {
        write(Log.ERROR, tag, null, msg);
    }
}
