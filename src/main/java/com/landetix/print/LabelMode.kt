/*
 * Lists the four label layouts that LabelRenderer sizes and places differently.
 */
package com.landetix.print

enum class LabelMode { ESPEJOS, VIDRIOS, VIDRIOS_LOGO, MOTO }
