/*
 * Loads a channel's programme guide in two ways. The first test fetches the short EPG from the
 * server and lets ScrollToLiveItemContinuation fill a guide state and a live index. The second
 * test stores the guide from XMLTV first and then asks with a wrong password, so the entries must
 * come from the store. Both tests check titles against the same five known titles.
 */
package app.player

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.background.ActionFunction
import app.background.SavedList
import app.iptv.Channel
import app.iptv.EpgEntry
import app.iptv.EpgRepository
import app.iptv.IptvProvider
import app.iptv.MapRow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpgLoaderTest {
    /**
     * Channel 101 uses guide id news.pt, matching the channel map that the fallback test saves.
     */
    private val channel = Channel("101", "Canal Notícias", null, null, "", "news.pt", 3)
    private val titles = setOf("Jornal", "Reportagem", "Debate", "Documentário", "Resumo")

    private fun list(password: String) = SavedList("E1", "Teste", "xtream", IptvProvider.base, "demo", password, null, null)

    @Before
    fun setUp() = EpgRepository.open(ApplicationProvider.getApplicationContext())

    @Test
    fun shortEpgFromTheServerWithDecodedTitlesPointsTheLiveIndexAtTheLastArchivedEntry() = runBlocking {
        val guide = mutableStateOf(emptyList<EpgEntry>())
        val liveIndex = mutableIntStateOf(0)
        // After this call, guide holds the fetched entries and liveIndex points into them.
        ScrollToLiveItemContinuation({ epgFetchContinuation(list("demo123"), it) }, listOf(channel),
            mutableStateOf(true), guide, liveIndex, mutableIntStateOf(0))
        val entries = guide.value
        assertTrue(entries.isNotEmpty() && entries.all { it.title in titles && it.durationMin == 30 })
        // The server marks the programmes already over on an archive channel; the index is the last of them.
        assertEquals(entries.indexOfLast { it.hasArchive }, liveIndex.intValue)
        // liveIndex + 1 must exist and have no archive, so the live entry is the last archived one
        // and not the end of the list.
        assertTrue(liveIndex.intValue > 0 && !entries[liveIndex.intValue + 1].hasArchive)
        // Its catch-up address takes the entry's start and its length in minutes.
        val url = ActionFunction(1, list("demo123")).invoke(channel, entries[liveIndex.intValue]) as String
        // The address takes the form base/timeshift/user/password/length in minutes/start as
        // yyyy-MM-dd:HH-mm/stream id .ts, with a length of 30 here.
        assertTrue(url, url.matches(Regex("${Regex.escape(IptvProvider.base)}/timeshift/demo/demo123/30/\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d/101\\.ts")))
    }

    @Test
    fun aRefusedServerFallsBackToTheStoredGuide() {
        EpgRepository.saveChannelMap("E1", arrayListOf(MapRow("101", "news.pt", 3)), null)
        // The guide is stored with the right password first, so the wrong one below can only be
        // answered from the store.
        EpgRepository.refreshFromXmltv(list("demo123"))
        // LoadSectionCoroutine reads the guide through SourceRepository.loadEpg, which runs EpgLoader.
        @Suppress("UNCHECKED_CAST")
        val entries = LoadSectionCoroutine(list("wrong"), channel, null).invokeSuspend(Unit) as List<EpgEntry>
        // Entries from the store have the known titles but no raw start and no length, which sets
        // them apart from the 30-minute entries the server sends.
        assertTrue(entries.isNotEmpty() && entries.all { it.title in titles && it.startRaw == "" && it.durationMin == 0 })
    }
}
