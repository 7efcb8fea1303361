/*
 * A stateless singleton Function0 whose invoke returns Unit doing nothing.
 */
package com.landetix.ui.screen.reports

internal object SummaryTotalCardClick : Function0<Unit> {
    override fun invoke() {}
}
