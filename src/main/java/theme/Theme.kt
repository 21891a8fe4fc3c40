/*
 * The names other files use for the theme in AccentPalette and ColorTokens, and the Compose calls
 * whose Color or FontStyle parameters give them JVM names that the Java theme classes cannot call.
 */
package theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import app.background.Brand

/** Compiled form of the app theme around [content]: RootComposable passes the root content. */
fun ThemedContent(content: (Composer, Int) -> Any?, composer: Composer, changed: Int) =
    AccentPalette.ThemedContent(content, composer, changed)

val LocalAccentColors: ProvidableCompositionLocal<AccentColors> get() = AccentPalette.LocalAccentColors
val LocalAccentPalette: ProvidableCompositionLocal<AccentColors> get() = AccentPalette.LocalAccentColors
val LocalBranding: ProvidableCompositionLocal<Brand?> get() = AccentPalette.LocalBrand

fun accentPaletteFor(accent: String?): AccentColors = AccentPalette.parseAccentColors(accent)

val AccentColors.highlight get() = Color(text.toULong())
val AccentColors.accent get() = Color(text.toULong())
val AccentColors.focusRingColor get() = Color(ring.toULong())
val AccentColors.buttonBackground get() = Color(fill.toULong())
val AccentColors.buttonBorder get() = Color(ring.toULong())
val AccentColors.buttonContent get() = Color(onFill.toULong())
val AccentColors.selectedBackground get() = Color(focusBg.toULong())
val AccentColors.border get() = Color(ring.toULong())

object AppColors {
    val Border = ColorTokens.border
    val OnVideo = ColorTokens.outline
    val TextMuted = ColorTokens.textMuted
    val TextPrimary = ColorTokens.textPrimary
    val TextSecondary = ColorTokens.textSecondary
}

fun font(id: Int, weight: FontWeight): Font = Font(id, weight)

fun withFont(style: TextStyle, family: FontFamily): TextStyle = style.copy(fontFamily = family)

fun withColor(style: TextStyle, color: Long): TextStyle = style.copy(color = Color(color.toULong()))

/** The dark scheme with the app's accent as primary and surface tint, background, surface and text color. */
fun darkScheme(accent: Long, background: Long, onBackground: Long, surface: Long): ColorScheme = darkColorScheme(
    primary = Color(accent.toULong()), surfaceTint = Color(accent.toULong()),
    background = Color(background.toULong()), onBackground = Color(onBackground.toULong()),
    surface = Color(surface.toULong()), onSurface = Color(onBackground.toULong())
)
