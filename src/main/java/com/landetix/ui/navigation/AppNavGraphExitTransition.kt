/*
 * Supplies the exit animation for navigation screens as a reusable function object.
 */
package com.landetix.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry

internal object AppNavGraphExitTransition :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    /**
     * ExitToLeftOffset negates the full width, so a 1080-pixel-wide screen ends at offset -1080,
     * fully off the left edge.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        slideOutHorizontally(targetOffsetX = ExitToLeftOffset)
}
