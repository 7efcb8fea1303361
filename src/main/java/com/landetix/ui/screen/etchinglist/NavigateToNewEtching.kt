/*
 * Opens the new-etching route as single-top, so repeated taps while it is on top do not stack
 * copies.
 */
package com.landetix.ui.screen.etchinglist

import androidx.navigation.NavController
import com.landetix.ui.navigation.NavRoutes

internal class NavigateToNewEtching(
    private val navController: NavController
) : () -> Unit {
                        override fun invoke() {
                            navController.navigate(NavRoutes.NewEtching.route) {
                                launchSingleTop = true
                            }
                        }
}
