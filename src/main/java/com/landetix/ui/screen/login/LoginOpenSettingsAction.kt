/*
 * Click callback for the settings icon that opens the app settings route as single-top, so
 * repeated taps don't stack copies.
 */
package com.landetix.ui.screen.login

import androidx.navigation.NavController
import com.landetix.ui.navigation.NavRoutes

class LoginOpenSettingsAction(
    private val navController: NavController
) : () -> Unit {

    override fun invoke() {
        navController.navigate(NavRoutes.AppSettings.route, LoginAppSettingsSingleTop)
    }

}
