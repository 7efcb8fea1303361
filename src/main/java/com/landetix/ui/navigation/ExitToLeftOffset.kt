package com.landetix.ui.navigation

/** Slide-out offset: moves the outgoing screen by its full width to the left. */
internal object ExitToLeftOffset : (Int) -> Int {
    /**
     * Given a full width of 1080, the target offset is -1080, fully off-screen left.
     */
    override fun invoke(fullWidth: Int) = -fullWidth
}
