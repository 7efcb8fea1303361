/*
 * Stats grid branch click handler that discards the id and does nothing.
 */
package com.landetix.ui.screen.home

object StatsGridBranchClickNoOp : (Int) -> Unit {

    override fun invoke(branchId: Int) {}
}
