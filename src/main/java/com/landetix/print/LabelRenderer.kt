/*
 * Draws a plate label as a bitmap scaled from the printer head width, where HEAD_PX pixels span 48
 * mm and the label is 60 mm tall. renderPreview draws the uppercase plate, with a logo for
 * VIDRIOS_LOGO, at a font size and height chosen per LabelMode. renderForPrint then mirrors and
 * turns that drawing onto a canvas of the same size. All sizes are in millimetres converted by
 * mm2px, so a new HEAD_PX rescales every layout.
 */
package com.landetix.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface

import kotlin.math.roundToInt

object LabelRenderer {
    private const val PRINTABLE_W_MM = 48f
    private const val LABEL_H_MM = 60f
    private const val BOX_H_VIDRIOS_MM = 7f

    private const val BOX_H_ESPEJOS_MM = 5f

    private const val BOX_H_MOTO_MM = 5f
    private const val FONT_VIDRIOS_MM = 10f
    private const val FONT_ESPEJOS_MM = 8f
    private const val LOGO_H_MM = 10f
    private const val LOGO_TEXT_GAP_MM = 3f
    private const val FONT_LOGO_MM = 10f


    /**
     * Mutable. At 384, PX_PER_MM is 8 and the label is 384 by 480 px, the figures used below.
     */
    var HEAD_PX = 384


    private const val FONT_MOTO_MM = 8f
    private const val EXTRA_MOTO_DOWN_MM = 1f

    /**
     * Read from HEAD_PX on each use, so a new printer width changes the scale, width and height.
     */
    private val PX_PER_MM: Float get() = (HEAD_PX / PRINTABLE_W_MM)
    private val W: Int get() = HEAD_PX
    private val H: Int get() = (PX_PER_MM * LABEL_H_MM).roundToInt()
    private fun mm2px(mm: Float): Float = mm * PX_PER_MM

    private fun typeface(): Typeface = Typeface.create("sans-serif", Typeface.NORMAL)

    private fun newTextPaint(textPx: Float): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.FILL
            isDither = true
            isFilterBitmap = true
            textSize = textPx
            textAlign = Paint.Align.CENTER
            typeface = typeface()
            flags = flags or Paint.SUBPIXEL_TEXT_FLAG or Paint.LINEAR_TEXT_FLAG
            letterSpacing = 0.02f
        }
    }

    /**
     * At 8 px/mm the text is 80 px for both VIDRIOS layouts and 64 px otherwise.
     */
    private fun fontPxFor(mode: LabelMode): Float = when (mode) {
        LabelMode.ESPEJOS -> mm2px(FONT_ESPEJOS_MM)
        LabelMode.VIDRIOS -> mm2px(FONT_VIDRIOS_MM)
        LabelMode.VIDRIOS_LOGO -> mm2px(FONT_VIDRIOS_MM)
        LabelMode.MOTO -> mm2px(FONT_MOTO_MM)
    }

    /**
     * At 8 px/mm this gives 56 px for the VIDRIOS layouts and 40 px otherwise; only VIDRIOS_LOGO
     * uses it for placement.
     */
    private fun boxHeightPxFor(mode: LabelMode): Float = when (mode) {
        LabelMode.ESPEJOS -> mm2px(BOX_H_ESPEJOS_MM)
        LabelMode.VIDRIOS, LabelMode.VIDRIOS_LOGO -> mm2px(BOX_H_VIDRIOS_MM)
        LabelMode.MOTO -> mm2px(BOX_H_MOTO_MM)
    }

    /**
     * Ascent is negative and descent positive, so subtracting their average centres the glyphs on
     * boxCenterY: ascent −74 and descent 19 at centre 240 give baseline 267.5.
     */
    private fun baselineForBox(p: Paint, boxCenterY: Float): Float {
        val fm = p.fontMetrics
        return boxCenterY - (fm.ascent + fm.descent) / 2f
    }

    /**
     * Scales the logo to exactly 10 mm tall, keeps its aspect ratio and centres it: a 300 by 150
     * logo gets width 160 and left (384 − 160)/2 = 112.
     */
    private fun drawLogo(c: Canvas, logo: Bitmap, topPx: Float) {
        val maxH = mm2px(LOGO_H_MM)
        val scale = maxH / logo.height
        val wDraw = logo.width * scale
        val left = (W - wDraw) / 2f
        val dst = RectF(left, topPx, left + wDraw, topPx + maxH)
        c.drawBitmap(logo, null, dst, null)
    }

    /**
     * Draws upright on white; the plate is centred on W/2 because the paint aligns text to the
     * centre.
     */
    fun renderPreview(
        context: Context,
        plate: String,
        mode: LabelMode,
        brandLogo: Bitmap? = null
    ): Bitmap {
        val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)

        val p = newTextPaint(fontPxFor(mode))
        val boxH = boxHeightPxFor(mode)

        when (mode) {
            LabelMode.ESPEJOS -> {
                // Centre at 360 of 480 px.
                val centerY = (H * 0.75f)
                val baseline = baselineForBox(p, centerY)
                c.drawText(plate.uppercase(), W / 2f, baseline, p)
            }

            LabelMode.VIDRIOS -> {
                val centerY = H / 2f
                val baseline = baselineForBox(p, centerY)
                c.drawText(plate.uppercase(), W / 2f, baseline, p)
            }

            LabelMode.VIDRIOS_LOGO -> {
                val logoH = mm2px(LOGO_H_MM)
                val gap = mm2px(LOGO_TEXT_GAP_MM)
                // The logo, gap and text band form one group centred on the label: 80 + 24 + 56 =
                // 160 px, so groupTop is 240 − 80 = 160.
                val groupH = logoH + gap + boxH
                val groupTop = (H / 2f) - (groupH / 2f)

                brandLogo?.let { drawLogo(c, it, groupTop) }
                // Centre of the band: 160 + 80 + 24 + 28 = 292 px.
                val textCenterY = (groupTop + logoH + gap) + (boxH / 2f)
                val baseline = baselineForBox(p, textCenterY)
                c.drawText(plate.uppercase(), W / 2f, baseline, p)
            }

            LabelMode.MOTO -> {
                // 360 + 8 = 368 px.
                val centerY = (H * 0.75f) + mm2px(EXTRA_MOTO_DOWN_MM)
                val baseline = baselineForBox(p, centerY)
                c.drawText(plate.uppercase(), W / 2f, baseline, p)
            }
        }

        return bmp
    }

    fun renderForPrint(
        context: Context,
        plate: String,
        mode: LabelMode,
        brandLogo: Bitmap? = null
    ): Bitmap {
        val rotated = renderPreview(context, plate, mode, brandLogo)

        val outBmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val c = Canvas(outBmp)

        c.drawColor(Color.WHITE)
        // The steps apply in order: move the centre to the origin, mirror, rotate, then move to
        // the output centre. Mirror plus rotation map (x, y) to (y, x). The turned 384 by 480
        // drawing is 480 wide, so 48 px are cut from each side, and 48 px of white remain above
        // and below.
        val matrix = Matrix().apply {
            postTranslate(-rotated.width / 2f, -rotated.height / 2f)
            postScale(-1f, 1f) //eje y
            postRotate(-90f)
            postTranslate(outBmp.width / 2f, outBmp.height / 2f)
        }


        c.drawBitmap(rotated, matrix, Paint(Paint.ANTI_ALIAS_FLAG))

        return outBmp
    }
}
