/*
 * Holds the state of the change-password and forgot-password forms and exposes it as one read-only
 * StateFlow. Field setters replace one input and clear any error or success message. Each submit
 * method validates locally, then launches a coroutine that sets isLoading, calls the repository,
 * and writes back either the returned message or the exception's message, ending with isLoading
 * false.
 */
package com.landetix.ui.screen.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.landetix.data.repository.EtchRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel Compose para Cambiar Clave y Olvidé mi clave.
 */
@HiltViewModel
class PasswordViewModel @Inject constructor(
    private val repo: EtchRepository
) : ViewModel() {

    /**
     * After a request finishes, only one of error or okMessage is set; starting a request clears
     * both.
     */
    data class UiState(
        // Cambio de clave
        val current: String = "",
        val new: String = "",
        val confirm: String = "",
        // Olvido
        val rutOrEmail: String = "",
        // Estado general
        val isLoading: Boolean = false,
        val error: String? = null,
        val okMessage: String? = null
    )

    private val _ui = MutableStateFlow(UiState())
    val ui: StateFlow<UiState> = _ui.asStateFlow()

    // ------- Helpers de UI -------
    fun updateCurrent(v: String) { _ui.update { it.copy(current = v, error = null, okMessage = null) } }
    fun updateNew(v: String) { _ui.update { it.copy(new = v, error = null, okMessage = null) } }
    fun updateConfirm(v: String) { _ui.update { it.copy(confirm = v, error = null, okMessage = null) } }
    fun updateRutOrEmail(v: String) { _ui.update { it.copy(rutOrEmail = v, error = null, okMessage = null) } }
    fun clearMessages() { _ui.update { it.copy(error = null, okMessage = null) } }

    // ------- Validación Cambio de Clave -------
    fun submitChangePassword() {
        // The snapshot is taken before launching, so the request uses these values even if the
        // fields change while it waits.
        val s = _ui.value
        // Validaciones locales rápidas
        if (s.current.isBlank() || s.new.isBlank() || s.confirm.isBlank()) {
            _ui.update { it.copy(error = "Completa todos los campos") }
            return
        }
        // Checks run in order and only the first failure is shown. For example, with new "abc" and
        // confirm "xyz", the user sees the length error, not the mismatch. The input is not
        // trimmed, so spaces count toward the 8 characters.
        if (s.new.length < 8) {
            _ui.update { it.copy(error = "La nueva contraseña debe tener al menos 8 caracteres") }
            return
        }
        if (s.new != s.confirm) {
            _ui.update { it.copy(error = "La confirmación no coincide") }
            return
        }
        // This check runs after the confirmation check, so here new and confirm are already equal.
        if (s.current == s.new) {
            _ui.update { it.copy(error = "La nueva contraseña debe ser distinta a la actual") }
            return
        }

        // Llamado a red
        viewModelScope.launch {
            _ui.update { it.copy(isLoading = true, error = null, okMessage = null) }
            try {
                // confirm is passed along even though it has already been checked equal to new.
                val msg = repo.changePassword(s.current, s.new, s.confirm)
                _ui.update { it.copy(isLoading = false, okMessage = msg) }
            } catch (e: Exception) {
                // Falls back to a generic text when the exception has no message, so error is
                // never null on failure.
                _ui.update { it.copy(isLoading = false, error = e.message ?: "Error desconocido") }
            }
        }
    }

    // ------- Inicio Olvidé mi clave -------
    fun submitForgotPassword() {
        // The trimmed value is validated and sent, but the stored field keeps the user's original
        // text.
        val rutOrEmail = _ui.value.rutOrEmail.trim()
        if (rutOrEmail.isBlank()) {
            _ui.update { it.copy(error = "Ingresa RUT o Email") }
            return
        }
        // El valor se envía tal cual, sea RUT o email
        viewModelScope.launch {
            _ui.update { it.copy(isLoading = true, error = null, okMessage = null) }
            try {
                val msg = repo.forgotPassword(rutOrEmail)
                _ui.update { it.copy(isLoading = false, okMessage = msg) }
            } catch (e: Exception) {
                _ui.update { it.copy(isLoading = false, error = e.message ?: "Error desconocido") }
            }
        }
    }

    // ------- Confirmación de restablecimiento -------
    fun checkResetDone() {
        // There is no local validation; the repository result alone decides success or error.
        viewModelScope.launch {
            _ui.update { it.copy(isLoading = true, error = null, okMessage = null) }
            try {
                val res = repo.checkPasswordResetDone()
                // A null message from the repository is replaced by a default text in both
                // branches.
                if (res.success) {
                    _ui.update { it.copy(isLoading = false, okMessage = res.message ?: "Contraseña restablecida. Vuelve al POS para iniciar sesión.") }
                } else {
                    _ui.update { it.copy(isLoading = false, error = res.message ?: "Aún no finalizas el proceso desde el correo.") }
                }
            } catch (e: Exception) {
                _ui.update { it.copy(isLoading = false, error = e.message ?: "Error de red") }
            }
        }
    }
}
