/*
 * Fires onTripleTap once three taps arrive with each gap within the timeout, then zeroes the count
 * so the next tap starts over at one.
 */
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
        val now = SystemClock.elapsedRealtime()
        // Taps further apart than the timeout restart the count at one.
        tapCount.value =
            if (now - lastTapAt.value <= timeoutBetweenTapsMs) tapCount.value + 1 else 1
        lastTapAt.value = now
        // With a 300 ms timeout, gaps of 200 and 250 ms take the count 1, 2, 3 and fire; a 400 ms
        // gap restarts it at 1.
        if (tapCount.value >= 3) {
            tapCount.value = 0
            onTripleTap()
        }
    }
}
