/*
 * Handles back or close for setup by picking a destination. The canGoBack flag is fixed when the
 * object is built, but the login state is read from ui each time it is invoked.
 */
package com.landetix.ui.screen.setup

import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.landetix.ui.navigation.NavRoutes
import com.landetix.ui.state.SetupUiState

internal class SetupBackOrRouteAction(
    private val canGoBack: Boolean,
    private val navController: NavController,
    private val ui: State<SetupUiState>,
) : () -> Unit {
    override fun invoke() {
        // The checks run in order. If the user can go back, it navigates up. Otherwise logged-in
        // users go Home and everyone else goes to Login, both popping to id 0 single-top.
        if (canGoBack) navController.navigateUp()
        else if (ui.value.isLogged) navController.navigate(NavRoutes.Home.route, HomeNavOptions)
        else navController.navigate(NavRoutes.Login.route, LoginNavOptionsFromSetup)
    }
}
