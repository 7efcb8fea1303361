/*
 * Disposal result that clears the etching held on NavRoutes.EtchingEdit when the effect leaves
 * composition.
 */
package com.landetix.ui.screen.etchingedit

import androidx.compose.runtime.DisposableEffectResult

import com.landetix.ui.navigation.NavRoutes

internal class EtchingDisposeEffect : DisposableEffectResult {
    override fun dispose() {
        NavRoutes.EtchingEdit.etching = null
    }
}
