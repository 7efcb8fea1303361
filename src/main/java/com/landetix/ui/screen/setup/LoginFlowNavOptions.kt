/*
 * Navigation options for the login flow. They pop the back stack up to the AppSettings route, and
 * LoginFlowPopUp makes that inclusive so AppSettings is removed too. They then launch Login
 * single-top.
 */
package com.landetix.ui.screen.setup

import androidx.navigation.NavOptionsBuilder

import com.landetix.ui.navigation.NavRoutes

internal object LoginFlowNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(NavRoutes.AppSettings.route, LoginFlowPopUp)
        builder.launchSingleTop = true
    }
}
