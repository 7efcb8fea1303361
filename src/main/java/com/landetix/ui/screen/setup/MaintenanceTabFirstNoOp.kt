/*
 * A no-argument callback with an empty body; invoking it does nothing.
 */
package com.landetix.ui.screen.setup

internal object MaintenanceTabFirstNoOp : () -> Unit { override fun invoke() {} }
