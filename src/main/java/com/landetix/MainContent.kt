/*
 * Builds the app shell: a modal navigation drawer around a Scaffold whose NavHost maps each route
 * to its screen, plus two dialogs drawn over it. The current back-stack entry decides which drawer
 * item is selected, whether the top-bar chrome and drawer gestures are on, and when the logging
 * effect restarts. Drawer items navigate through activity.navigateIfLogged, except app settings,
 * which navigates directly. The branch-selection dialog follows uiState.showBranchSelector, and
 * the Bluetooth-permission dialog follows the caller-owned showDialog state.
 */
package com.landetix

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import com.landetix.domain.model.EtchingStatus
import com.landetix.ui.navigation.AppNavGraphEnterTransition
import com.landetix.ui.navigation.AppNavGraphExitTransition
import com.landetix.ui.navigation.ChangePasswordDestination
import com.landetix.ui.navigation.ClearBackStackOptions
import com.landetix.ui.navigation.LoginDestination
import com.landetix.ui.navigation.NavRoutes
import com.landetix.ui.navigation.PasswordRecoveryDestination
import com.landetix.ui.navigation.PasswordResetDoneDeepLink
import com.landetix.ui.navigation.PasswordResetDoneDestination
import com.landetix.ui.navigation.printerSettingsScreenContent
import com.landetix.ui.screen.etchingedit.EtchingEditScreen
import com.landetix.ui.screen.etchinglist.EtchingListScreen
import com.landetix.ui.screen.etchingshow.EtchingShowScreen
import com.landetix.ui.screen.history.HistoryScreen
import com.landetix.ui.screen.home.HomeScreen
import com.landetix.ui.screen.newetching.NewEtchingScreen
import com.landetix.ui.screen.reports.ReportsScreen
import com.landetix.ui.screen.setup.SetupScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Used twice: in the list of routes without chrome, and as the NavHost route that the
 * password-reset deep link opens.
 */
private const val PASSWORD_RESET_DONE_ROUTE = "password/reset/done"

