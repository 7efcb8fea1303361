/*
 * Turns view-model navigation events into navigation calls: as a FlowCollector it reacts to each
 * emitted NavEvent, and sends GoToSetup to the app settings route as single-top.
 */
package com.landetix.ui.screen.login

import androidx.navigation.NavController
import com.landetix.ui.navigation.NavRoutes
import kotlinx.coroutines.flow.FlowCollector

class LoginNavEventCollector(
    private val navController: NavController
) : FlowCollector<LoginViewModel.NavEvent> {

    override suspend fun emit(value: LoginViewModel.NavEvent) {
        // Any other NavEvent is ignored.
        if (value is LoginViewModel.NavEvent.GoToSetup)
            navController.navigate(NavRoutes.AppSettings.route, LoginGoToSetupSingleTop)
    }

}
