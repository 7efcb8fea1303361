/*
 * Sends the Tracer text dump as plain text through an ACTION_SEND intent, wrapped in a system
 * chooser titled Compartir log and started from the given context.
 */
package com.landetix.ui.screen.setup

import android.content.Context
import android.content.Intent
import com.landetix.debug.Tracer

internal class ShareLogsAction(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val text = Tracer.dumpText()
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(Intent.createChooser(intent, "Compartir log"))
    }
}
