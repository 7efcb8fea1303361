/*
 * Adapts an Android Bitmap to the escpos CoffeeImage interface, so the printer library reads size,
 * sub-regions and pixels straight from it.
 */
package com.landetix.print

import android.graphics.Bitmap

import com.github.anastaciocintra.escpos.image.CoffeeImage

class CoffeeImageAndroidImpl(
    private val bitmap: Bitmap
) : CoffeeImage {

    override fun getWidth(): Int = bitmap.width
    override fun getHeight(): Int = bitmap.height

    override fun getSubimage(x: Int, y: Int, w: Int, h: Int): CoffeeImage {
        val subBitmap = Bitmap.createBitmap(bitmap, x, y, w, h)
        return CoffeeImageAndroidImpl(subBitmap)
    }

    override fun getRGB(x: Int, y: Int): Int {
        // Returns a packed ARGB int; coordinates outside the bitmap make getPixel throw.
        return bitmap.getPixel(x, y)
    }
}
