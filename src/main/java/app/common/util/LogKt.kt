/*
 * Logging helpers on any receiver. They tag each message with the file name, line number and
 * method of the code that called them, read from the current thread's stack trace.
 */
package app.common.util

import android.util.Log

fun Any.logd(msg: String): Int {
    return Log.d(callerTag(), msg)
}

fun Any.loge(msg: String, throwable: Throwable): Int {
    return Log.e(callerTag(), msg, throwable)
}

fun Any.logw(msg: String, throwable: Throwable): Int {
    return Log.w(callerTag(), msg, throwable)
}

fun Any.logdLong(msg: String) {
    // Keeps each entry at 1000 characters or fewer. For 2500 characters, chunkCount is 2, so the
    // pieces are 0-1000, 1000-2000 and 2000-2500.
    val chunkCount = msg.length / 1000     // integer division to find out the number of chunks
    (0..chunkCount).forEach {
        val max = 1000 * (it + 1)
        Log.d(callerTag(), msg.substring(1000 * it, if (max >= msg.length) msg.length else max))
    }
}

fun Any.loge(msg: String): Int {
    return Log.e(callerTag(), msg)
}

fun Any.logv(msg: String): Int {
    return Log.v(callerTag(), msg)
}

fun Any.logw(msg: String): Int {
    return Log.w(callerTag(), msg)
}

/**
 * Index 4 is counted to land on the caller of the public helper. callerTag must therefore be
 * called directly from those helpers, and any extra wrapper layer shifts the tag to the wrong
 * frame.
 */
private fun callerTag(): String {
    val firstElement = Thread.currentThread().stackTrace[4]
    return "(${
    firstElement
            .fileName}:${firstElement
            .lineNumber
    }) ${firstElement
            .methodName
    }()"
}
