/*
 * These navigation options set single-top, so a destination already on top is not pushed again.
 */
package com.landetix.ui.screen.etchinglist

import androidx.navigation.NavOptionsBuilder

private object LocalListNavOptions : (NavOptionsBuilder) -> Unit {
                 override fun invoke(options: NavOptionsBuilder) {
                     options.launchSingleTop = true
                 }
}
