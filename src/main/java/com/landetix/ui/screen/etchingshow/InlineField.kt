/*
 * A private holder pairing a label, its value and a display color.
 */
package com.landetix.ui.screen.etchingshow

import androidx.compose.ui.graphics.Color

private data class InlineField(val label: String, val value: String, val color: Color)
