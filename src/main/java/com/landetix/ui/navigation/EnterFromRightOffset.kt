package com.landetix.ui.navigation

/** Slide-in offset: the incoming screen starts one full width to the right. */
internal object EnterOffsetLambda : (Int) -> Int {
    override fun invoke(it: Int) = it
}
