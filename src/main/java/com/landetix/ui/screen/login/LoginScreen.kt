/*
 * Renders the login screen and turns LoginViewModel state and events into navigation, field resets
 * and error feedback. Several LaunchedEffect blocks react to the ViewModel: one-shot nav events,
 * the isSuccess flag, and the error message with its alert flag and kind. Another effect reads a
 * "clearLogin" flag from the back stack entry's savedStateHandle. Field state is held in saveable
 * holders shared with the form content, so resets made here reach the form. Errors either show a
 * snackbar or fill alertData, which drives a ConfirmationDialog whose buttons call
 * resetTransientState.
 */
package com.landetix.ui.screen.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.landetix.ui.components.ConfirmationDialog
import com.landetix.ui.components.ConnectivityFooterHost
import com.landetix.ui.navigation.NavRoutes
import com.landetix.utils.ConnectivityObserver

/** Pantalla de inicio de sesión. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(
    navController: NavController,
    viewModel: LoginViewModel = hiltViewModel()
) {
    val uiState = viewModel.uiState.collectAsState()
    // Navegación: emitida por el ViewModel
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this collector starts once and keeps running while the screen is in
        // composition; launchSingleTop stops repeated GoToSetup events from stacking copies of the
        // settings route.
        viewModel.nav.collect { navEvent ->
            when (navEvent) {
                is LoginViewModel.NavEvent.GoToSetup -> {
            navController.navigate(NavRoutes.AppSettings.route) { launchSingleTop = true }
                }
            }
        }
    }

    // The same holder objects go to LoginFormContent and to the clearLogin effect, so writing ""
    // here clears what the form shows.
    val rut = rememberSaveable(init = RutState)
    val password = rememberSaveable(init = PasswordState)
    val showPassword = rememberSaveable(init = PasswordVisibleState)

    val ctx = LocalContext.current
    val connectivity = remember { ConnectivityObserver(ctx) }
    // Starting from true keeps the offline banner hidden until the observer's first real emission.
    val isOnline by connectivity.isOnline().collectAsState(initial = true)

    val snackbarHostState = remember { SnackbarHostState() }
    var alertData by remember { mutableStateOf<Pair<String, String>?>(null) }

    rememberCoroutineScope()

    // Navegación por éxito
    LaunchedEffect(uiState.value.isSuccess) {
        // popUpTo(0) with inclusive = true removes every entry below Home, so Back cannot return
        // to login. resetTransientState is then called on the ViewModel.
        if (uiState.value.isSuccess) {
            navController.navigate(NavRoutes.Home.route) {
                popUpTo(0) { inclusive = true }
            }
            viewModel.resetTransientState()
        }
    }
    // Limpiar campos si se solicita desde otra pantalla
    val clearFlagLive = navController
        .currentBackStackEntry
        ?.savedStateHandle
        ?.getLiveData<Boolean>("clearLogin")
    // The flag is null when no entry or no value is set, and the effect below then does nothing.
    val clearLoginFlag = clearFlagLive?.observeAsState()

    LaunchedEffect(clearLoginFlag?.value) {
        if (clearLoginFlag?.value == true) {
            rut.value = ""
            password.value = ""
            viewModel.resetTransientState()
            // Writing false changes the effect key from true to false, so the effect restarts,
            // sees false and does not clear the fields again.
            navController.currentBackStackEntry?.savedStateHandle?.set("clearLogin", false)
        }
    }
    // Errores: según el tipo mostramos Snackbar o AlertDialog
    LaunchedEffect(uiState.value.errorMessage, uiState.value.showDeviceAlert, uiState.value.loginErrorKind) {
        val message = uiState.value.errorMessage
        if (message != null) {
            // Example: showDeviceAlert true and kind BRANCH gives the title "Sucursales" in a
            // dialog. With showDeviceAlert false, the text goes to the snackbar.
            if (uiState.value.showDeviceAlert) {
                val title = when (uiState.value.loginErrorKind) {
                    LoginErrorKind.DEVICE -> "Dispositivo"
                    LoginErrorKind.BRANCH -> "Sucursales"
                    LoginErrorKind.AUTH -> "Autenticación"
                    LoginErrorKind.NETWORK -> "Conexión"
                    else -> "Atención"
                }
                alertData = title to message
            } else {
                // showSnackbar suspends until the snackbar is dismissed. A key change cancels this
                // coroutine and removes the snackbar.
                snackbarHostState.showSnackbar(message)
            }
        }
    }

    // Children draw in order: background image, then the Scaffold, then the offline banner on top.
    Box(Modifier.fillMaxSize()) {
        // Fondo con baja opacidad
        Image(
            painter = painterResource(id = com.landetix.R.drawable.etch_pos_home),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.50f
        )

        // Transparent container and top bar colors let the half-opaque background image show
        // through.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { TopBarTitle() },
                    actions = { LoginSettingsAction(navController) },
                    windowInsets = WindowInsets.statusBars,
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            containerColor = Color.Transparent
        ) { inner ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .imePadding()
                    .padding(horizontal = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                // Contenedor con altura limitada para el card
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.60f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Card con el formulario de acceso
                    Card(
                        modifier = Modifier
                            .fillMaxWidth(),
                        shape = MaterialTheme.shapes.large,
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f)),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        // Receives the shared state holders, the ViewModel and the NavController,
                        // and renders the form inside the card.
                        with(LoginFormContent(rut, password, showPassword, uiState, viewModel, navController)) { invoke() }
                    }
                }
            }
        }

        // Banner cuando no hay conexión
        if (!isOnline) {
            // A full-size box aligned to BottomCenter places the footer above the form, with 8 dp
            // from the bottom edge.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 8.dp),
                contentAlignment = Alignment.BottomCenter
            ) { ConnectivityFooterHost(isOnline) }
        }
    }

    // AlertDialog global para errores configurados como alerta
    alertData?.let { (title, message) ->
        ConfirmationDialog(
            title = title,
            message = message,
            onDismissRequest = {
                alertData = null
                viewModel.resetTransientState()
            },
            onConfirm = {
                if (uiState.value.loginErrorKind == LoginErrorKind.DEVICE) {
                    // Only DEVICE errors lead from the dialog to the settings route. Other kinds
                    // just close the dialog and reset the transient state.
                    navController.navigate(NavRoutes.AppSettings.route) { launchSingleTop = true }
                }
                alertData = null
                viewModel.resetTransientState()
            }
        )
    }
}
