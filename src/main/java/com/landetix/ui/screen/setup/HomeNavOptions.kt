/*
 * Navigation options for going home: pop up to destination id 0, and set launchSingleTop so a
 * destination already on top is reused rather than stacked again.
 */
package com.landetix.ui.screen.setup

import androidx.navigation.NavOptionsBuilder

internal object HomeNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(0)
        builder.launchSingleTop = true
    }
}
