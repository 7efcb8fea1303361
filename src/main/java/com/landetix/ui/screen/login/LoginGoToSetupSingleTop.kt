/*
 * Single-top options for the setup navigation, so a repeated GoToSetup event reuses the screen
 * instead of pushing a duplicate.
 */
package com.landetix.ui.screen.login

import androidx.navigation.NavOptionsBuilder

object LoginGoToSetupSingleTop : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
