/*
 * Branch click handler that discards the id, usable as a shared do-nothing default.
 */
package com.landetix.ui.screen.home

object HomeScreenBranchClickNoOp : (Int) -> Unit {

    override fun invoke(branchId: Int) {}
}
