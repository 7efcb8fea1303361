/*
 * Builds navigation options that pop back to destination ID 0 and launch the target single-top.
 */
package com.landetix.ui.screen.setup

import androidx.navigation.NavOptionsBuilder

private object SingleTopNavigation : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(0)
        builder.launchSingleTop = true
    }
}
