/*
 * Maps a moto flag or a tab index 0–2 to a label mode; any other index gives MOTO.
 */
@file:JvmName("LabelModeKt")

package com.landetix.print

fun labelModeFromTab(isMoto: Boolean, tabIndex: Int): LabelMode {
    if (isMoto) return LabelMode.MOTO
    return when (tabIndex) {
        0 -> LabelMode.ESPEJOS
        1 -> LabelMode.VIDRIOS
        2 -> LabelMode.VIDRIOS_LOGO
        else -> LabelMode.MOTO
    }
}
