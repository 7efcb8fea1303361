package com.landetix.ui.screen.etchinglist

import androidx.navigation.NavOptionsBuilder

/**
 * Same single-top option as RemoteEditNavOptions, kept as its own object for another navigate call.
 */
private object RemoteShowNavOptions : (NavOptionsBuilder) -> Unit {
                            override fun invoke(options: NavOptionsBuilder) {
                                options.launchSingleTop = true
                            }
}
