package com.landetix.ui.screen.home

object StatsGridStringNoOp : (String) -> Unit {

    /**
     * Default String callback for the stats grid; the value is dropped.
     */
    override fun invoke(p1: String) {
        // No operation
    }
}
