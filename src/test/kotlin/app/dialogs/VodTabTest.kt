package app.dialogs

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.requestFocus
import androidx.test.core.app.ApplicationProvider
import app.background.SavedList
import app.iptv.IptvProvider
import app.iptv.SourceRepository
import app.ui.player.showCard
import com.qualario.tv.withComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The films tab over an Xtream list synced from the IPTV stand-in.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class VodTabTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(rule)

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun open(listId: String, onPlay: (String, String, String, String?) -> Unit = { _, _, _, _ -> }) {
        SourceRepository.appContext = context
        val list = SavedList(listId, "Xtream", "xtream", IptvProvider.base, "demo", "demo123", null, null)
        rule.setContent { CategoryScreen(list, {}, 1, null, null, onPlay) }
        rule.waitUntil(20_000) { count("Ação") > 0 && count("Comédia") > 0 && count("Novidades") > 0 }
    }

    // The newest films ("Novidades") stand above all the titles; a category narrows the grid to its films and drops the row.
    @Test
    fun filmsShowByCategoryWithTheNewestRow() {
        open("V1")
        rule.waitUntil(10_000) { count("Riso Solto") == 2 && count("O Farol") == 2 }
        rule.onNodeWithText("Comédia").performClick()
        rule.waitUntil(10_000) { count("Riso Solto") == 1 && count("O Farol") == 0 && count("Novidades") == 0 }
    }

    // A film's plot and length come from the stand-in's get_vod_info; "Ver" hands its address on to the player.
    @Test
    fun aFilmsDetailsLoadFromTheStandIn() {
        var played: List<Any?> = emptyList()
        open("V2") { title, url, key, _ -> played = listOf(title, url, key) }
        rule.onNodeWithText("Ação").performClick()
        rule.waitUntil(10_000) { count("Correntes") == 1 }
        rule.onNodeWithText("Correntes").performClick()
        rule.waitUntil(10_000) { count("Perseguição no rio.") == 1 }
        rule.onNodeWithText("★ 6.4  ·  1 h 30").assertExists()
        rule.onNodeWithText("Ver").performClick()
        assertEquals(listOf("Correntes", "${IptvProvider.base}/movie/demo/demo123/1002.mkv", "vod:1002"), played)
    }

    // A film's long press opens its menu; adding it to the favourites marks its cell, and the favourites card lists it alone.
    @Test
    fun aFilmsMenuAddsItToTheFavourites() {
        open("V3")
        rule.onNodeWithText("Ação").performClick()
        rule.waitUntil(10_000) { count("Correntes") == 1 && count("O Farol") == 1 }
        rule.onNodeWithText("Correntes").performTouchInput { longClick() }
        rule.onNodeWithText("Adicionar aos favoritos").performClick()
        rule.onNodeWithText("Favoritos").performClick()
        rule.waitUntil(10_000) { count("Correntes") == 1 && count("O Farol") == 0 }
        rule.onNodeWithText("6.4  ♥").assertExists()
    }

    // A card of the grid's shelf row reports its focus through the onFocus its caller gives.
    @Test
    fun aFocusedCardRunsItsOnFocus() {
        var focused = 0
        rule.setContent { showCard("Correntes", false, {}, onFocus = { focused++ }) }
        rule.onNodeWithText("Correntes").requestFocus()
        rule.waitUntil(10_000) { focused == 1 }
    }
}
