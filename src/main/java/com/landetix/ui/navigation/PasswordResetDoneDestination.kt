/*
 * Adapts PasswordResetDoneScreen to a navigation destination, ignoring the back-stack entry.
 */
package com.landetix.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.landetix.ui.screen.login.PasswordResetDoneScreen

internal class PasswordResetDoneDestination(private val navController: NavHostController) {
    @Composable
    @Suppress("UNUSED_PARAMETER")
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Only a login callback reaches the screen, not the controller. That callback navigates
        // with ClearBackStackOptions, so earlier entries are popped first.
        PasswordResetDoneScreen(onNavigateToLogin = NavigateToLogin(navController))
    }
}
