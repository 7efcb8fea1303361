/*
 * Options used when setup routes to login; they match HomeNavOptions: pop up to id 0 and launch
 * single-top.
 */
package com.landetix.ui.screen.setup

import androidx.navigation.NavOptionsBuilder

internal object LoginNavOptionsFromSetup : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(0)
        builder.launchSingleTop = true
    }
}
