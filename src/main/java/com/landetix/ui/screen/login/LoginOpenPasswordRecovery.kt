/*
 * Click callback that pushes the password recovery route, given as a literal string rather than
 * through NavRoutes.
 */
package com.landetix.ui.screen.login

import androidx.navigation.NavController

class LoginOpenPasswordRecovery(
    private val navController: NavController
) : () -> Unit {

    override fun invoke() {
        navController.navigate("password/recovery")
    }

}
