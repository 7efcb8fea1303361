package com.landetix.ui.screen.setup

import androidx.navigation.NavOptionsBuilder

private object SingleTopNavigation : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Clears the back stack so the destination cannot return to setup.
        navigate.popUpTo(0)
        navigate.launchSingleTop = true
    }
}
