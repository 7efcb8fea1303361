/*
 * Click handler that passes the shared dialog state and false to setShowGenerateTagsDialog,
 * keeping no state of its own.
 */
package com.landetix.ui.screen.etchingedit

import androidx.compose.runtime.MutableState

internal class DismissGenerateTagsDialogAction(
    private val showGenerateTagsDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setShowGenerateTagsDialog(showGenerateTagsDialog, false)
    }
}
