/*
 * Shows a password-recovery form over a half-transparent background image and binds it to the view
 * model's ui state. The screen reads rutOrEmail, isLoading, okMessage and error from that state.
 * It sends text edits, the reset request and the "already changed" check back to the view model.
 * When okMessage becomes non-null, it shows the message, sets "clearLogin" on the previous
 * back-stack entry and pops itself. An error appears both as a snackbar and as red text below the
 * buttons.
 */
package com.landetix.ui.screen.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.landetix.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PasswordRecoveryScreen(
    navController: NavController,
    vm: PasswordViewModel = hiltViewModel()
) {
    // collectAsState recomposes the screen on each new state emission, and the by delegate always
    // reads the latest value.
    val state by vm.ui.collectAsState()
    // remember keeps one SnackbarHostState across recompositions; a fresh host on every
    // recomposition would drop a snackbar that is still showing.
    val snackbar = remember { SnackbarHostState() }

    // Keyed on okMessage, so the effect restarts only when the message changes; setting the same
    // text again does not rerun it, and a null message does nothing.
    LaunchedEffect(state.okMessage) {
        state.okMessage?.let {
            // showSnackbar suspends until the snackbar is dismissed or times out, so the flag and
            // the pop run only afterwards. If the user leaves with the back arrow first, the
            // effect's coroutine is cancelled and "clearLogin" is never set.
            snackbar.showSnackbar(it)
            // Avisar a la pantalla anterior mediante "clearLogin"
            navController.previousBackStackEntry?.savedStateHandle?.set("clearLogin", true)
            // Volver a la pantalla anterior tras éxito
            navController.popBackStack()
        }
    }
    // Keyed on error, so two identical errors in a row show only one snackbar unless error changes
    // in between, for example back to null.
    LaunchedEffect(state.error) { state.error?.let { snackbar.showSnackbar(it) } }

    // Fondo con marca de agua
    Box(modifier = Modifier.fillMaxSize()) {
        // Drawn first, so it sits behind the Scaffold; matchParentSize fills the Box without
        // affecting the Box's own measured size.
        Image(
            painter = painterResource(id = R.drawable.etch_pos_home),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.5f
        )

        // The transparent container here and in the top bar lets the background image show
        // through.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { },
                    navigationIcon = {
                        IconButton(onClick = { navController.popBackStack() }) {
                            Icon(Icons.Filled.ArrowBack, contentDescription = "Volver")
                        }
                    },
                    windowInsets = WindowInsets.statusBars,
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            },
            snackbarHost = { SnackbarHost(snackbar) },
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
                // fillMaxHeight(0.6f) caps the column at 60% of the padded box, which is centered.
                // For example, an 800dp box gives at most 480dp. imePadding shrinks that box when
                // the keyboard opens.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.6f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The surface at 0.95 alpha keeps the form readable while letting a trace of
                    // the background through.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = MaterialTheme.shapes.large,
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f)
                        )
                    ) {
                        Column(
                            modifier = Modifier.padding(20.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = "Recuperar contraseña",
                                style = MaterialTheme.typography.titleMedium,
                                color = MaterialTheme.colorScheme.onSurface
                            )
                            Text(
                                text = "Ingresa tu RUT o correo. Te enviaremos un enlace al correo para restablecer tu contraseña.",
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )

                            // isError is fixed to false, so the field itself never shows an error
                            // state; errors appear only through the snackbar and the text at the
                            // end of the card.
                            OutlinedTextField(
                                value = state.rutOrEmail,
                                onValueChange = { vm.updateRutOrEmail(it) },
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text("RUT o Email") },
                                singleLine = true,
                                supportingText = {
                                    val v = state.rutOrEmail.trim()
                                    if (v.isNotBlank()) {
                                        Text(
                                            text = if (v.contains("@")) "Detectado email" else "Detectado RUT",
                                            color = MaterialTheme.colorScheme.onSurfaceVariant
                                        )
                                    }
                                },
                                isError = false
                            )

                            // Disabling while isLoading blocks a second request while one is in
                            // flight. isNotBlank also rejects input made only of spaces, matching
                            // the supporting text, which hides itself for blank input.
                            val enabled = state.rutOrEmail.isNotBlank() && !state.isLoading
                            Button(
                                onClick = { vm.submitForgotPassword() },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(52.dp),
                                enabled = enabled,
                                shape = MaterialTheme.shapes.large,
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.primary,
                                    contentColor = MaterialTheme.colorScheme.onPrimary,
                                )
                            ) {
                                // The spinner replaces the label while loading; at 22dp it fits
                                // inside the 52dp button height.
                                if (state.isLoading) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(22.dp),
                                        strokeWidth = 2.dp,
                                        color = MaterialTheme.colorScheme.onPrimary
                                    )
                                } else {
                                    Text("Solicitar restablecimiento")
                                }
                            }

                            // Confirmar que el restablecimiento ya se realizó
                            Button(
                                onClick = { vm.checkResetDone() },
                                enabled = !state.isLoading,
                            ) {
                                // This button is gated only by isLoading, not by the input, so it
                                // stays tappable with an empty field.
                                Text("Ya cambié")
                            }

                            // Unlike the snackbar, this text stays visible for as long as
                            // state.error is non-null.
                            state.error?.let {
                                Text(
                                    text = it,
                                    color = MaterialTheme.colorScheme.error
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
