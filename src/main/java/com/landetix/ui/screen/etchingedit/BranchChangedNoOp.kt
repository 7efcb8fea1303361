/*
 * Callback with the same shape as BranchChangedAction that does nothing when invoked.
 */
package com.landetix.ui.screen.etchingedit

private object BranchChangedNoOp : () -> Unit {
    override fun invoke() {}
}
