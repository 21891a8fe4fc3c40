package app.iptv

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.test.core.app.ApplicationProvider
import app.background.SavedList
import app.guide.cache.ActionRunnable
import app.player.DeferredAction
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A list on a stand-in with a self-signed certificate fails with the certificate offered for trust; trusted
// (DeferredAction kind 1) it syncs; forgotten (ActionRunnable 2) it fails again.
@RunWith(RobolectricTestRunner::class)
class TrustedCertificateTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val list = SavedList("T", "TLS", "m3u", null, null, null, "${TlsIptvProvider.base}/playlist.m3u", null)

    private fun sync() = Executors.newSingleThreadExecutor().submit(Callable { SourceRepository.refresh(list, "live", true) }).get()

    private fun failure(): Throwable? = try { sync(); null } catch (e: ExecutionException) { e }

    private fun untrusted() = generateSequence(failure()) { it.cause }.filterIsInstance<UntrustedCert>().first()

    @Test
    fun selfSignedServerIsRefusedTrustedThenForgotten() {
        SourceRepository.appContext = context
        EpgRepository.open(context)
        val cert = untrusted()
        var trusted = false
        DeferredAction(context, "127.0.0.1", cert, { trusted = true }).invoke()
        assertTrue(trusted)
        sync()
        val count = SourceRepository.database().openHelper.readableDatabase
            .query("SELECT COUNT(*) FROM live_channel WHERE listId = 'T'").use { it.moveToFirst(); it.getInt(0) }
        assertEquals(5, count)
        val counter = mutableIntStateOf(1)
        ActionRunnable(context, 2, counter).invoke()
        assertEquals(0, counter.intValue)
        // The TLS session may be resumed without the trust manager: the hostname check refuses it then.
        assertNotNull(failure())
    }
}
