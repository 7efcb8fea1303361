/*
 * A shared stateless no-argument callback; calling invoke has no effect.
 */
package com.landetix.ui.screen.reports

internal object RangeSection2Lambda : Function0<Unit> {
    override fun invoke() {}
}
