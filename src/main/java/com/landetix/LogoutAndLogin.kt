/*
 * Logs the user out, then resets navigation to the login screen and closes the drawer, all from
 * one no-argument callback.
 */
package com.landetix

import androidx.compose.material3.DrawerState
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.landetix.ui.navigation.NavRoutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LogoutAndLogin(
    private val activity: MainActivity,
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.logout()
        navController.navigate(NavRoutes.Login.route) {
            // Popping up to and including the start destination clears the back stack, so Back
            // cannot return to logged-in screens.
            popUpTo(navController.graph.findStartDestination().id) {
                inclusive = true
            }
            launchSingleTop = true
        }
        // Señal para limpiar campos en Login al volver
        navController.currentBackStackEntry?.savedStateHandle?.set("clearLogin", true)
        scope.launch { drawerState.close() }
    }

}
