/*
 * Tests that crash and problem reports reach an HTTP backend with addresses, IPs and credentials
 * masked. backend starts a local JDK HttpServer and points Logger2.baseUrl at it, and each test
 * reads the posted JSON bodies from the returned queue. A crash is only recorded by CrashHandler;
 * it is sent later, when StartupTask runs.
 */
package app.background

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /** A backend that takes problem reports; returns the bodies it received. */
    private fun backend(): LinkedBlockingQueue<String> {
        val bodies = LinkedBlockingQueue<String>()
        // Port 0 lets the system choose a free port, which is read back from server.address below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The body is queued before replying; a length of -1 sends 200 with no response body.
        server.createContext("/problem-report") { ex ->
            bodies.add(ex.requestBody.readBytes().decodeToString()); ex.sendResponseHeaders(200, -1); ex.close()
        }
        server.start()
        Logger2.baseUrl = "http://127.0.0.1:${server.address.port}"
        return bodies
    }

    @Test
    fun crashIsLoggedHandedToThePreviousHandlerAndSentAtTheNextStart() {
        val bodies = backend()
        var handed: Throwable? = null
        val error = IllegalStateException("boom at http://panel.example.com:8080/live/ana/segredo/1.ts")
        // The lambda stands as the previous handler: it must receive the same Throwable, which
        // assertSame checks.
        CrashHandler(ctx) { _, e -> handed = e }.uncaughtException(Thread.currentThread(), error)
        assertSame(error, handed)
        assertTrue(AppLogger.buffer.last().contains("[falha] java.lang.IllegalStateException: boom"))
        // Running the start task is what posts the pending crash; afterwards the crash.pending
        // file must be gone.
        StartupTask(ctx, 0).run()
        val sent = JSONObject(bodies.poll(10, TimeUnit.SECONDS)!!)
        assertEquals("crash", sent.getString("tag"))
        assertEquals("1.0", sent.getString("app_version"))
        // The trace must hold neither the host nor the credential segment of the address in the
        // exception message.
        assertFalse(sent.getString("trace"), sent.getString("trace").contains("segredo") || sent.getString("trace").contains("panel"))
        assertFalse(File(ctx.filesDir, "crash.pending").exists())
    }

    @Test
    fun problemReportReachesTheBackendWithoutAddressesOrCredentials() {
        val bodies = backend()
        Logger2.context = ctx
        // Needs Logger2.context set first. The expected trace shows the whole URL replaced by
        // <url> and the IP by <ip>.
        Logger2.report("epg", java.io.IOException("GET http://x.tv/xmltv.php?username=ana&password=segredo from 10.0.0.7 failed"))
        val trace = JSONObject(bodies.poll(10, TimeUnit.SECONDS)!!).getString("trace")
        assertTrue(trace, trace.startsWith("java.io.IOException: GET <url> from <ip> failed"))
    }
}
