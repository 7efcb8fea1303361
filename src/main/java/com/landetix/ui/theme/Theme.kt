/*
 * Builds the app theme by picking a light or dark Material color scheme, applying the shared
 * shapes and typography, and providing the etching status palette through a composition local.
 * Content inside LandeTixTheme reads Material colors through MaterialTheme and etching colors
 * through EtchingTheme.colors, which reads LocalEtchingColors. The etching palette is the same in
 * light and dark modes.
 */
package com.landetix.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Container roles reuse their base colors, so in light mode containers and their base roles look
 * the same.
 */
private val LightColorScheme = lightColorScheme(
    primary = PrimaryTeal,
    onPrimary = Color.White,
    primaryContainer = PrimaryTeal,
    onPrimaryContainer = Color.White,
    secondary = SecondaryYellow,
    onSecondary = Color.Black,
    secondaryContainer = SecondaryYellow,
    onSecondaryContainer = Color.Black,
    tertiary = SuccessGreen,
    onTertiary = Color.White,
    tertiaryContainer = SuccessGreen,
    onTertiaryContainer = Color.White,
    error = ErrorRed,
    onError = Color.White,
    errorContainer = ErrorRed,
    onErrorContainer = Color.White,
    background = BackgroundLight,
    onBackground = TextDark,
    surface = SurfaceWhite,
    onSurface = TextDark,
    surfaceVariant = SurfaceWhite,
    onSurfaceVariant = NeutralGrayBlue,
    outline = NeutralGrayBlue,
    outlineVariant = NeutralGrayBlue,
    scrim = Color(0x66000000),
    inverseSurface = NeutralGrayBlue,
    inverseOnSurface = Color.White,
    inversePrimary = BrandCyan,
    surfaceTint = PrimaryTeal
)

/**
 * Container and inverse roles are not set here, so they keep the darkColorScheme defaults; text
 * colors are light grays on near-black surfaces.
 */
private val DarkColorScheme = darkColorScheme(
    primary = PrimaryTeal,
    onPrimary = Color.White,
    secondary = SecondaryYellow,
    onSecondary = Color.Black,
    tertiary = SuccessGreen,
    onTertiary = Color.White,
    error = ErrorRed,
    onError = Color.White,
    background = Color(0xFF121212),
    onBackground = Color(0xFFECECEC),
    surface = Color(0xFF1E1E1E),
    onSurface = Color(0xFFECECEC),
    surfaceVariant = Color(0xFF2A2A2A),
    onSurfaceVariant = Color(0xFFB0BEC5),
    outline = Color(0xFF90A4AE),
    outlineVariant = Color(0xFF78909C),
    surfaceTint = PrimaryTeal
)

/**
 * The default matches what LandeTixTheme provides, so reads outside the theme get the same
 * colors.
 */
val LocalEtchingColors = staticCompositionLocalOf {
    EtchingColors(EtchingNuevo, EtchingProceso, EtchingTerminado)
}

@Composable
fun LandeTixTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Because this is a staticCompositionLocalOf, changing the provided value would recompose the
    // whole content, not only the composables that read it.
    CompositionLocalProvider(
        LocalEtchingColors provides EtchingColors(EtchingNuevo, EtchingProceso, EtchingTerminado)
    ) {
        // darkTheme defaults to the system setting, and callers can force either scheme.
        val colorScheme = when {
            darkTheme -> DarkColorScheme
            else -> LightColorScheme
        }
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = AppShapes,
            typography = AppTypography,
            content = content
        )
    }
}
