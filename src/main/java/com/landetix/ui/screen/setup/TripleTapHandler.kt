package com.landetix.ui.screen.setup

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private class TripleTapHandler(
    private val timeoutBetweenTapsMs: Long,
    private val onTripleTap: () -> Unit,
    private val lastTapAt: MutableState<Long>,
    private val tapCount: MutableState<Int>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Uses elapsedRealtime, which is monotonic and unaffected by wall-clock changes.
        val now = SystemClock.elapsedRealtime()
        // Taps further apart than the timeout restart the count at one.
        writeTapCount(
            tapCount,
            if (now - readLastTapAt(lastTapAt) <= timeoutBetweenTapsMs) readTapCount(tapCount) + 1 else 1,
        )
        writeLastTapAt(lastTapAt, now)
        // With a 500 ms timeout, taps at 0, 300 and 700 ms fire once.
        if (readTapCount(tapCount) >= 3) {
            // Reset before the callback so a fourth tap starts a new sequence.
            writeTapCount(tapCount, 0)
            onTripleTap()
        }
    }
}
