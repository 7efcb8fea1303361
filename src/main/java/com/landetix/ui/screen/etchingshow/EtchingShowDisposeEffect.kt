/*
 * Supplies a DisposableEffect body that does nothing on start. When the effect leaves composition,
 * it logs and clears the etching held in both NavRoutes.EtchingEdit and NavRoutes.EtchingShow.
 */
package com.landetix.ui.screen.etchingshow

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.landetix.ui.navigation.NavRoutes

internal object EtchingShowDisposeEffect :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        object : DisposableEffectResult {
            override fun dispose() {
                Log.d("EtchingShowScreen", "Dispose • cleaning NavRoutes temp holders")
                // Both holders are nulled, so a later read from either yields null rather than
                // this screen's etching.
                NavRoutes.EtchingEdit.etching = null
                NavRoutes.EtchingShow.etching = null
            }
        }
}
