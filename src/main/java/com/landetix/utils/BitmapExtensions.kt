package com.landetix.utils

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Pure black and white copy for the thermal printer: dark opaque pixels become black, the rest
 * (light or transparent) white.
 */
fun convertBitmapMonochrome(bitmap: Bitmap): Bitmap {
    val width = bitmap.width
    val height = bitmap.height
    val pixels = IntArray(width * height)
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
    for (i in pixels.indices) {
        val p = pixels[i]
        val luma = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
        pixels[i] = if (Color.alpha(p) >= 128 && luma < 128) Color.BLACK else Color.WHITE
    }
    val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    result.setPixels(pixels, 0, width, 0, 0, width, height)
    return result
}
