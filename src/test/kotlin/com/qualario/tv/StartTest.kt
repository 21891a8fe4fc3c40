package com.qualario.tv

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.background.Logger2
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The program from MelitoApplication and MainActivity against the backend stand-in, which refuses every device, on a TV-sized screen.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class StartTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Returns the matching nodes after the wait, so a caller can pick one, for example the last.
     */
    private fun waitFor(text: String): SemanticsNodeInteractionCollection {
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        return rule.onAllNodesWithText(text)
    }

    // The code the stand-in gives the install id the app sent it.
    private fun deviceCode(backend: BackendStandIn): String {
        // The log is read as a JSON array of objects with a kind and a body. first() throws if the
        // app has not yet sent device/status, so callers use this only after a status screen
        // appeared.
        val log = JSONArray(backend.log())
        val sent = (0 until log.length()).map { log.getJSONObject(it) }.first { it.getString("kind") == "device/status" }.getJSONObject("body")
        return JSONObject(backend.post("device/status", JSONObject().put("install_id", sent.getString("install_id")).toString())).getString("device_code")
    }

    @Test
    fun refusedDeviceSeesItsDeviceCode() {
        BackendStandIn().use { backend ->
            Logger2.baseUrl = backend.url
            ActivityScenario.launch(MainActivity::class.java).use {
                waitFor(context.getString(R.string.subscription_ended))
                // A new install first shows what's new in its version, over the rest.
                waitFor(context.getString(R.string.whats_new_title))
                // Several nodes may read OK, so the last one is clicked.
                rule.onAllNodesWithText(context.getString(R.string.ok)).onLast().performClick()
                rule.waitUntil(20_000) { rule.onAllNodesWithText(context.getString(R.string.whats_new_title)).fetchSemanticsNodes().isEmpty() }
                // Prints the unmerged semantics tree to standard output for inspection and asserts
                // nothing.
                println(rule.onRoot(useUnmergedTree = true).printToString())
                // With -Drobolectric.graphicsMode=NATIVE (Robolectric draws natively on Linux x86_64 only) the screen is saved too.
                if (System.getProperty("robolectric.graphicsMode") == "NATIVE") it.onActivity { a ->
                    val view = a.window.decorView
                    // Draws the decor view into an ARGB bitmap of its own size and writes it as a
                    // PNG at quality 100 under target/, relative to the working directory.
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    File("target/start-screen.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
                }
                waitFor(deviceCode(backend))
                assertTrue(backend.log().contains("device/status"))
            }
            // Seen once: the next start goes without it.
            ActivityScenario.launch(MainActivity::class.java).use {
                waitFor(deviceCode(backend))
                rule.onNodeWithText(context.getString(R.string.whats_new_title)).assertDoesNotExist()
            }
        }
    }

    @Test
    fun unreachableBackendShowsTheErrorAndRetryBringsTheRefusal() {
        val port = ServerSocket(0).use { it.localPort }
        Logger2.baseUrl = "http://127.0.0.1:$port/"
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor(context.getString(R.string.server_unreachable))
            BackendStandIn(port).use { backend ->
                rule.onNodeWithText(context.getString(R.string.retry)).performSemanticsAction(SemanticsActions.OnClick)
                waitFor(context.getString(R.string.subscription_ended))
                waitFor(deviceCode(backend))
            }
        }
    }

    @Test
    fun activeReplyWithoutAValidLicenceTokenIsNotLetIn() {
        // A server that claims an active licence with a token nobody signed.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path gets the same 200 reply, so each request the app makes sees the active claim.
        // The content length is the byte count of the UTF-8 body.
        server.createContext("/") { exchange ->
            val body = """{"state":"active","kind":"mensal","device_code":"AAAA-BBBB","token":"e30.eyJzdWIiOiJBQUFBLUJCQkIifQ.c2ln"}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        Logger2.baseUrl = "http://127.0.0.1:${server.address.port}/"
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                // The app must show licence_invalid and never the active subscription text.
                waitFor(context.getString(R.string.licence_invalid))
                rule.onNodeWithText(context.getString(R.string.subscription_active)).assertDoesNotExist()
            }
        } finally {
            // stop(0) closes the server without waiting for open exchanges, and runs even when an
            // assertion fails.
            server.stop(0)
        }
    }
}
