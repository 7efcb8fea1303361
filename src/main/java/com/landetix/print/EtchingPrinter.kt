/*
 * Prints plate labels on an ESC/POS printer. Each public method gets a bitmap in one LabelMode
 * from LabelRenderer and passes it to the private print routine, which dithers it into a raster
 * image, writes it to the printer from PrinterPreferences, feeds, cuts and closes. The logo
 * variant first loads the logo with Glide and makes it monochrome. It renders and prints only
 * inside the load callback, so it returns before anything prints.
 */
package com.landetix.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.anastaciocintra.escpos.EscPos
import com.github.anastaciocintra.escpos.image.BitonalOrderedDither
import com.github.anastaciocintra.escpos.image.EscPosImage
import com.github.anastaciocintra.escpos.image.RasterBitImageWrapper
import com.landetix.utils.convertBitmapMonochrome

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class EtchingPrinter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val printerPreferences: PrinterPreferences
) : IEtchingPrinter {

    /**
     * Prints the fixed plate TEST in the VIDRIOS layout, apart from the interface methods.
     */
    fun printTest() {
        val bmp = LabelRenderer.renderForPrint(
            context = context,
            plate = "TEST",
            mode = LabelMode.VIDRIOS
        )
        print(bmp)
    }
    private fun print(bitmap: Bitmap) {
        // Fetched anew on every call, so no printer object is kept between labels.
        val posPrinter = printerPreferences.getPosPrinter()

        BitmapFactory.Options().apply {
            inScaled = false
        }

        // The wrapper sends the image as an ESC/POS raster bit image, and the ordered dither turns
        // every pixel black or white, so grey antialiased text edges become dot patterns.
        val printimage = RasterBitImageWrapper()
        val dither = BitonalOrderedDither()
        val escposImage = EscPosImage(CoffeeImageAndroidImpl(bitmap), dither)

        // The order write, feed, cut, close matters: feeding four lines moves the label past the
        // cutter before the full cut. The connection is closed even when a write fails.
        try {
            posPrinter.write(printimage, escposImage)
            posPrinter.feed(4)
            posPrinter.cut(EscPos.CutMode.FULL)
        } finally {
            posPrinter.close()
        }
    }

    /**
     * ESPEJOS: 8 mm text placed in the lower quarter of the label.
     */
    override fun printMirror(plate: String) {
        val bmp = LabelRenderer.renderForPrint(
            context = context,
            plate = plate,
            mode = LabelMode.ESPEJOS
        )
        print(bmp)
    }

    /**
     * VIDRIOS: 10 mm text centred vertically.
     */
    override fun printMainCristal(plate: String) {
        val bmp = LabelRenderer.renderForPrint(
            context = context,
            plate = plate,
            mode = LabelMode.VIDRIOS
        )
        print(bmp)
    }

    /**
     * MOTO: 8 mm text placed 1 mm below the ESPEJOS position.
     */
    override fun printMotorcycle(plate: String){
        val bmp = LabelRenderer.renderForPrint(
            context = context,
            plate = plate,
            mode = LabelMode.MOTO
        )
        print(bmp)
    }

    /**
     * Returns at once, and the label prints later from the Glide callback. If the logo fails to
     * load or printing throws, only a log line is written and the caller is never told.
     */
    override fun printPlateWithLogo(plate: String, logoUrl: String) {
        loadBitmapAsynchronously(
            imageUrl = logoUrl,
            onBitmapReady = { logoBitmap ->
                val bmp = LabelRenderer.renderForPrint(
                    context = context,
                    plate = plate,
                    mode = LabelMode.VIDRIOS_LOGO,
                    brandLogo = logoBitmap
                )
                print(bmp)
            },
            onError = {
                Log.e("Error en impresion", "Logo no encontrado")
            }
        )
    }

    /**
     * Carga un bitmap de manera asíncrona usando Glide,
     * y pasa el resultado al callback onBitmapReady.
     *
     * @param imageUrl URL de la imagen del logo
     * @param onBitmapReady Callback con el Bitmap ya cargado
     * @param onError Callback en caso de error
     */
    private fun loadBitmapAsynchronously(imageUrl: String, onBitmapReady: (Bitmap) -> Unit, onError: (Exception) -> Unit) {
        // override(300, 300) with fitCenter fits the logo inside 300 by 300 and keeps its aspect
        // ratio; drawLogo later rescales it to 10 mm tall. Glide calls this target on the main
        // thread, so rendering and printing run there too.
        Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .apply(
                RequestOptions()
                    .override(300, 300) // Tamaño esperado
                    .disallowHardwareConfig() // Evita configuraciones de hardware (por si se procesa pixel por pixel)
                    .fitCenter()
            )
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val monochromeBitmap = convertBitmapMonochrome(resource) // Convierte a blanco y negro
                    // The try covers rendering and printing, so their exceptions reach onError
                    // instead of escaping into Glide.
                    try {
                        onBitmapReady(monochromeBitmap)
                    } catch (e: Exception) {
                        onError(e)
                    }
                }

                // Called when Glide clears the request; it goes to the same error path as a failed
                // load.
                override fun onLoadCleared(placeholder: Drawable?) {
                    onError(Exception("Imagen no encontrada."))
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // Fires when the URL cannot be fetched or decoded; onError gets a generic
                    // message, not the cause.
                    super.onLoadFailed(errorDrawable)
                    onError(Exception("Imagen no encontrada."))
                }
            })
    }

    /**
     * Returns a new bitmap of the given size filled solid black; a width or height of zero or less
     * makes createBitmap throw.
     */
    fun createBlackRectangleBitmap(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.FILL
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        return bitmap
    }
}
