package com.landetix.ui.screen.etchinglist

import androidx.navigation.NavOptionsBuilder

/**
 * Same single-top option as SingleTopNavOptions, kept as its own object for another navigate call.
 */
private object SingleTopNavOptionsB : (NavOptionsBuilder) -> Unit {
                            override fun invoke(navigate: NavOptionsBuilder) {
                                navigate.launchSingleTop = true
                            }
}
