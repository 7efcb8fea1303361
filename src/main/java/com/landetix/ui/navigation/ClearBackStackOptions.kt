/*
 * Nav options that pop the back stack up to destination id 0, then navigate single-top.
 */
package com.landetix.ui.navigation

import androidx.navigation.NavOptionsBuilder

internal object ClearBackStackOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(0)
        builder.launchSingleTop = true
    }
}
