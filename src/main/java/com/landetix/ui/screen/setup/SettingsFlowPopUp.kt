/*
 * PopUpTo configuration that sets inclusive, so the popUpTo target itself is removed too.
 */
package com.landetix.ui.screen.setup

import androidx.navigation.PopUpToBuilder

internal object SettingsFlowPopUp : (PopUpToBuilder) -> Unit { override fun invoke(builder: PopUpToBuilder) { builder.inclusive = true } }
