package com.landetix.ui.navigation

import androidx.navigation.NavHostController

/** Navigates to the login screen as a single-top destination. */
internal class NavigateToLogin(private val navController: NavHostController) : () -> Unit {
    /**
     * Login opens on a cleared back stack, so back cannot return to the previous screen.
     */
    override fun invoke() {
        navController.navigate(NavRoutes.Login.route, ClearBackStackOptions)
    }
}
