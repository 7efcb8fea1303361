package com.landetix.ui.navigation

/** Slide-in offset: the incoming screen starts one full width to the right. */
internal object EnterFromRightOffset : (Int) -> Int {
    override fun invoke(fullWidth: Int) = fullWidth
}
