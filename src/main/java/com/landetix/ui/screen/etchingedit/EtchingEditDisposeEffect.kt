/*
 * Effect body for DisposableEffect that ignores its scope and returns an EtchingDisposeEffect, so
 * leaving composition clears the shared etching.
 */
package com.landetix.ui.screen.etchingedit

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

private object EtchingEditDisposeEffect : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return EtchingDisposeEffect()
    }
}
