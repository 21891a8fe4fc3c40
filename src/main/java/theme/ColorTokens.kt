/*
 * Fixed palette of colors, each built once from a literal when
 * the class initializes. Java reads them as packed longs through the public
 * static fields, for example by AccentPalette and ColorSchemeLambda.
 */
package theme

import androidx.compose.ui.graphics.Color

object ColorTokens {
    /**
     * background is the only token set at its declaration. Java runs field initializers and static
     * blocks in textual order, so background is ready before the static block below runs.
     */
    @JvmStatic @get:JvmName("background") val background = Color(4278717201L)
    /**
     * Declared final with no initializer, so each of these must be assigned exactly once in the
     * static block; the compiler rejects a missing or doubled assignment.
     */
    val primary: Color
    @JvmStatic @get:JvmName("surface") val surface: Color
    val surfaceLow: Color
    val surfaceMid: Color
    val surfaceVariant: Color
    val outline: Color
    @JvmStatic @get:JvmName("textPrimary") val textPrimary: Color
    val textSecondary: Color
    @JvmStatic @get:JvmName("textMuted") val textMuted: Color
    val accentBlue: Color
    val accentGreen: Color
    val accentAmber: Color
    val accentCoral: Color
    val accentRed: Color
    val accentPurple: Color
    val gradient2: Color
    val accentOrange: Color
    val gradient4: Color
    val gradient1: Color

    init {
        Color(4278915096L)
        primary = Color(4279112992L)
        // ThemedContent passes surface into the color scheme in its surface position, so
        // changing it changes that surface color.
        surface = Color(4279376680L)
        surfaceLow = Color(4279771955L)
        surfaceMid = Color(4280233023L)
        surfaceVariant = Color(4280891210L)
        outline = Color(4280034869L)
        // ColorSchemeLambda uses textPrimary as the body text color and ThemedContent passes it
        // as onBackground, so editing it changes both.
        textPrimary = Color(4294046968L)
        textSecondary = Color(4289246146L)
        textMuted = Color(4286351256L)
        accentBlue = Color(4283082495L)
        accentGreen = Color(4282371982L)
        accentAmber = Color(4294096988L)
        accentCoral = Color(4294212475L)
        accentRed = Color(4292426304L)
        accentPurple = Color(4287315442L)
        gradient2 = Color(4281236978L)
        accentOrange = Color(4294937149L)
        gradient4 = Color(4294913635L)
        gradient1 = Color(4281716991L)
    }

    // The names the screens use for the tokens above.
    val textTertiary = textMuted
    val border = outline
    val focusedSurface = surfaceLow
    val gradient3 = accentPurple
    val onOverlay = textPrimary
    val onOverlayMuted = textSecondary
    val onOverlayHint = textMuted
    val text = textSecondary
    val textColor = textSecondary
    val selectedSubtitle = textPrimary
    val iconColor = textMuted
}

