/*
 * Copies the full Tracer text dump to the system clipboard as a labeled plain-text clip, replacing
 * the current primary clip.
 */
package com.landetix.ui.screen.setup

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.landetix.debug.Tracer

internal class CopyLogsAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val text = Tracer.dumpText()
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("Etch logs", text))
    }
}
