package com.landetix.ui.screen.home

object HomeScreenStringNoOp : (String) -> Unit {

    /**
     * Default String callback for callers with no handler; the value is dropped.
     */
    override fun invoke(p1: String) {
        // No operation
    }
}
