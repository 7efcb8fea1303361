/*
 * Forwards a chosen branch to the view model as a one-argument callback.
 */
package com.landetix

import com.landetix.domain.model.Branch

internal class SelectBranch(
    private val viewModel: MainActivityViewModel
) : (Branch) -> Unit {
    override fun invoke(branch: Branch) {
        viewModel.selectBranch(branch)
    }

}
