/*
 * A callable that logs, then hides the finish dialog by setting the shared flag to false.
 */
package com.landetix.ui.screen.etchingshow

import android.util.Log
import androidx.compose.runtime.MutableState

internal class DismissFinishDialog(
    private val showFinishDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        Log.d("EtchingShowScreen", "Finish • dismiss dialog")
        showFinishDialog.value = false
    }
}
