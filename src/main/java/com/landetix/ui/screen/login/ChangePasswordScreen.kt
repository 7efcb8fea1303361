/*
 * Shows a password-change form over a faded background image and mirrors the view model's ui
 * state. The screen keeps no form data of its own: the current, new and confirm values, the
 * loading flag, the error and the success message all come from vm.ui. Each field edit goes to its
 * update method, and the button calls submitChangePassword. One effect watches okMessage: it shows
 * the message in a snackbar and then pops the back stack. A second effect shows each error in the
 * snackbar, and that error also stays as a line under the button.
 */
package com.landetix.ui.screen.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.landetix.R
import com.landetix.ui.navigation.NavRoutes

/**
 * Current, new and confirmed password; the view model validates them and sends the change.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChangePasswordScreen(
    navController: NavController,
    vm: PasswordViewModel = hiltViewModel()
) {
    // Delegated with by, so every read of state inside the body subscribes this composable, and
    // each new ui value recomposes the form.
    val state by vm.ui.collectAsState()
    // remember keeps one host across recompositions, so both effects and the Scaffold share it.
    val snackbar = remember { SnackbarHostState() }

    // The success message is shown before going back to the previous screen.
    LaunchedEffect(state.okMessage) {
        // showSnackbar suspends until the snackbar is dismissed or times out, so popBackStack runs
        // only after that. If okMessage changes or the screen leaves composition while waiting,
        // the effect is cancelled and the pop does not happen.
        state.okMessage?.let {
            snackbar.showSnackbar(it)
            navController.popBackStack()
        }
    }
    // Keyed on the error text, so the same text twice in a row shows only once. It shows again
    // only if the value changes in between, for example to null and back.
    LaunchedEffect(state.error) { state.error?.let { snackbar.showSnackbar(it) } }

    Box(modifier = Modifier.fillMaxSize()) {
        // matchParentSize sizes the image to the Box without changing how the Box is measured.
        // Alpha 0.5 fades the image behind the transparent Scaffold drawn on top.
        Image(
            painter = painterResource(id = R.drawable.etch_pos_home),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.5f
        )

        // The container and top bar are transparent so the background image stays visible. Only
        // the card has its own surface.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { },
                    navigationIcon = {
                        IconButton(onClick = { navController.popBackStack() }) {
                            // Going back pops the screen without submitting anything typed.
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
                // The enclosing Box centers the card, and its imePadding lifts the card above the
                // soft keyboard. The card surface is 95% opaque so the fields stay readable over
                // the image.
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
                            text = NavRoutes.ChangePassword.title,
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.onSurface
                        )

                        // Each field shows only what the view model holds. Text changes only after
                        // an update call changes state, so if an update method does not store the
                        // input, the field does not change.
                        OutlinedTextField(
                            value = state.current,
                            onValueChange = { vm.updateCurrent(it) },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Contraseña actual") },
                            visualTransformation = PasswordVisualTransformation(),
                            singleLine = true
                        )
                        // The property is named new, which is allowed as a Kotlin identifier
                        // because new is not a keyword.
                        OutlinedTextField(
                            value = state.new,
                            onValueChange = { vm.updateNew(it) },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Nueva contraseña") },
                            visualTransformation = PasswordVisualTransformation(),
                            singleLine = true
                        )
                        OutlinedTextField(
                            value = state.confirm,
                            onValueChange = { vm.updateConfirm(it) },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Confirmar nueva contraseña") },
                            visualTransformation = PasswordVisualTransformation(),
                            singleLine = true
                        )

                        // Disabled while isLoading, so the button ignores taps while a change is
                        // still pending.
                        Button(
                            onClick = { vm.submitChangePassword() },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(52.dp),
                            enabled = !state.isLoading,
                            shape = MaterialTheme.shapes.large,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                                contentColor = MaterialTheme.colorScheme.onPrimary,
                            )
                        ) {
                            // The spinner takes the label's place inside the button, and the
                            // button keeps its 52 dp height.
                            if (state.isLoading) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(22.dp),
                                    strokeWidth = 2.dp,
                                    color = MaterialTheme.colorScheme.onPrimary
                                )
                            } else {
                                Text(NavRoutes.ChangePassword.title)
                            }
                        }

                        // This inline error persists for as long as state.error is set, after the
                        // snackbar for it has gone.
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
