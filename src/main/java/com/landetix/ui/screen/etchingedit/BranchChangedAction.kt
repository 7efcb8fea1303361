/*
 * Callback that shows a short toast and then runs onBranchChanged, unless the change came from
 * search; when fromSearch is true it does nothing.
 */
package com.landetix.ui.screen.etchingedit

import android.content.Context
import android.widget.Toast

private class BranchChangedAction(
    private val fromSearch: Boolean,
    private val context: Context,
    private val onBranchChanged: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (!fromSearch) {
            Toast.makeText(context, "Sucursal cambiada, volviendo al Home", Toast.LENGTH_SHORT).show()
            onBranchChanged()
        }
    }
}
