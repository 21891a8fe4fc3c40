/*
 * Drives CategoryScreen under Robolectric through a Compose test rule. Most tests write Room rows
 * on a background thread, compose the screen over a SavedList with the same id, and poll the
 * semantics tree for visible text. Each test sets SourceRepository.appContext before composing,
 * and opens EpgRepository where rows or a guide are involved. The Xtream tests first sync live
 * channels and the XMLTV guide from IptvProvider.base, so playback, channel switching and guide
 * checks run against real stream addresses. Checks go by exact text, node bounds, and the
 * PlayerView found in the activity's view tree.
 */
package app.dialogs

import com.qualario.tv.withComponentActivity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import app.background.SavedList
import app.common.helpers.formatTime
import app.iptv.EpgRepository
import app.iptv.IptvProvider
import app.iptv.SourceRepository
import com.qualario.tv.db.CategoryEntity
import com.qualario.tv.db.SyncStateEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread
import java.util.TimeZone

// The live tab over a list written through the DAOs: its categories and channels show, choosing a category narrows the
// channels, and the category menu moves, hides and resets.
@RunWith(RobolectricTestRunner::class)
class CategoryScreenTest {
    /**
     * Robolectric's application context, given to the repositories and used to resolve the
     * favourites string resource.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(rule)

    /**
     * Exact, case-sensitive text match. It returns false rather than throwing when nothing
     * matches, which lets it sit inside waitUntil polls.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    // Two categories with one channel each, written through the DAOs, and the live tab over them.
    private fun open() {
        SourceRepository.appContext = context
        EpgRepository.open(context)
        // Room refuses the main thread: the rows are written from another one.
        thread {
        val dao = SourceRepository.database().contentDao()
        // Sort indexes 0 and 1 put Notícias above Desporto at first, which is the order the reset
        // in categoryMenuMovesHidesAndResets must bring back.
        dao.insertCategories(listOf(CategoryEntity("L", "live", "c1", "Notícias", false, 0), CategoryEntity("L", "live", "c2", "Desporto", false, 1)))
        // A sync state for ("L", "live") marks the list as synced, so the screen shows these rows
        // instead of fetching the list URL.
        dao.setSyncState(SyncStateEntity("L", "live", 1L))
        // Channels go in through raw SQL on the open helper's writable database, alongside the DAO
        // writes above.
        val db = SourceRepository.database().openHelper.writableDatabase
        // Each channel sits in its own category, and its id doubles as its sortIdx (1, 2), so
        // Canal Um sorts before Canal Dois.
        for ((id, name, category) in listOf(Triple("1", "Canal Um", "c1"), Triple("2", "Canal Dois", "c2"))) {
            db.execSQL(
                "INSERT OR REPLACE INTO live_channel (listId, streamId, name, categoryId, url, adult, gen, sortIdx) VALUES (?, ?, ?, ?, ?, 0, 0, ?)",
                arrayOf<Any?>("L", id, name, category, "http://127.0.0.1:9/$id.ts", id.toLong())
            )
        }
        }.join()
        // The id "L" must match the seeded rows; the URL points at the same host and port as the
        // channel streams.
        val list = SavedList("L", "Lista", "m3u", null, null, null, "http://127.0.0.1:9/lista.m3u", null)

        // The third argument picks the tab: 0 here, 2 in the series tests.
        rule.setContent { CategoryScreen(list, {}, 0, null, null) }
        // Before any category is chosen, both channels show; Desporto's label confirms the
        // categories have loaded too.
        rule.waitUntil(10_000) { shown("Canal Um") && shown("Canal Dois") && shown("Desporto") }
    }

    /**
     * This is the top edge in root coordinates, so a smaller value is higher on screen.
     * fetchSemanticsNode throws unless exactly one node matches, so a hidden category fails here.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /**
     * A long press opens the item's menu. waitForIdle lets the reorder settle before bounds are
     * read.
     */
    private fun menu(target: String, option: String) {
        rule.onNodeWithText(target).performTouchInput { longClick() }
        rule.onNodeWithText(option).performClick()
        rule.waitForIdle()
    }

