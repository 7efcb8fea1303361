/*
 * Defines the app's fixed ARGB palette; theme color schemes and etching status colors are built
 * from these values.
 */
package com.landetix.ui.theme

import androidx.compose.ui.graphics.Color

val PrimaryTeal = Color(0xFF0097A7)
val SecondaryYellow = Color(0xFFFFC107) // advertencias
val SuccessGreen = Color(0xFF4CAF50)
val ErrorRed = Color(0xFFE53935)        // error
val BrandCyan = Color(0xFF0288D1)
val NeutralGrayBlue = Color(0xFF607D8B) // texto secundario
val TextDark = Color(0xFF212121)        // texto principal
val BackgroundLight = Color(0xFFF5F5F5) // fondo global
val SurfaceWhite = Color(0xFFFFFFFF)    // superficies

/**
 * Aliases share the same Color values, so changing SecondaryYellow or PrimaryTeal also changes
 * these.
 */
val WarningYellow = SecondaryYellow
val CompletedTeal = PrimaryTeal

val EtchingNuevo = Color(0xFF28A745)    // Verde
val EtchingProceso = Color(0xFFFFC107)  // Amarillo
val EtchingTerminado = Color(0xFF17A2B8)
