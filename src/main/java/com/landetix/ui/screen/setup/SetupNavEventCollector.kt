/*
 * Collects setup navigation events and navigates for them. Only GoToLogin is handled: it opens the
 * Login route with LoginFlowNavOptions, which clears AppSettings.
 */
package com.landetix.ui.screen.setup

import androidx.navigation.NavController

import com.landetix.ui.navigation.NavRoutes

import kotlinx.coroutines.flow.FlowCollector

internal class SetupNavEventCollector(
    private val navController: NavController,
) : FlowCollector<SetupViewModel.SetupNavEvent> {
    override suspend fun emit(value: SetupViewModel.SetupNavEvent) {
        // Any other event type passes through with no navigation.
        if (value is SetupViewModel.SetupNavEvent.GoToLogin) navController.navigate(NavRoutes.Login.route, LoginFlowNavOptions)
    }
}
