/*
 * Syncs lists from the test IPTV server into the Room database and inspects the rows with raw SQL
 * counts. Every test that touches Room runs its body through io on a separate thread. setUp sets
 * the app context and opens the guide store before each test, because the m3u test also refreshes
 * the guide.
 */
package app.iptv

import androidx.test.core.app.ApplicationProvider
import app.background.BackgroundTask
import app.background.SavedList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class SourceRepositoryTest {
    @Before
    fun setUp() {
        SourceRepository.appContext = ApplicationProvider.getApplicationContext()
        EpgRepository.open(SourceRepository.appContext!!)
    }

    // Room refuses queries on the main thread, which is the thread Robolectric runs tests on.
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

    /**
     * table and extra are pasted into the SQL text, and listId is bound as the only argument. The
     * cursor is closed by use after reading the single count.
     */
    private fun count(table: String, listId: String, extra: String = "") = SourceRepository.database().openHelper
        .readableDatabase.query("SELECT COUNT(*) FROM $table WHERE listId = ? $extra", arrayOf<Any?>(listId))
        .use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun m3uListSyncsChannelsWithTheirGroupsAndGuide() = io {
        val list = SavedList("M", "M3U", "m3u", null, null, null, "${IptvProvider.base}/playlist.m3u", null)
        // A live sync of the playlist stores 5 channels, one of them flagged adult, and the
        // categories come back in the order asserted below.
        SourceRepository.refresh(list, "live", true)
        assertEquals(5, count("live_channel", "M"))
        assertEquals(1, count("live_channel", "M", "AND adult = 1"))
        assertEquals(listOf("Notícias", "Desporto", "Adultos XXX"), SourceRepository.loadCategories(list, "live", false).map { it.name })
        EpgRepository.refreshFromXmltv(list)
        assertNotNull(EpgRepository.nowAndNext("M", "0").first)
    }

    @Test
    fun xtreamAccountSyncsLiveFilmsAndSeriesAndAResyncKeepsOneRowEach() = io {
        val list = SavedList("X", "Xtream", "xtream", IptvProvider.base, "demo", "demo123", null, null)
        for (kind in listOf("live", "vod", "series")) SourceRepository.refresh(list, kind, true)
        val db = SourceRepository.database().openHelper.writableDatabase
        // The existing film 1001 is renamed and an extra row 9 is inserted, so the resync below
        // must overwrite the first and must not keep the second.
        db.execSQL("UPDATE vod_item SET name = 'x' WHERE streamId = '1001'")
        db.execSQL("INSERT INTO vod_item (listId, streamId, name, url, added, rating, adult, gen) VALUES ('X', '9', 'y', 'u', 0, '', 0, 0)")
        SourceRepository.refresh(list, "vod", true)
        assertEquals(0, count("vod_item", "X", "AND name = 'x'"))
        assertEquals(5, count("live_channel", "X"))
        assertEquals(1, count("live_channel", "X", "AND adult = 1"))
        // With three films on the server, a total of 3 rows means row 9 is gone and no film is
        // stored twice. The film URL is built from the server, the user, the password and streamId
        // 1002.
        assertEquals(3, count("vod_item", "X"))
        assertEquals(1, count("vod_item", "X", "AND url = '${IptvProvider.base}/movie/demo/demo123/1002.mkv'"))
        // recentSeries lists series 5002 before 5001.
        assertEquals(listOf("5002", "5001"), SourceRepository.recentSeries(list, false).map { it.id })
        // One sync_state row is kept for each of the three kinds synced.
        assertEquals(3, count("sync_state", "X"))
    }

    @Test
    fun removingAListDeletesItsRows() = io {
        val list = SavedList("R", "M3U", "m3u", null, null, null, "${IptvProvider.base}/playlist.m3u", null)
        SourceRepository.refresh(list, "live", true)
        // After BackgroundTask runs for list R, none of R's rows remain in the channel, category
        // or sync-state tables.
        BackgroundTask(SourceRepository.database(), 4, "R").run()
        assertEquals(listOf(0, 0, 0), listOf("live_channel", "category", "sync_state").map { count(it, "R") })
    }

    @Test
    fun wrongPasswordFailsWithTheServersStatus() {
        val list = SavedList("B", "Xtream", "xtream", IptvProvider.base, "demo", "wrong", null, null)
        // Unlike the other tests, this one calls refresh on the test thread. The server's 401
        // reaches the caller as an HttpStatusException with the message "HTTP 401".
        assertEquals("HTTP 401", assertThrows(HttpStatusException::class.java) { SourceRepository.refresh(list, "live", true) }.message)
    }

    @Test
    fun savedEpisodesComeBackInSeasonAndEpisodeOrder() = io {
        val list = SavedList("E", "Xtream", "xtream", IptvProvider.base, "demo", "demo123", null, null)
        fun ep(id: String, season: Int, number: Int) = Episode(id, "T$id", "u$id", "s1", season, number, 0)
        // The seasons are saved as 2 and then 1, and season 1 is saved with episode 2 before
        // episode 1.
        SourceRepository.saveEpisodes(list, "s1", listOf(Season("2", listOf(ep("b", 2, 1))), Season("1", listOf(ep("a", 1, 2), ep("c", 1, 1)))))
        // The episodes load in season order and then episode order: c (1,1), a (1,2), b (2,1).
        assertEquals(listOf("c", "a", "b"), SourceRepository.loadEpisodes("E", "s1").map { it.id })
    }
}
