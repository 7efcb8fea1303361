/*
 * A singleton zero-argument function object whose invoke call does nothing.
 */
package com.landetix.ui.screen.reports

internal object RangeBranchCardClick : Function0<Unit> {
    override fun invoke() {}
}
