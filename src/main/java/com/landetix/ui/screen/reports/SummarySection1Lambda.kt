/*
 * A stateless singleton Function0 whose invoke returns Unit doing nothing.
 */
package com.landetix.ui.screen.reports

internal object SummarySection1Lambda : Function0<Unit> {
    override fun invoke() {}
}
