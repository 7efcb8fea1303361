/*
 * A callable that logs, then shows the finish dialog by setting the shared flag to true.
 */
package com.landetix.ui.screen.etchingshow

import android.util.Log
import androidx.compose.runtime.MutableState

internal class OpenFinishDialog(
    private val showFinishDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        Log.d("EtchingShowScreen", "Finish • open confirm dialog")
        showFinishDialog.value = true
    }
}
