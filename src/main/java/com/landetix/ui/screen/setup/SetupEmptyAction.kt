/*
 * A shared do-nothing callback; invoking it has no effect.
 */
package com.landetix.ui.screen.setup

internal object SetupEmptyAction : () -> Unit { override fun invoke() {} }
