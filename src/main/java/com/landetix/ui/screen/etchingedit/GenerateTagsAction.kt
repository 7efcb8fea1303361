/*
 * Confirm handler for the generate-tags dialog. It closes the dialog first, then asks the view
 * model to generate tags and passes an EtchingShowNavigator as onDone.
 */
package com.landetix.ui.screen.etchingedit

import androidx.compose.runtime.MutableState

internal class GenerateTagsAction(
    private val viewModel: EtchingEditViewModel,
    private val showGenerateTagsDialog: MutableState<Boolean>,
    private val onNavigateTo: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        setShowGenerateTagsDialog(showGenerateTagsDialog, false)
        viewModel.generateTags(onDone = EtchingShowNavigator(onNavigateTo))
    }
}
