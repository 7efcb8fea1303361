/*
 * Keeps a capped in-memory log of recent debug messages and mirrors each one to Logcat. Each write
 * swaps a fresh snapshot list into a StateFlow, so observers can show or dump the log. Writes and
 * clears lock on the object.
 */
package com.landetix.debug

import android.util.Log
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object Tracer {
    data class Entry(val ts: Long, val tag: String, val msg: String)

    private const val MAX = 200
    private val buffer = ArrayDeque<Entry>(MAX)
    private val _flow = MutableStateFlow<List<Entry>>(emptyList())
    val flow: StateFlow<List<Entry>> = _flow

    private val sdf = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())

    @Synchronized
    fun d(tag: String, msg: String) {
        val e = Entry(System.currentTimeMillis(), tag, msg)
        // Keep at most MAX entries, dropping the oldest first
        if (buffer.size >= MAX) buffer.removeFirst()
        buffer.addLast(e)
        // A new list each time gives collectors a changed value; exposing the deque itself would
        // leak later mutations.
        _flow.value = buffer.toList()
        Log.d(tag, msg)
    }

    @Synchronized
    fun clear() {
        buffer.clear()
        _flow.value = emptyList()
    }

    fun fmt(e: Entry): String = "${sdf.format(Date(e.ts))}  ${e.tag}: ${e.msg}"

    /**
     * Reads the published snapshot, not the buffer itself.
     */
    fun dumpText(): String = flow.value.joinToString("\n") { fmt(it) }
}
