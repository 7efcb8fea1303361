package com.landetix.ui.screen.etchinglist

import androidx.navigation.NavOptionsBuilder

/**
 * Shared nav options that reuse an existing top destination instead of pushing a duplicate.
 */
private object SingleTopNavOptions : (NavOptionsBuilder) -> Unit {
                override fun invoke(navigate: NavOptionsBuilder) {
                    navigate.launchSingleTop = true
                }
}
