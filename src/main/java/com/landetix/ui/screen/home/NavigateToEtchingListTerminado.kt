/*
 * Navigates to the etching list route created with the TERMINADO status, packaged as a no-argument
 * click handler holding the NavController.
 */
package com.landetix.ui.screen.home

import androidx.navigation.NavController
import com.landetix.domain.model.EtchingStatus
import com.landetix.ui.navigation.NavRoutes

class NavigateToEtchingListTerminado(
    private val navController: NavController,
) : () -> Unit {

    override fun invoke() {
        navController.navigate(NavRoutes.EtchingList.createRoute(EtchingStatus.TERMINADO))
    }
}
