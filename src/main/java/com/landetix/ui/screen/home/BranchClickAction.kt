/*
 * Binds a branch id to a callback, giving a no-argument click handler that forwards it.
 */
package com.landetix.ui.screen.home

private class BranchClickAction(
    private val onBranchClick: (Int) -> Unit,
    private val branchId: Int,
) : () -> Unit {

    override fun invoke() {
        onBranchClick(branchId)
    }
}
