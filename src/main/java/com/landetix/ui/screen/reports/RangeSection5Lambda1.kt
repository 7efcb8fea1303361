/*
 * A singleton zero-argument function object whose invoke call does nothing.
 */
package com.landetix.ui.screen.reports

internal object RangeSection5Lambda1 : Function0<Unit> {
    override fun invoke() {}
}
