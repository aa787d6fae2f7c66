/*
 * Builds a light and a dark Material 3 colour scheme once from the brand palette. GapZanTheme then
 * picks one of them from the stored theme mode and passes it to MaterialTheme for all content
 * below. Colour roles not set here keep the library's default values for that scheme.
 */
package tj.stud.gapzan.core.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Text on the white surface and the pale background uses the deep indigo, while text on primary
 * and secondary is white.
 */
private val LightColors = lightColorScheme(
    primary = IndigoPrimary,
    onPrimary = Color.White,
    secondary = VioletElectric,
    onSecondary = Color.White,
    tertiary = CyanAccent,
    onTertiary = IndigoDeep,
    background = Color(0xFFF7F7FC),
    onBackground = IndigoDeep,
    surface = Color.White,
    onSurface = IndigoDeep,
)

/**
 * In the dark scheme the primary turns to the lighter violet, with deep indigo text on it. The
 * surface is a slightly lighter indigo than the background, so cards stand apart from the page.
 */
private val DarkColors = darkColorScheme(
    primary = VioletGlow,
    onPrimary = IndigoDeep,
    secondary = VioletElectric,
    onSecondary = Color.White,
    tertiary = CyanAccent,
    onTertiary = IndigoDeep,
    background = IndigoDeep,
    onBackground = Color.White,
    surface = Color(0xFF272463),
    onSurface = Color.White,
)

/** Material 3 on the GapZan colours; SYSTEM follows the device's dark-mode setting. */
@Composable
fun GapZanTheme(
    themeMode: GapZanThemeMode,
    content: @Composable () -> Unit,
) {
    // The when is exhaustive over the enum, so adding a mode fails to compile until it is mapped
    // here. Only SYSTEM consults the device setting.
    val darkTheme = when (themeMode) {
        GapZanThemeMode.SYSTEM -> isSystemInDarkTheme()
        GapZanThemeMode.LIGHT -> false
        GapZanThemeMode.DARK -> true
    }
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        content = content,
    )
}
