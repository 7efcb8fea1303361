/*
 * Callback run after a save that forcibly clears focus from whichever field holds it, then shows a
 * short confirmation toast.
 */
package com.landetix.ui.screen.etchingedit

import android.content.Context
import android.widget.Toast

import androidx.compose.ui.focus.FocusManager

internal class SaveSuccessAction(
    private val focusManager: FocusManager,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus(force = true)
        Toast.makeText(context, "Guardado correctamente", Toast.LENGTH_SHORT).show()
    }
}
