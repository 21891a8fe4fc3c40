/*
 * Checks that the programme guide stays in step with list syncs. The first test starts an
 * asynchronous sync of all lists and waits on SourceRepository.syncTick. The second test fills the
 * guide from a good address, then points the same list at a local HTTP server that sends half the
 * file, and then at that server after it has been shut down. The stored programmes must survive
 * both failures.
 */
package app.iptv

import androidx.test.core.app.ApplicationProvider
import app.background.SavedList
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuideRefreshTest {
    @Test
    fun aListSyncRefreshesItsGuideFromTheServersXmltv() {
        SourceRepository.appContext = ApplicationProvider.getApplicationContext()
        EpgRepository.open(SourceRepository.appContext!!)
        val list = SavedList("G1", "Teste", "xtream", IptvProvider.base, "demo", "demo123", null, null)
        // The tick is read before the sync starts, so any change afterwards means a sync has
        // finished.
        val tick = SourceRepository.syncTick.value
        SourceRepository.refreshAll(listOf(list))
        val deadline = System.currentTimeMillis() + 60_000
        // This polls every 100 ms for up to 60 s; on timeout the loop just ends, and the
        // assertions below report the failure.
        while (SourceRepository.syncTick.value == tick && System.currentTimeMillis() < deadline) Thread.sleep(100)
        // The sync saved the channel map, GuideRefreshJob refreshed the guide and released the list.
        assertTrue("G1" !in SourceRepository.activeSyncs)
        assertNotNull(EpgRepository.nowAndNext("G1", "101").first)
    }

    // A truncated download, then the same address with its server gone (a closed port), keep the guide.
    @Test
    fun aTruncatedOrUnreachableGuideLeavesTheEarlierGuideInPlace() {
        EpgRepository.open(ApplicationProvider.getApplicationContext())
        // The list has only a guide address and no playlist, so refreshFromXmltv is the only thing
        // that writes programmes for T1.
        EpgRepository.saveChannelMap("T1", arrayListOf(MapRow("101", "news.pt", 0)), null)
        val good = "${IptvProvider.base}/xmltv.php?username=demo&password=demo123&gzip=1"
        EpgRepository.refreshFromXmltv(SavedList("T1", "Teste", "m3u", null, null, null, null, good))
        val before = EpgRepository.queryProgrammes("T1", "101", 0, Long.MAX_VALUE)
        assertTrue(before.isNotEmpty())
        // The good response body is read whole, so that the local server can send exactly its
        // first half.
        val bytes = URL(good).readBytes()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A length of 0 in sendResponseHeaders means a chunked response, so the client gets a
            // 200 with no length to check against and the data simply stops halfway.
            createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write(bytes, 0, bytes.size / 2) } }
            start()
        }
        val broken = SavedList("T1", "Teste", "m3u", null, null, null, null, "http://127.0.0.1:${server.address.port}/guia.xml.gz")
        // The server is stopped in finally, so its port is closed even if the refresh throws; the
        // test expects both calls to return normally.
        try {
            EpgRepository.refreshFromXmltv(broken)
        } finally {
            server.stop(0)
        }
        assertEquals(before, EpgRepository.queryProgrammes("T1", "101", 0, Long.MAX_VALUE))
        // The same address now has nothing listening on it, so the download fails at connection
        // time.
        EpgRepository.refreshFromXmltv(broken)
        assertEquals(before, EpgRepository.queryProgrammes("T1", "101", 0, Long.MAX_VALUE))
    }
}
