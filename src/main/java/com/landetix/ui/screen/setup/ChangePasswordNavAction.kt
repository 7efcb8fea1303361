/*
 * A click callback that navigates to the fixed "password/change" route with default navigation
 * options.
 */
package com.landetix.ui.screen.setup

import androidx.navigation.NavController

internal class ChangePasswordNavAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("password/change")
    }
}