    // A list never synced on a closed port: the tab shows the list failure code instead of failing.
    @Test
    fun unreachableNeverSyncedListShowsItsFailureCode() {
        // With no rows and no sync state for "U", the screen must fetch the list itself. The
        // longer 20 s wait allows for the connection to fail.
        SourceRepository.appContext = context
        rule.setContent { CategoryScreen(SavedList("U", "U", "m3u", null, null, null, "http://127.0.0.1:9/u.m3u", null), {}, 0, null, null) }
        rule.waitUntil(20_000) { shown("LIST_FAIL_CONNECT") }
    }

    @Test
    fun liveTabShowsTheListAndChoosingACategoryNarrowsIt() {
        open()
        rule.onNodeWithText("Notícias").performClick()
        // The new category's pager starts empty: wait for its rows.
        rule.waitUntil(10_000) { shown("Canal Um") && !shown("Canal Dois") }
    }

    // The search words, then the favourites (a long press on a channel marks it), each narrow the channels shown.
    @Test
    fun searchAndTheFavouritesFilterNarrowTheChannels() {
        open()
        // The lowercase "dois" still matches "Canal Dois", so the search ignores case. onNode
        // needs exactly one text field on screen.
        rule.onNode(hasSetTextAction()).performTextInput("dois")
        rule.waitUntil(10_000) { shown("Canal Dois") && !shown("Canal Um") }
        // Clearing the field must bring back the full list before the favourites filter is tried.
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.waitUntil(10_000) { shown("Canal Um") }
        rule.onNodeWithText("Canal Um").performTouchInput { longClick() }
        // The label is looked up from resources, so the test follows whatever locale Robolectric
        // runs in.
        rule.onNodeWithText(context.getString(com.qualario.tv.R.string.favourites)).performClick()
        rule.waitUntil(10_000) { shown("Canal Um") && !shown("Canal Dois") }
    }

    @Test
    fun categoryMenuMovesHidesAndResets() {
        open()
        // Moving up swaps the two categories: Desporto's sort index 1 now ranks above Notícias' 0.
        menu("Desporto", "Mover para cima")
        assertTrue(top("Desporto") < top("Notícias"))
        menu("Notícias", "Ocultar categoria")
        rule.onNodeWithText("Notícias").assertDoesNotExist()
        menu("Todos", "Repor ordem e ocultas")
        assertTrue(top("Notícias") < top("Desporto"))
    }

    // An Xtream list on the IPTV stand-in with its live channels and guide synced.
    private fun syncedXtream(listId: String): SavedList {
        SourceRepository.appContext = context
        EpgRepository.open(context)
        // Xtream credentials "demo"/"demo123" reappear in the stream addresses asserted below.
        val list = SavedList(listId, "Xtream", "xtream", IptvProvider.base, "demo", "demo123", null, null)
        // The join blocks until both the live refresh and the guide import finish, so callers see
        // rows and programmes at once.
        thread {
            SourceRepository.refresh(list, "live", true)
            EpgRepository.refreshFromXmltv(list)
        }.join()
        return list
    }

