/*
 * Counterpart of the hide actions that passes the shared dialog state and true to
 * setShowGenerateTagsDialog.
 */
package com.landetix.ui.screen.etchingedit

import androidx.compose.runtime.MutableState

private class ShowGenerateTagsDialogAction(
    private val showGenerateTagsDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowGenerateTagsDialog(showGenerateTagsDialog, true)
    }
}
