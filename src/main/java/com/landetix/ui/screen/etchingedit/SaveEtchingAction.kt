/*
 * Save handler that calls viewModel.saveEtching only when a brand is selected, passing a
 * SaveSuccessAction as its callback.
 */
package com.landetix.ui.screen.etchingedit

import android.content.Context

import androidx.compose.ui.focus.FocusManager

import com.landetix.domain.model.Brand

private class SaveEtchingAction(
    private val selectedBrand: Brand?,
    private val viewModel: EtchingEditViewModel,
    private val focusManager: FocusManager,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // selectedBrand is the value captured when this object was built; if it is null, the click
        // does nothing.
        if (selectedBrand != null) {
            viewModel.saveEtching(SaveSuccessAction(focusManager, context))
        }
    }
}
