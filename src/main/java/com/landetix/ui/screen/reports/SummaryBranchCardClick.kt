/*
 * A zero-argument callback object; each invoke call simply returns Unit.
 */
package com.landetix.ui.screen.reports

internal object SummaryBranchCardClick : Function0<Unit> {
    override fun invoke() {}
}
