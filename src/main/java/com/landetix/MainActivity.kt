/*
 * Hosts the app's single Compose screen. It holds the system splash screen until a fixed delay has
 * passed and the view model has finished loading, then asks for the Bluetooth permissions that
 * match the running Android version and starts the session check. When the check finishes, it
 * picks a start route once from the device-info and login flags and stores it in NavRoutes. It
 * then hands the navigation, drawer and permission state to MainContent. View model errors are
 * shown as a toast, and each user interaction is reported to the view model as activity.
 */
package com.landetix

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.landetix.ui.navigation.NavRoutes
import com.landetix.ui.theme.LandeTixTheme
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : ComponentActivity(), GeneratedComponentManager<Any> {

    /**
     * Created lazily on first use, so generatedComponent always asks the same manager instance.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Wraps the default factory with Hilt's activity factory, and the viewModels delegate below
     * obtains its instance through this getter.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    val viewModel: MainActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val splash = installSplashScreen()
        var keepSplash = true
        // Both conditions must be false before the splash goes away, so it stays at least one
        // second even if loading finishes earlier.
        splash.setKeepOnScreenCondition { keepSplash || viewModel.uiState.value.isLoading }
        lifecycleScope.launch {
            // Runs on lifecycleScope, so the delay is cancelled along with the activity's
            // lifecycle.
            delay(1000L)
            keepSplash = false
        }

        // From API 31 the runtime Bluetooth permissions are CONNECT and SCAN. Older versions get
        // the legacy pair plus fine location.
        val bluetoothPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        } else {
            arrayOf(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION)
        }
        setContent {
            val context = LocalContext.current
            val showDialog = remember { mutableStateOf(false) }
            val permissionLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { perms ->
                val allGranted = perms.values.all { it }
                // A single denied entry is enough to set the dialog flag and show the settings
                // hint.
                if (!allGranted) {
                    showDialog.value = true
                    Toast.makeText(context, "Bluetooth permission is required. Please allow it from app settings.", Toast.LENGTH_LONG).show()
                }
            }

            // Keyed on Unit, so the request is made when the content first enters composition, not
            // on every recomposition.
            LaunchedEffect(Unit) {
                permissionLauncher.launch(bluetoothPermissions)
            }

            val navController = rememberNavController()
            val drawerState = rememberDrawerState(DrawerValue.Closed)
            val scope = rememberCoroutineScope()

            val backstackEntry by navController.currentBackStackEntryAsState()

            val uiState by viewModel.uiState.collectAsState()

            LaunchedEffect(Unit) {
                viewModel.checkSession()
            }
            // Nothing below is composed while loading, and the splash covers the screen during
            // that time.
            if (uiState.isLoading) return@setContent

            // Saved across configuration changes, so the start destination is not recomputed after
            // rotation.
            val startRoute = rememberSaveable {
                mutableStateOf<String?>(null)
            }

            // Missing device info wins over login state. For example, hasDeviceInfo=false with
            // isLogged=true gives AppSettings, and both true gives Home. Once a route is set,
            // later flag changes leave it alone.
            LaunchedEffect(uiState.hasDeviceInfo, uiState.isLogged) {
                if (startRoute.value == null) {
                    val decidedRoute = when {
                        !uiState.hasDeviceInfo -> NavRoutes.AppSettings
                        !uiState.isLogged -> NavRoutes.Login
                        else -> NavRoutes.Home
                    }

                    startRoute.value = decidedRoute.route

                    NavRoutes.startDestination = decidedRoute
                }
            }

            // Writing startRoute in the effect triggers a recomposition that passes this check.
            if (startRoute.value == null) return@setContent

            // clearErrorMessage is called right after the toast, so the view model is told the
            // message has been handled.
            uiState.errorMessage?.let {
                Toast.makeText(LocalContext.current, "Error: $it", Toast.LENGTH_SHORT).show()
                viewModel.clearErrorMessage()
            }

            LandeTixTheme {
                MainContent(
                    navController,
                    uiState,
                    this,
                    drawerState,
                    scope,
                    showDialog,
                    permissionLauncher,
                    bluetoothPermissions,
                    context
                )
            }
        }
    }

    /**
     * A logged-out caller lands on Login instead, and launchSingleTop keeps repeated calls from
     * stacking Login entries.
     */
    fun NavController.navigateIfLogged(
        isLogged: Boolean,
        route: String
    ) {
        if (isLogged) {
            navigate(route)
        } else {
            navigate(NavRoutes.Login.route) {
                launchSingleTop = true
            }
        }
    }

    /**
     * Every touch or key event refreshes the view model's activity tracking.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        viewModel.bumpUserActivity()
    }

}
