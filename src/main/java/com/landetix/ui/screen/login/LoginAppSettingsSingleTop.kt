/*
 * Configures the app settings navigation as single-top, so repeat navigations reuse the
 * destination already on top.
 */
package com.landetix.ui.screen.login

import androidx.navigation.NavOptionsBuilder

object LoginAppSettingsSingleTop : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
