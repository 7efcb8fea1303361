/*
 * Options for leaving the login screen: the navigation is single-top, and the Login entry itself
 * is popped off the back stack.
 */
package com.landetix.ui.screen.login

import androidx.navigation.NavOptionsBuilder
import com.landetix.ui.navigation.NavRoutes

object LoginNavigateToLoginOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
        // With an inclusive pop, back from the next screen cannot return to login.
        builder.popUpTo(NavRoutes.Login.route, LoginPopUpToInclusive)
    }
}
