/*
 * Adapts PasswordRecoveryScreen to a navigation destination. The back-stack entry is not read, so
 * the screen gets no route arguments, only the controller, which it uses to navigate onward.
 */
package com.landetix.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.landetix.ui.screen.login.PasswordRecoveryScreen

internal class PasswordRecoveryDestination(private val navController: NavHostController) {
    @Composable
    @Suppress("UNUSED_PARAMETER")
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        PasswordRecoveryScreen(navController = navController)
    }
}
