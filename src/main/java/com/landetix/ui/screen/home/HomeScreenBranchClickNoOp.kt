package com.landetix.ui.screen.home

object HomeScreenIntNoOp : (Int) -> Unit {

    /**
     * Default Int callback for callers with no handler; the value is dropped.
     */
    override fun invoke(p1: Int) {}
}
