/*
 * Navigation options with the same effect as LoginFlowNavOptions: pop up to the AppSettings route,
 * inclusive through SettingsFlowPopUp, then launch single-top.
 */
package com.landetix.ui.screen.setup

import androidx.navigation.NavOptionsBuilder

import com.landetix.ui.navigation.NavRoutes

internal object SettingsFlowNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(NavRoutes.AppSettings.route, SettingsFlowPopUp)
        builder.launchSingleTop = true
    }
}
