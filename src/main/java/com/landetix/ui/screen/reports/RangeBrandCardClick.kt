/*
 * One shared instance serves every caller; invoke returns immediately without effect.
 */
package com.landetix.ui.screen.reports

internal object RangeBrandCardClick : Function0<Unit> {
    override fun invoke() {}
}
