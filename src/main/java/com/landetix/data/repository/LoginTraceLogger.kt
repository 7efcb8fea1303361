/*
 * Logs a message with the milliseconds elapsed since tStart, which must be an elapsedRealtime
 * reading, and returns Log.d's result.
 */
package com.landetix.data.repository

import android.os.SystemClock
import android.util.Log

object LoginTraceLogger : (String, Long) -> Int {

    override fun invoke(message: String, tStart: Long): Int {
        val d = SystemClock.elapsedRealtime() - tStart
        return Log.d("LoginTrace", "%s: %d ms".format(message, d))
    }
}
