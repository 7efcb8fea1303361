/*
 * Passes the shared dialog state and false to setShowGenerateTagsDialog; its body matches
 * DismissGenerateTagsDialogAction.
 */
package com.landetix.ui.screen.etchingedit

import androidx.compose.runtime.MutableState

private class HideGenerateTagsDialogAction(
    private val showGenerateTagsDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowGenerateTagsDialog(showGenerateTagsDialog, false)
    }
}
