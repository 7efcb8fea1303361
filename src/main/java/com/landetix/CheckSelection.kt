/*
 * Wraps the activity's view-model selection check as a no-argument callback.
 */
package com.landetix

internal class CheckSelection(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.checkSelection()
    }

}
