package com.qualario.tv

import android.app.Application
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.background.Logger2
import app.background.UpdateChecker
import app.guide.cache.HomeContent
import com.qualario.tv.data.AppRepository
import com.qualario.tv.data.AppState
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

// HomeContent (not opened from an intent) checks the update mirrors' stand-in, offers the newer version and installs it.
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    companion object {
        private val mirrors = mutableListOf<Process>()

        private fun mirror(vararg args: String): String {
            val java = File(System.getProperty("java.home"), "bin/java").path
            val process = ProcessBuilder(java, "stubs/mirrors/Mirror.java", "0", *args).start().also { mirrors += it }
            return process.inputStream.bufferedReader().readLine()
        }

        lateinit var good: String
        lateinit var bad: String

        @BeforeClass @JvmStatic fun startMirrors() { good = mirror(); bad = mirror("--bad-sha") }

        @AfterClass @JvmStatic fun stopMirrors() { mirrors.forEach { it.destroy() } }
    }

    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun home(mirror: String): ActivityScenario<MainActivity> {
        UpdateChecker.MIRROR_URLS = listOf(mirror)
        Logger2.baseUrl = "http://127.0.0.1:9/"
        return ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            activity.setContent {
                val repository: AppRepository = viewModel()
                HomeContent(repository, false, null, null, AppState.Active("ABCD-2345", "mensal"), emptyList(), emptyList())
            }
        }
    }

    private fun waitFor(text: String) = rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun newerVersionIsOfferedDownloadedCheckedAndHandedToTheInstaller() {
        home(good).use {
            waitFor(app.getString(R.string.update_available, "9.0.0"))
            rule.onNodeWithText(app.getString(R.string.install)).performClick()
            var intent: Intent? = null
            rule.waitUntil(20_000) { intent = shadowOf(app).nextStartedActivity; intent != null }
            assertEquals(Intent.ACTION_VIEW, intent!!.action)
            assertEquals("content://com.qualario.tv.fileprovider/updates/update.apk", intent!!.data.toString())
            assertEquals("application/vnd.android.package-archive", intent!!.type)
            assertArrayEquals(File("stubs/mirrors/files/melito-900.apk").readBytes(), File(app.cacheDir, "update.apk").readBytes())
        }
    }

    @Test
    fun wrongHashShowsTheFailure() {
        home(bad).use {
            waitFor(app.getString(R.string.install))
            rule.onNodeWithText(app.getString(R.string.install)).performClick()
            waitFor(app.getString(R.string.update_failed))
            assertEquals(null, shadowOf(app).nextStartedActivity)
        }
    }
}
