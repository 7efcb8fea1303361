/*
 * Adapts LoginScreen to a navigation destination. The back-stack entry is never read, so no route
 * arguments reach the screen, which navigates through the controller it receives.
 */
package com.landetix.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.landetix.ui.screen.login.LoginScreen

internal class LoginDestination(private val navController: NavHostController) {
    @Composable
    @Suppress("UNUSED_PARAMETER")
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        LoginScreen(navController = navController)
    }
}
