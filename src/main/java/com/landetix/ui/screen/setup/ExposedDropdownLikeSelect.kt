/*
 * Binds one option string to a selection callback, so invoking it always reports that same option.
 */
package com.landetix.ui.screen.setup

internal class ExposedDropdownLikeSelect(
    private val onOptionSelected: (String) -> Unit,
    private val opt: String,
) : () -> Unit {
    override fun invoke() {
        onOptionSelected(opt)
    }
}