    /**
     * Depth-first search of the view tree for the first PlayerView, or null when there is none.
     * Tests use it to tell whether the full-screen player is open.
     */
    private fun playerView(v: View): PlayerView? =
        v as? PlayerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }

    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @Test
    fun okOnAChannelOpensTheFullScreenPlayerAndBackReturns() {
        val list = syncedXtream("P")
        // first!! fails the test at once if channel 101 has no current programme in the synced
        // guide.
        val now = EpgRepository.nowAndNext("P", "101").first!!.title
        rule.setContent { CategoryScreen(list, {}, 0, null, null) }
        rule.waitUntil(10_000) { shown("Mundo 24") }
        rule.onNodeWithText("Canal Notícias").performClick()
        rule.waitUntil(10_000) { playerView(rule.activity.window.decorView) != null && shown(now) }
        assertTrue(shown("Canal Notícias"))
        // This player is captured before the key press and checked again after it. The channel
        // switch is therefore expected to change this same Player's media item, not replace the
        // Player.
        val player = playerView(rule.activity.window.decorView)!!.player!!
        // Stream addresses take the form base/live/user/password/streamId.ts; 101 is Canal
        // Notícias.
        assertEquals("${IptvProvider.base}/live/demo/demo123/101.ts", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // A state other than STATE_IDLE shows the player was prepared after the item was set.
        assertNotEquals(Player.STATE_IDLE, player.playbackState)
        // Down switches to the next channel of the list, on its own stream.
        rule.onRoot().performKeyInput { pressKey(Key.DirectionDown) }
        rule.waitUntil(10_000) { shown("Mundo 24") }
        assertEquals("${IptvProvider.base}/live/demo/demo123/102.ts", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        rule.onRoot().performKeyInput { pressKey(Key.Back) }
        // Closing must remove the PlayerView and leave the channel list showing.
        rule.waitUntil(10_000) { shown("Mundo 24") && playerView(rule.activity.window.decorView) == null }
    }

    @Test
    fun aStreamTheServerDoesNotHaveEndsInTheFailureOverlayWithoutRetries() {
        SourceRepository.appContext = context
        EpgRepository.open(context)
        thread {
            SourceRepository.database().contentDao().insertCategories(listOf(CategoryEntity("F", "live", "c1", "Notícias", false, 0)))
            SourceRepository.database().contentDao().setSyncState(SyncStateEntity("F", "live", 1L))
            SourceRepository.database().openHelper.writableDatabase.execSQL(
                "INSERT OR REPLACE INTO live_channel (listId, streamId, name, categoryId, url, adult, gen, sortIdx) VALUES ('F', '1', 'Canal Perdido', 'c1', ?, 0, 0, 1)",
                arrayOf<Any?>("${IptvProvider.base}/live/demo/wrong/1.ts")
            )
        }.join()
        val list = SavedList("F", "Lista", "m3u", null, null, null, "${IptvProvider.base}/playlist.m3u", null)
        rule.setContent { CategoryScreen(list, {}, 0, null, null) }
        rule.waitUntil(10_000) { shown("Canal Perdido") }
        rule.onNodeWithText("Canal Perdido").performClick()
        // HTTP 404 is MISSING, a kind no retry mends: the player fails at once.
        rule.waitUntil(10_000) { shown("Não foi possível reproduzir este canal") }
        // A substring match finds any reconnect text. An empty result means no retry was shown
        // before the failure overlay.
        assertTrue(rule.onAllNodesWithText("A religar", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
    @Test
    fun centreInThePlayerOpensTheChannelsStoredGuide() {
        val list = syncedXtream("G")
        // The programme after next: neither the now/next panel nor the channel list shows its start.
        val later = guideOf("G", "101")[2]
        // getOffset gives milliseconds, so dividing by 60000 gives minutes, and start goes in as
        // seconds. For example, an offset of 3600000 ms becomes 60.
        val time = formatTime(TimeZone.getDefault().getOffset(later.start) / 60000, later.start / 1000)
        rule.setContent { CategoryScreen(list, {}, 0, null, null) }
        rule.waitUntil(10_000) { shown("Canal Notícias") }
        rule.onNodeWithText("Canal Notícias").performClick()
        rule.waitUntil(10_000) { playerView(rule.activity.window.decorView) != null }
        // The start time is absent before the key press, so finding it afterwards shows it came
        // from the guide.
        assertTrue(!shown(time))
        rule.onRoot().performKeyInput { pressKey(Key.DirectionCenter) }
        rule.waitUntil(10_000) { shown(time) && shown(later.title) }
    }
}
