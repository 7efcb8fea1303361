/*
 * A shared stateless no-argument callback; calling invoke has no effect.
 */
package com.landetix.ui.screen.reports

internal object RangeTotalCardClick : Function0<Unit> {
    override fun invoke() {}
}
