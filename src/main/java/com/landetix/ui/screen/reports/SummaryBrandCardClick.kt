/*
 * A singleton no-op callback; invoke performs no work and returns Unit.
 */
package com.landetix.ui.screen.reports

internal object SummaryBrandCardClick : Function0<Unit> {
    override fun invoke() {}
}
