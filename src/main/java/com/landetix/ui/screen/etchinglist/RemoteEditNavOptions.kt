/*
 * Sets single-top for a navigate call, so a destination already on top is not pushed again.
 */
package com.landetix.ui.screen.etchinglist

import androidx.navigation.NavOptionsBuilder

private object RemoteEditNavOptions : (NavOptionsBuilder) -> Unit {
                override fun invoke(options: NavOptionsBuilder) {
                    options.launchSingleTop = true
                }
}
