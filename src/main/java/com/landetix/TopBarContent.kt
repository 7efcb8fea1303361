/*
 * Draws the top bar only when chrome is enabled for the route, taking its title from the
 * back-stack entry's route and showing the selected branch name outside the two settings screens.
 * The menu button opens the drawer on the given scope. The branch control is enabled only on Home,
 * where a tap asks the view model to show the branch selector, while elsewhere a toast sends the
 * user to Home.
 */
package com.landetix

import android.content.Context
import android.widget.Toast
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.landetix.ui.components.EtchTopBar
import com.landetix.ui.navigation.NavRoutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TopBarContent(
    private val showChromeRoute: Boolean,
    private val currentRoute: String?,
    private val navBackStackEntryState: State<NavBackStackEntry?>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val uiState: State<MainActivityViewModel.MainUiState>,
    private val activity: MainActivity,
    private val context: Context
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (showChromeRoute) {
            val isHome = currentRoute == NavRoutes.Home.route
            // A null route lookup or missing title gives an empty title string.
            val currentRouteLabel = NavRoutes.fromRoute(navBackStackEntryState.value?.destination?.route)?.title.orEmpty()

            // Ocultar selector de sucursal en pantallas de ajustes y ajustes de impresora
            val isInSettings = navBackStackEntryState.value?.destination?.route == NavRoutes.AppSettings.route || navBackStackEntryState.value?.destination?.route == NavRoutes.PrinterSettings.route
            val selectedBranchName = if (!isInSettings) uiState.value.selectedBranch.name else null

            EtchTopBar(
                title = currentRouteLabel,
                onMenu = {
                    scope.launch {
                        // open() is a suspend call, so it runs in a coroutine on the supplied
                        // scope.
                        drawerState.open()
                    }
                },
                branchName = selectedBranchName,
                onBranchClick = {
                    if (isHome) {
                        activity.viewModel.showBranchSelectorRequest()
                    } else {
                        Toast.makeText(context, "Ve a 'Inicio' para cambiar de sucursal", Toast.LENGTH_LONG).show()
                    }
                },
                isBranchEnabled = isHome
            )
        }
    }

}
