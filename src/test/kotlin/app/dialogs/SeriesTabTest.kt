package app.dialogs

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import app.background.SavedList
import app.iptv.IptvProvider
import app.iptv.SourceRepository
import com.qualario.tv.db.CategoryEntity
import com.qualario.tv.db.SyncStateEntity
import com.qualario.tv.withComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

// The series tab: its series by category, and a series' seasons and episodes from the stand-in or, when it is down, from the database.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp")
class SeriesTabTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(rule)

    private fun count(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

    private fun open(list: SavedList, onPlay: (String, String, String, String?) -> Unit = { _, _, _, _ -> }) {
        SourceRepository.appContext = context
        rule.setContent { CategoryScreen(list, {}, 2, null, null, onPlay) }
        rule.waitUntil(20_000) { count("Drama") > 0 && count("A Travessia") > 0 }
    }

    private fun xtream(listId: String) = SavedList(listId, "Xtream", "xtream", IptvProvider.base, "demo", "demo123", null, null)

    @Test
    fun seriesShowByCategory() {
        open(xtream("S1"))
        rule.waitUntil(10_000) { count("Maré Alta") == 2 && count("Novidades") == 1 }
        rule.onNodeWithText("Drama").performClick()
        rule.waitUntil(10_000) { count("Maré Alta") == 1 && count("A Travessia") == 1 }
    }

    // Opening a series loads its seasons from get_series_info and stores the episodes; an episode's second action plays
    // it from the stand-in's series address.
    @Test
    fun seasonsAndEpisodesLoadFromTheStandIn() {
        var played: List<Any?> = emptyList()
        open(xtream("S2")) { title, url, key, _ -> played = listOf(title, url, key) }
        rule.onNodeWithText("Drama").performClick()
        rule.waitUntil(10_000) { count("A Travessia") == 1 }
        rule.onNodeWithText("A Travessia").performClick()
        rule.waitUntil(10_000) { count("E02  Nevoeiro") == 1 && count("Temporada 2") == 1 && count("E01  Regresso") == 1 }
        var stored = emptyList<String>()
        thread { stored = SourceRepository.loadEpisodes("S2", "5001").map { it.title } }.join()
        assertEquals(listOf("Partida", "Nevoeiro", "Regresso"), stored)
        rule.onNodeWithText("E01  Regresso").performTouchInput { longClick() }
        assertEquals(listOf("Regresso", "${IptvProvider.base}/series/demo/demo123/5001201.mp4", "ep:5001201"), played)
    }

    // A list whose server is down: the series and its episodes stored earlier still show.
    @Test
    fun episodesComeFromTheDatabaseWhenTheStandInIsDown() {
        SourceRepository.appContext = context
        thread {
            val dao = SourceRepository.database().contentDao()
            dao.insertCategories(listOf(CategoryEntity("S3", "series", "20", "Drama", false, 0)))
            dao.setSyncState(SyncStateEntity("S3", "series", 1L))
            val db = SourceRepository.database().openHelper.writableDatabase
            db.execSQL("INSERT INTO series_item (listId, streamId, name, categoryId, added, rating, adult, gen, sortIdx) " +
                "VALUES ('S3', '5001', 'A Travessia', '20', 0, '', 0, 0, 0)")
            db.execSQL("INSERT INTO episode (listId, episodeId, seriesId, season, number, title, url) " +
                "VALUES ('S3', '7', '5001', 1, 1, 'Partida', 'http://127.0.0.1:9/7.mp4')")
        }.join()
        open(SavedList("S3", "Xtream", "xtream", "http://127.0.0.1:9", "demo", "demo123", null, null))
        rule.onAllNodesWithText("A Travessia")[0].performClick()
        rule.waitUntil(20_000) { count("E01  Partida") == 1 }
    }
}
