/*
 * Fills the guide store from the XMLTV feed of the test IPTV server for list L1, then reads it
 * back as now and next, as a past range, and after a download the server refuses.
 */
package app.iptv

import androidx.test.core.app.ApplicationProvider
import app.background.SavedList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpgRepositoryTest {
    /**
     * Builds an xtream list L1 on the test server; only the password and the optional guide
     * address vary between calls.
     */
    private fun list(password: String, epgUrl: String? = null) =
        SavedList("L1", "Teste", "xtream", IptvProvider.base, "demo", password, null, epgUrl)

    @Test
    fun xmltvRefreshStoresTheGuideAndGivesNowAndNext() {
        EpgRepository.open(ApplicationProvider.getApplicationContext())
        // Channel 101 maps to guide id news.pt, and 202 maps to none, so only 101 can get
        // programmes.
        EpgRepository.saveChannelMap("L1", arrayListOf(MapRow("101", "news.pt", 3), MapRow("202", "none", 0)), null)
        EpgRepository.refreshFromXmltv(list("demo123", "${IptvProvider.base}/xmltv.php?username=demo&password=demo123&gzip=1"))
        val (now, next) = EpgRepository.nowAndNext("L1", "101")
        assertNotNull(now)
        // The next programme starts exactly when the current one stops.
        assertEquals(now!!.stop, next!!.start)
        // Archive channel: programmes from the 6 h before now are kept too.
        val past = EpgRepository.queryProgrammes("L1", "101", System.currentTimeMillis() - 6 * 3600_000L, System.currentTimeMillis())
        // At least 12 programmes in 6 hours is one every 30 minutes.
        assertTrue(past.size >= 12)
        // A refused download leaves the stored guide in place.
        EpgRepository.refreshFromXmltv(list("wrong"))
        assertEquals(now, EpgRepository.nowAndNext("L1", "101").first)
    }
}
