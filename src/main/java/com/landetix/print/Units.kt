package com.landetix.print

import android.content.Context
import android.util.TypedValue

private const val MM_PER_INCH = 25.4f

/**
 * Uses the physical horizontal dpi of the screen; for example, 25.4 mm at 320 xdpi gives 320 px.
 */
fun mmToPx(context: Context, mm: Float): Float {
    val dm = context.resources.displayMetrics
    return mm / MM_PER_INCH * dm.xdpi
}

fun mmToSp(context: Context, mm: Float): Float {
    // Convierte mm → px exactos y luego → sp usando el factor de densidad de fuente
    val px = mmToPx(context, mm)
    // Dividing by density times fontScale inverts the sp conversion, so the text keeps the same
    // physical size whatever the user's font scale.
    return px / (context.resources.displayMetrics.density * context.resources.configuration.fontScale)
}

/**
 * Truncates toward zero instead of rounding, so fractional pixels are dropped.
 */
fun spToPxInt(context: Context, sp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
        .toInt()
