/*
 * Navigates to the etching list route created with a null status, packaged as a reusable
 * no-argument click handler.
 */
package com.landetix.ui.screen.home

import androidx.navigation.NavController
import com.landetix.ui.navigation.NavRoutes

class NavigateToEtchingListAll(
    private val navController: NavController,
) : () -> Unit {

    override fun invoke() {
        navController.navigate(NavRoutes.EtchingList.createRoute(null))
    }
}
