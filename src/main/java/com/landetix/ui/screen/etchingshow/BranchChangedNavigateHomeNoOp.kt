/*
 * Supplies a no-argument callback whose invocation does nothing and returns Unit.
 */
package com.landetix.ui.screen.etchingshow

internal object BranchChangedNavigateHomeNoOp : () -> Unit {
    override fun invoke() = Unit
}
