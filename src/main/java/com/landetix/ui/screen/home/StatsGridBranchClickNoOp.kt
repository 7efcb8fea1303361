package com.landetix.ui.screen.home

object StatsGridIntNoOp : (Int) -> Unit {

    /**
     * Default Int callback for the stats grid; the value is dropped.
     */
    override fun invoke(p1: Int) {}
}
