package app.tracking;

import android.util.Log;

/**
 * The library's developer log: written to the Android log (tag INFOnline) only while debug logging is enabled
 * (IolSessionBase.setDebugEnabled).
 */
final class DebugLog {

    private static final String TAG = "INFOnline";

    private DebugLog() {
    }

    static void error(String message) {
        // isDebugEnabled is read on every call, so toggling it takes effect at once. Callers still
        // build the message even when it is dropped.
        if (IolSessionBase.isDebugEnabled()) Log.e(TAG, message);
    }

    static void warn(String message) {
        if (IolSessionBase.isDebugEnabled()) Log.w(TAG, message);
    }

    static void info(String message) {
        if (IolSessionBase.isDebugEnabled()) Log.i(TAG, message);
    }

    static void log(String message) {
        if (IolSessionBase.isDebugEnabled()) Log.d(TAG, message);
    }

    static void trace(String message) {
        if (IolSessionBase.isDebugEnabled()) Log.v(TAG, message);
    }
}
