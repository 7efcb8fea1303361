/*
 * Opens the new-etching route; launchSingleTop avoids pushing a second copy when that destination
 * is already on top.
 */
package com.landetix.ui.screen.home

import androidx.navigation.NavController
import com.landetix.ui.navigation.NavRoutes

class NavigateToNewEtching(
    private val navController: NavController,
) : () -> Unit {

    override fun invoke() {
        navController.navigate(NavRoutes.NewEtching.route) { launchSingleTop = true }
    }
}
