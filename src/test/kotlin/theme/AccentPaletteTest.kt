/*
 * Checks parseAccentColors on three kinds of input. A short hex with surrounding spaces must give
 * white on a fill with contrast of at least 4.5, and text of at least 4.5 and a ring of at least
 * 7.0 against the near-black background. A light colour must keep its exact fill and get dark
 * content. Null and malformed input must fall back to one palette.
 */
package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import colors.ColorMath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccentPaletteTest {
    /**
     * Turns a packed Compose colour into an ARGB Int, where -1 is opaque white.
     */
    private fun argb(packed: Long) = Color(packed.toULong()).toArgb()

    @Test
    fun brandColourMeetsContrastTargetsAndBadInputFallsBack() {
        val dark = AccentPalette.parseAccentColors(" #36c ")
        val background = 0xFF080B11.toInt()
        assertTrue(ColorMath.contrast(-1, argb(dark.fill)) >= 4.5)
        assertEquals(-1, argb(dark.onFill))
        assertTrue(ColorMath.contrast(argb(dark.text), background) >= 4.5)
        assertTrue(ColorMath.contrast(argb(dark.ring), background) >= 7.0)

        // A light, saturated brand keeps its fill and gets dark content on it.
        val light = AccentPalette.parseAccentColors("#FFD54F")
        assertEquals(0xFFFFD54F.toInt(), argb(light.fill))
        assertEquals(0xFF0B1018.toInt(), argb(light.onFill))

        val fallback = AccentPalette.parseAccentColors(null)
        assertEquals(ColorMath.defaultAccent.fill, argb(fallback.fill))
        // Each malformed input (wrong length, non-hex letters) is the failure message and must
        // equal the null fallback exactly.
        for (bad in listOf("", "#12345", "#1234567", "zzzzzz", "#ggg")) {
            assertEquals(bad, fallback, AccentPalette.parseAccentColors(bad))
        }
    }
}
