/*
 * Draws the login form: a RUT field, a password field with a visibility icon, a submit button and
 * a password-recovery link. The text and toggle values live in MutableState holders passed in from
 * outside, so the caller owns them. Each edit handler writes back into those holders, and the
 * change makes Compose redraw the fields. The button reads uiState for the loading flag and passes
 * viewModel, uiState and both field holders to LoginSubmitAction. navController is used only by
 * the recovery link.
 */
package com.landetix.ui.screen.login

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

internal class LoginFormContent(
    private val rut: MutableState<String>,
    private val password: MutableState<String>,
    private val showPassword: MutableState<Boolean>,
    private val uiState: State<LoginUiState>,
    private val viewModel: LoginViewModel,
    private val navController: NavController
) {

    /**
     * Declared as an extension on ColumnScope inside the class, so it can only be called where a
     * ColumnScope receiver is in scope and an instance of this class is also available.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(20.dp)
        ) {
            Text(
                text = "Ingrese credenciales de usuario:",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(12.dp))

            // Edits go through LoginRutChangeHandler, so the stored RUT may differ from what was typed.
            TextField(
                value = rut.value,
                onValueChange = LoginRutChangeHandler(rut),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("RUT") },
                singleLine = true
            )
            Spacer(Modifier.height(12.dp))

            // Usar una variable intermedia para la transformación
            val transformation: VisualTransformation = if (showPassword.value) {
                // Clear text is shown while the toggle is on.
                VisualTransformation.None
            } else {
                // While hidden, every character is masked, and a new masking transformation is
                // made on each recomposition.
                PasswordVisualTransformation()
            }

            // The trailing icon gets the same showPassword holder, so toggling it changes the
            // transformation chosen above on the next recomposition.
            TextField(
                value = password.value,
                onValueChange = LoginPasswordChangeHandler(password),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Contraseña") },
                trailingIcon = { PasswordVisibilityIcon(showPassword) },
                visualTransformation = transformation,
                singleLine = true
            )
            Spacer(Modifier.height(20.dp))

            // For example, a RUT of "   " fails isNotBlank and keeps the button disabled. A
            // loading state also disables it even when both fields are filled, which blocks a
            // second submit while a request is running.
            val enabled = rut.value.isNotBlank() &&
                    password.value.isNotBlank() &&
                    !uiState.value.isLoading
            // LoginSubmitAction receives the state holders themselves, not copies of their current
            // text.
            Button(
                onClick = LoginSubmitAction(viewModel, uiState, rut, password),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = enabled,
                shape = MaterialTheme.shapes.large,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                )
            ) {
                // The button label comes from LoginButtonContent, which also receives uiState.
                LoginButtonContent(uiState)
            }

            Spacer(Modifier.height(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // This link has no enabled condition, so it still responds while a login is
                // loading.
                Text(
                    text = "¿Olvidaste tu contraseña?",
                    modifier = Modifier.clickable(onClick = LoginOpenPasswordRecovery(navController)),
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
