/*
 * Renders TabPane with Compose on Robolectric. The selection and choice states are shared with the
 * composition, so setting selected.value from the test recomposes the pane on the next assertion.
 * The parental test types PINs into the only text field and checks the stored preference, hasPin
 * and the filter state.
 */
package app.player

import com.qualario.tv.withComponentActivity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.background.ParentalControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// TabPane shows the section it is given: Details its tag, Notes its key, Options its items with the choice reported,
// and a close entry clears the selected section.
@RunWith(RobolectricTestRunner::class)
class TabPaneTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The ComponentActivity launched by this rule is registered by withComponentActivity, which
     * wraps it.
     */
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(rule)

    @Test
    fun eachSectionShowsWhatItIsGiven() {
        // The selection starts on Details, so the tag "Etiqueta" shows first.
        val selected = mutableStateOf<Source?>(Source.Details)
        val chosen = mutableStateOf<Any?>(null)
        val items = listOf(Pair("Primeira", {}), Pair("Segunda", {}))
        rule.setContent {
            // After "Fechar" sets the selection to null, the pane is given Help.
            Column { TabPane(selected.value ?: Source.Help, "Etiqueta", selected, "Nota", items, { chosen.value = it }, ParentalControl(context), mutableStateOf(false)) }
        }
        rule.onNodeWithText("Etiqueta").assertExists()
        rule.onNodeWithText("Fechar").performClick()
        rule.waitForIdle()
        // waitForIdle lets the click's state change settle before the null is checked.
        assertNull(selected.value)
        selected.value = Source.Notes
        rule.onNodeWithText("Nota").assertExists()
        selected.value = Source.Options
        rule.onNodeWithText("Segunda").performClick()
        // The callback receives the Pair itself. Pair equality compares the lambda by identity, so
        // only the same item object passes.
        assertEquals(items[1], chosen.value)
    }

    // The parental section sets a 4-digit PIN (the filter goes on) and removes it only with the right PIN.
    @Test
    fun parentalSectionSetsAndRemovesThePin() {
        val parental = ParentalControl(context)
        val filter = mutableStateOf(false)
        rule.setContent {
            Column { TabPane(Source.ParentalLock, "", mutableStateOf(Source.ParentalLock), "", emptyList(), {}, parental, filter) }
        }
        // onNode requires exactly one node with a set-text action, the PIN field. Its text is
        // replaced and not appended before the button is clicked.
        fun enter(pin: String, action: String) {
            rule.onNode(hasSetTextAction()).performTextReplacement(pin)
            rule.onNodeWithText(action).performClick()
            rule.waitForIdle()
        }
        enter("4321", "Definir PIN")
        // Setting a PIN stores it under "pin" in ParentalControl's prefs and turns the filter
        // state on.
        assertEquals("4321", parental.prefs.getString("pin", null))
        assertTrue(filter.value)
        enter("0000", "Remover PIN")
        // A wrong PIN leaves the PIN in place.
        assertTrue(parental.hasPin())
        enter("4321", "Remover PIN")
        // The right PIN removes the PIN, and the filter goes off with it.
        assertFalse(parental.hasPin() || filter.value)
    }
}
