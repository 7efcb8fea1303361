/*
 * Supplies the enter animation for navigation screens as a reusable function object, so the
 * incoming screen slides in horizontally from the offset EnterFromRightOffset derives from its
 * full width.
 */
package com.landetix.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.slideInHorizontally
import androidx.navigation.NavBackStackEntry

/** Enter transition: slides the incoming screen in horizontally. */
internal object AppNavGraphEnterTransition :
    (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    /**
     * The animation ignores the scope's initial and target entries, so every screen gets the same
     * slide.
     */
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        slideInHorizontally(initialOffsetX = EnterFromRightOffset)
}
