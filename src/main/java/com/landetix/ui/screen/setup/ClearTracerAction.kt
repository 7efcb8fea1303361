/*
 * A no-argument function object whose invocation calls Tracer.clear().
 */
package com.landetix.ui.screen.setup

import com.landetix.debug.Tracer

private object ClearTracerAction : () -> Unit {
    override fun invoke(): Unit = Tracer.clear()
}
