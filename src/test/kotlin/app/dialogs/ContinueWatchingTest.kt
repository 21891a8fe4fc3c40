package app.dialogs

import com.qualario.tv.withComponentActivity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import app.background.ContinueItem
import app.background.ProgressMeta
import app.background.ProgressSaveTask
import app.background.SavedList
import app.background.WatchProgressRepository
import app.background.WatchProgressTask
import app.background.loadContinueWatching
import app.database.dao.noDatabase
import app.iptv.SourceRepository
import app.player.PlayerState
import com.qualario.tv.db.SyncStateEntity
import com.qualario.tv.db.EpisodeEntity
import com.qualario.tv.db.WatchProgressEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The continue row (on a TV-sized screen, so that its cards fit) over watch_progress rows saved as the player saves them (ProgressSaveTask on the progress executor):
// a finished episode offers the next one, the menu marks watched, hides and removes, OK sets the focus key and opens.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class ContinueWatchingTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(rule)

    // Rows are keyed by content key alone: each test starts from no database file (once the application's start has
    // opened it).
    @Before
    fun reset() = noDatabase(context)

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    // Room refuses the main thread: everything touching the database runs on the progress executor, in order.
    private fun <T> io(block: () -> T): T = WatchProgressRepository.executor.submit<T> { block() }.get()

    private fun list(id: String): SavedList {
        SourceRepository.appContext = context
        return SavedList(id, "Lista", "m3u", null, null, null, "http://127.0.0.1:9/l.m3u", null)
    }

    // Series "s1": S1 with episodes 1 to 3, S2 with episode 1.
    private fun episodes(listId: String) = io {
        SourceRepository.database().contentDao().episodeInserter.insertAll(
            listOf(1 to 1, 1 to 2, 1 to 3, 2 to 1).map { (s, n) -> EpisodeEntity(listId, "e$s$n", "s1", s, n, "Episódio $s.$n", "http://h/e$s$n.mp4") })
    }

    private fun episode(listId: String, season: Int, number: Int, key: String = "ep:e$season$number") =
        ProgressMeta(listId, key, "e$season$number", true, "s1", season, number, "Episódio $season.$number", "Série", null, "http://h/e$season$number.mp4")

    private fun movie(listId: String, id: String, title: String) =
        ProgressMeta(listId, "vod:$id", id, false, null, 0, 0, title, "", null, "http://h/$id.mp4")

    // As the player saves: ProgressSaveTask queued on the progress executor. The sleep keeps lastWatchedAt apart.
    private fun save(meta: ProgressMeta, durationMs: Long, positionMs: Long) {
        Thread.sleep(5)
        WatchProgressRepository.executor.submit(ProgressSaveTask(meta, durationMs, positionMs)).get()
    }

    private fun row(key: String): WatchProgressEntity? = io { WatchProgressRepository.openDatabase().findByContentKey(key) }

    // What the newest continue item of the list plays (HomeContent's preview).
    private fun next(listId: String): String? = runBlocking { loadContinueWatching(listOf(listId)) }?.first?.play?.contentKey

    private fun menu(target: String, option: String) {
        rule.onNodeWithText(target).performTouchInput { longClick() }
        rule.onNodeWithText(option).performClick()
    }

    @Test
    fun aFinishedEpisodePutsTheNextOneInTheRow() {
        val list = list("J1")
        episodes("J1")
        rule.setContent { ContinueRow(list, PlayerState(), null, {}) }
        save(episode("J1", 1, 1), 60_000, 18_000)
        rule.waitUntil(10_000) { shown("Série") && shown("T1 E1 · Episódio 1.1 · 00:18") }
        save(episode("J1", 1, 1), 60_000, 57_000)
        rule.waitUntil(10_000) { shown("T1 E2") }
        assertFalse(shown("T1 E1 · Episódio 1.1 · 00:18"))
    }

    @Test
    fun theMenuMarksWatchedHidesAndRemoves() {
        val list = list("J2")
        episodes("J2")
        save(movie("J2", "m2", "Filme Dois"), 100_000, 30_000)
        save(movie("J2", "m1", "Filme Um"), 100_000, 40_000)
        save(episode("J2", 1, 1), 60_000, 60_000)
        // The row as the series tab of the catalogue shows it (a list synced before: no server asked).
        io { SourceRepository.database().contentDao().setSyncState(SyncStateEntity("J2", "series", 1L)) }
        rule.setContent { CategoryScreen(list, {}, 2, null, null) }
        rule.waitUntil(10_000) { shown("T1 E2") && shown("Filme Um") && shown("Filme Dois") }
        // The next-up item's menu acts on the next episode: watched, it offers the one after.
        menu("Série", "Marcar como visto")
        rule.waitUntil(10_000) { shown("T1 E3") }
        assertTrue(row("ep:e12")!!.isCompleted)
        menu("Filme Um", "Ocultar")
        rule.waitUntil(10_000) { !shown("Filme Um") }
        assertTrue(row("vod:m1")!!.hidden)
        menu("Filme Dois", "Remover")
        rule.waitUntil(10_000) { !shown("Filme Dois") }
        assertNull(row("vod:m2"))
        assertTrue(shown("T1 E3"))
    }

    @Test
    fun okOnAnItemSetsTheFocusKeyOfItsRowAndOpensIt() {
        val list = list("J3")
        episodes("J3")
        save(episode("J3", 1, 1), 60_000, 59_000)
        save(movie("J3", "m1", "Filme Um"), 100_000, 40_000)
        val state = PlayerState()
        var opened: ContinueItem? = null
        rule.setContent { ContinueRow(list, state, null, { opened = it }) }
        rule.waitUntil(10_000) { shown("Série") && shown("Filme Um") }
        rule.onNodeWithText("Série").performClick()
        rule.waitForIdle()
        // The focus key is the finished row's; the item opened plays the next episode; its card holds the focus slot.
        assertEquals("c:ep:e11", state.query.value)
        assertEquals("ep:e12", opened!!.play.contentKey)
        rule.runOnIdle { state.focusRequester.requestFocus() }
        rule.onNodeWithText("Série").assertIsFocused()
    }

    // Done at 90 % of the duration, not below; once done, a later save lower down (a rewatch) keeps it done.
    @Test
    fun anEpisodeCountsAsFinishedFromNinetyPercentAndStaysFinished() {
        list("R1")
        episodes("R1")
        save(episode("R1", 1, 1), 100_000, 89_000)
        assertEquals("ep:e11", next("R1"))
        save(episode("R1", 1, 1), 100_000, 90_000)
        assertEquals("ep:e12", next("R1"))
        save(episode("R1", 1, 1), 100_000, 10_000)
        assertEquals("ep:e12", next("R1"))
    }

    // The next episode crosses into the next season; after the series' last episode nothing is offered, and an older
    // row of the same series does not come back in its place.
    @Test
    fun theNextEpisodeCrossesSeasonsAndTheLastOneEndsTheSeries() {
        list("R2")
        episodes("R2")
        save(episode("R2", 1, 1), 100_000, 20_000)
        save(episode("R2", 1, 3), 100_000, 95_000)
        assertEquals("ep:e21", next("R2"))
        save(episode("R2", 2, 1), 100_000, 95_000)
        assertNull(next("R2"))
    }

    // One episode keeps one row whatever key it is saved under: a save under a new key replaces the old row (keeping its
    // duration when the player knows none), and removing the episode clears it under any key.
    @Test
    fun anEpisodeKeepsOneRowAcrossKeys() {
        list("R3")
        save(episode("R3", 1, 1, "ep:old"), 100_000, 20_000)
        save(episode("R3", 1, 1), 0, 30_000)
        assertNull(row("ep:old"))
        assertEquals(100_000L, row("ep:e11")!!.durationMs)
        io { WatchProgressTask(episode("R3", 1, 1, "ep:other"), 2).run() }
        assertNull(row("ep:e11"))
    }
}
