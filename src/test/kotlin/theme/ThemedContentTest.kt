/*
 * Renders a composable through ThemedContent and captures, from inside it, the Material primary
 * colour, the current text colour and the accent palette local. It checks these against a fixed
 * primary, ColorTokens.textPrimary and the palette parsed from null.
 */
package theme

import com.qualario.tv.withComponentActivity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.RuleChain
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemedContentTest {
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(rule)

    @Test
    fun themeWrapsContentWithAccentSchemeAndTextStyle() {
        // The captures start as Unspecified or null, so if the lambda never runs the assertions
        // fail instead of passing on defaults.
        var primary = Color.Unspecified
        var textColor = Color.Unspecified
        var accent: AccentColors? = null
        val content: @Composable () -> Unit = {
            primary = MaterialTheme.colorScheme.primary
            textColor = LocalTextStyle.current.color
            accent = LocalAccentColors.current
            Text("inside the theme")
        }
        // ThemedContent is called with the current composer and an int passed by hand, so the
        // composable lambda goes in through an unchecked cast to the (Composer, Int) function
        // type.
        @Suppress("UNCHECKED_CAST")
        rule.setContent { ThemedContent(content as (Composer, Int) -> Any?, currentComposer, 0) }
        // Finding the text first makes sure the lambda has run and filled the captures before they
        // are compared.
        rule.onNodeWithText("inside the theme").assertExists()
        assertEquals(Color(0xFF0A74DC), primary)
        assertEquals(ColorTokens.textPrimary, textColor)
        assertEquals(AccentPalette.parseAccentColors(null), accent)
    }
}
