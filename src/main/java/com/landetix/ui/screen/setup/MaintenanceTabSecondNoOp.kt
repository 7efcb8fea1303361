/*
 * Another no-argument callback with an empty body; invoking it has no effect.
 */
package com.landetix.ui.screen.setup

internal object MaintenanceTabSecondNoOp : () -> Unit { override fun invoke() {} }
