/*
 * Text-field change callback that stores each RUT edit verbatim. Trimming happens only at submit.
 */
package com.landetix.ui.screen.login

import androidx.compose.runtime.MutableState

class LoginRutChangeHandler(
    private val rutState: MutableState<String>
) : (String) -> Unit {

    override fun invoke(value: String) {
        rutState.value = value
    }

}
