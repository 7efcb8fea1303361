/*
 * Navigation options block that stops stacking a duplicate of the destination already on top.
 */
package com.landetix.ui.screen.login

import androidx.navigation.NavOptionsBuilder

object LaunchSingleTopOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
