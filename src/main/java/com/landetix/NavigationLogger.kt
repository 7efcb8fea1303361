/*
 * Writes one debug line under the NAV tag with the route, screen, login flag and chrome and drawer
 * switches; the scope argument goes unused.
 */
package com.landetix

import android.util.Log
import androidx.compose.runtime.State
import com.landetix.ui.navigation.NavRoutes
import kotlinx.coroutines.CoroutineScope

internal class NavigationLogger(
    private val currentRoute: String?,
    private val currentScreen: NavRoutes?,
    private val showChromeRoute: Boolean,
    private val enableDrawer: Boolean,
    private val uiState: State<MainActivityViewModel.MainUiState>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The state is read when invoked, not when constructed, so the logged login flag is the
        // one current at call time.
        val uiState = uiState.value
        Log.d(
            "NAV",
            "route=$currentRoute screen=$currentScreen isLogged=${uiState.isLogged} showChromeRoute=$showChromeRoute enableDrawer=$enableDrawer"
        )
    }

}
