/*
 * A string callback that discards its argument and has no side effects.
 */
package com.landetix.ui.screen.setup

internal object DeviceTabIgnoreString : (String) -> Unit { override fun invoke(value: String) {} }
