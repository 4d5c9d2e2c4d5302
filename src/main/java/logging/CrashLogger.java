/*
 * Thin wrapper over android.util.Log that writes debug and warning lines under one fixed tag per
 * instance.
 */
package logging;

import android.util.Log;

/**
 * Writes crash-reporting messages to the Android log.
 */
public final class CrashLogger {
    /**
     * Shared instance. Other instances can be built with their own tag.
     */
    public static final CrashLogger DEFAULT = new CrashLogger("FirebaseCrashlytics");

    private final String tag;

    public CrashLogger(final String tag) {
        this.tag = tag;
    }

    public void log(final String message) {
        Log.d(tag, message);
    }

    public void warn(final String message, final Throwable cause) {
        Log.w(tag, message, cause);
    }
}