@Composable
fun MainContent(
    navController: NavHostController,
    uiState: MainActivityViewModel.MainUiState,
    activity: MainActivity,
    drawerState: DrawerState,
    scope: CoroutineScope,
    showDialog: MutableState<Boolean>,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    bluetoothPermissions: Array<String>,
    context: Context
) {
    // Lets the logging effect and the top-bar lambdas read the latest uiState without being
    // restarted each time it changes.
    val uiStateHolder = rememberUpdatedState(uiState)
    // Collected as state so this composable recomposes on every navigation; the route is null
    // until the graph has an entry.
    val navBackStackEntryState = navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntryState.value?.destination?.route
    // For routes with arguments, destination.route is the pattern with placeholders, not the
    // filled-in path, and that pattern is what fromRoute receives.
    val currentScreen = NavRoutes.fromRoute(currentRoute)
    // Login and the password screens draw their own bar.
    val showChromeRoute = currentRoute != null && currentRoute !in listOf(
        NavRoutes.Login.route,
        NavRoutes.PasswordRecovery.route,
        NavRoutes.ChangePassword.route,
        PASSWORD_RESET_DONE_ROUTE
    )
    // Drawer gestures need both chrome and a session. For example, on Home while logged out,
    // showChromeRoute is true but enableDrawer is false.
    val enableDrawer = showChromeRoute && uiState.isLogged

    // Restarts when the route or the login flag changes; the logger gets the holder so it reads
    // the current uiState rather than a captured one.
    LaunchedEffect(currentRoute, uiState.isLogged, block = NavigationLogger(currentRoute, currentScreen, showChromeRoute, enableDrawer, uiStateHolder))

    // Keyed on navController, so these destination objects are rebuilt only when the controller
    // itself changes.
    val loginDestination = remember(navController) { LoginDestination(navController) }
    val passwordRecoveryDestination = remember(navController) { PasswordRecoveryDestination(navController) }
    val changePasswordDestination = remember(navController) { ChangePasswordDestination(navController) }
    val passwordResetDoneDestination = remember(navController) { PasswordResetDoneDestination(navController) }
    // Used as the onClick of the logout drawer item.
    val logoutAndLogin = LogoutAndLogin(activity, navController, scope, drawerState)

    // Passes the login flag so navigateIfLogged can decide whether to go to the route. It then
    // closes the drawer in a coroutine, because DrawerState.close suspends.
    fun openFromDrawer(route: String) {
        with(activity) { navController.navigateIfLogged(uiState.isLogged, route) }
        scope.launch { drawerState.close() }
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        gesturesEnabled = enableDrawer,
        drawerContent = {
            ModalDrawerSheet {
                // Six fixed entries; each is selected when the current screen equals it, and a
                // null title shows an empty label.
                listOf(
                    NavRoutes.Home,
                    NavRoutes.NewEtching,
                    NavRoutes.EtchingList,
                    NavRoutes.History,
                    NavRoutes.Reports,
                    NavRoutes.PrinterSettings
                ).forEach { screen ->
                    NavigationDrawerItem(
                        label = { Text(screen.title.orEmpty()) },
                        selected = currentScreen == screen,
                        onClick = { openFromDrawer(screen.route) }
                    )
                }
                // App settings skips navigateIfLogged, so it opens whether or not a session
                // exists. launchSingleTop stops a second copy from stacking when it is already on
                // top.
                NavigationDrawerItem(
                    label = { Text(NavRoutes.AppSettings.title.orEmpty()) },
                    selected = currentScreen == NavRoutes.AppSettings,
                    onClick = {
                        navController.navigate(NavRoutes.AppSettings.route) { launchSingleTop = true }
                        scope.launch { drawerState.close() }
                    }
                )
                // The logout entry exists only while logged in.
                if (uiState.isLogged) {
                    NavigationDrawerItem(
                        label = { Text("Cerrar sesión") },
                        selected = false,
                        onClick = logoutAndLogin
                    )
                }
            }
        }
    ) {
        // TopBarContent returns a composable lambda, which is invoked right away inside the topBar
        // slot.
        Scaffold(
            topBar = { TopBarContent(showChromeRoute, currentRoute, navBackStackEntryState, scope, drawerState, uiStateHolder, activity, context)() }
        ) { padding ->
            NavHost(
                navController = navController,
                startDestination = NavRoutes.startDestination.route,
                modifier = Modifier.padding(padding),
                enterTransition = AppNavGraphEnterTransition,
                exitTransition = AppNavGraphExitTransition
            ) {
                composable(NavRoutes.Home.route) {
                    HomeScreen(navController = navController)
                }
                composable(NavRoutes.NewEtching.route) {
                    NewEtchingScreen(navController = navController)
                }
                // The id argument is parsed as Int. If arguments is null, the screen receives a
                // null id.
                composable(
                    NavRoutes.EtchingShow.route,
                    arguments = listOf(navArgument("id") { type = NavType.IntType })
                ) { entry ->
                    EtchingShowScreen(
                        etchingId = entry.arguments?.getInt("id"),
                        onFinish = { navController.popBackStack() },
                        onBranchChangedNavigateHome = { navController.navigate(NavRoutes.Home.route, ClearBackStackOptions) }
                    )
                }
                composable(NavRoutes.History.route) {
                    HistoryScreen(navController = navController)
                }
                composable(NavRoutes.Reports.route) {
                    ReportsScreen(navController = navController)
                }
                // Both query arguments have defaults, so the drawer's plain EtchingList route also
                // matches this pattern. A missing branchId arrives as the sentinel -1 and is
                // turned into null. A status such as "X" goes through EtchingStatus.valueOf("X"),
                // which throws IllegalArgumentException when no enum constant has that name.
                composable(
                    "${NavRoutes.EtchingList.route}?status={status}&branchId={branchId}",
                    arguments = listOf(
                        navArgument("status") { type = NavType.StringType; nullable = true; defaultValue = null },
                        navArgument("branchId") { type = NavType.IntType; defaultValue = -1 }
                    )
                ) { entry ->
                    EtchingListScreen(
                        navController = navController,
                        status = entry.arguments?.getString("status")?.let { EtchingStatus.valueOf(it) },
                        branchId = entry.arguments?.getInt("branchId")?.takeIf { it != -1 }
                    )
                }
                // onNavigateTo forwards any route string unchanged to navController.navigate.
                composable(
                    NavRoutes.EtchingEdit.route,
                    arguments = listOf(navArgument("etchingId") { type = NavType.IntType })
                ) { entry ->
                    EtchingEditScreen(
                        etchingId = entry.arguments?.getInt("etchingId"),
                        onFinish = { navController.popBackStack() },
                        onBranchChanged = { navController.navigate(NavRoutes.Home.route, ClearBackStackOptions) },
                        onNavigateTo = { route -> navController.navigate(route) }
                    )
                }
                // Rendering is delegated to the remembered destination object, called with this
                // back-stack entry.
                composable(NavRoutes.Login.route) { entry ->
                    with(loginDestination) { invoke(entry) }
                }
                composable(NavRoutes.AppSettings.route) {
                    SetupScreen(navController = navController)
                }
                // The printer settings content lambda is passed in directly instead of being
                // wrapped.
                composable(NavRoutes.PrinterSettings.route, content = printerSettingsScreenContent)
                composable(NavRoutes.PasswordRecovery.route) { entry ->
                    with(passwordRecoveryDestination) { invoke(entry) }
                }
                composable(NavRoutes.ChangePassword.route) { entry ->
                    with(changePasswordDestination) { invoke(entry) }
                }
                // Also reachable from outside the app through PasswordResetDoneDeepLink.
                composable(
                    PASSWORD_RESET_DONE_ROUTE,
                    deepLinks = listOf(navDeepLink(PasswordResetDoneDeepLink))
                ) { entry ->
                    with(passwordResetDoneDestination) { invoke(entry) }
                }
            }
        }
    }

    // The dialog stays up while uiState.showBranchSelector is true. Its confirm slot is empty, so
    // the only actions are tapping a branch or a dismiss request, which CheckSelection handles.
    if (uiState.showBranchSelector) {
        val selectBranch = SelectBranch(activity.viewModel)
        AlertDialog(
            onDismissRequest = CheckSelection(activity),
            title = { Text("Seleccione una sucursal") },
            text = {
                Column {
                    // One button per branch; an empty branches list shows a dialog with no
                    // choices.
                    uiState.branches.forEach { branch ->
                        TextButton(onClick = { selectBranch(branch) }) { Text(branch.name) }
                    }
                }
            },
            confirmButton = {}
        )
    }

    // Retry hides the dialog first, then launches the permission request through the caller's
    // launcher with bluetoothPermissions.
    if (showDialog.value) {
        val requestBlePermissions = RequestBlePermissions(permissionLauncher, bluetoothPermissions)
        AlertDialog(
            onDismissRequest = { showDialog.value = false },
            title = { Text("Permiso de Bluetooth") },
            text = { Text("La impresión requiere permiso de Bluetooth.") },
            confirmButton = {
                TextButton(onClick = {
                    showDialog.value = false
                    requestBlePermissions()
                }) { Text("Reintentar") }
            },
            dismissButton = {
                TextButton(onClick = { showDialog.value = false }) { Text("Cancelar") }
            }
        )
    }
}
