/*
 * Adapts ChangePasswordScreen to a navigation destination. An extension invoke on
 * AnimatedContentScope renders the screen and hands it the controller, so the screen drives any
 * further navigation itself.
 */
package com.landetix.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.landetix.ui.screen.login.ChangePasswordScreen

internal class ChangePasswordDestination(private val navController: NavHostController) {
    @Composable
    @Suppress("UNUSED_PARAMETER")
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        ChangePasswordScreen(navController = navController)
    }
}
