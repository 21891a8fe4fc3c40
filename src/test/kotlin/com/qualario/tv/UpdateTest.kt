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
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

// HomeContent (not opened from an intent) checks the update mirrors' stand-in, offers the newer version and installs it.
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    companion object {
        private val mirrors = mutableListOf<Process>()

        private fun mirror(vararg args: String): String {
            val java = File(System.getProperty("java.home"), "bin/java").path
            val process = ProcessBuilder(java, "stubs/mirrors/Mirror.java", "0", *args).start().also { mirrors += it }
            val out = process.inputStream.bufferedReader()
            return out.readLine().also { base -> thread(isDaemon = true) { out.forEachLine { served += base + it } } }
        }

        /** What each stand-in has served, as base address + path. */
        private val served = CopyOnWriteArrayList<String>()

        /** A data folder for a stand-in: a copy of the APK with this release.json. */
        private fun folder(release: String): File = Files.createTempDirectory("mirror").toFile().also {
            File("stubs/mirrors/files/melito-900.apk").copyTo(File(it, "melito-900.apk"))
            File(it, "release.json").writeText(release)
        }

        lateinit var good: String
        lateinit var bad: String

        @BeforeClass @JvmStatic fun startMirrors() { good = mirror(); bad = mirror("--bad-sha") }

        @AfterClass @JvmStatic fun stopMirrors() { mirrors.forEach { it.destroy() } }
    }

    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun home(vararg mirror: String): ActivityScenario<MainActivity> {
        UpdateChecker.MIRROR_URLS = mirror.toList()
        Logger2.baseUrl = "http://127.0.0.1:9/"
        // The installed build's what's-new was seen (it would hide the update dialog).
        app.getSharedPreferences("melito_prefs", 0).edit().putLong("seen_version", app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode).commit()
        return ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            activity.setContent {
                val repository: AppRepository = viewModel()
                HomeContent(repository, false, null, null, AppState.Active("ABCD-2345", "mensal"), emptyList(), emptyList())
            }
        }
    }

    private fun waitFor(text: String) = rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    // The first mirror's file no longer matches the hash it lists (damaged after the listing); the second one's does.
    // One test only goes as far as the installer: FileProvider keeps the first test's cache folder for good.
    @Test
    fun newerVersionIsOfferedDownloadedCheckedAndHandedToTheInstaller() {
        val dir = folder(File("stubs/mirrors/files/release.json").readText())
        val damaged = mirror(dir.path)
        File(dir, "melito-900.apk").appendText("x")
        home(damaged, good).use {
            waitFor(app.getString(R.string.update_available, "9.0.0"))
            rule.onNodeWithText(app.getString(R.string.install)).performClick()
            var intent: Intent? = null
            rule.waitUntil(20_000) { intent = shadowOf(app).nextStartedActivity; intent != null }
            assertEquals(Intent.ACTION_VIEW, intent!!.action)
            assertEquals("content://com.qualario.tv.fileprovider/updates/update.apk", intent!!.data.toString())
            assertEquals("application/vnd.android.package-archive", intent!!.type)
            assertArrayEquals(File("stubs/mirrors/files/melito-900.apk").readBytes(), File(app.cacheDir, "update.apk").readBytes())
            assertTrue(damaged + "melito-900.apk" in served)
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

    // A beta listed for another install and a rollout bucket outside the percentage offer nothing: the next mirror's 9.0.0 is offered, not 9.5.0.
    @Test
    fun aBetaForAnotherInstallOrARolloutBucketOutsideIsNotOffered() {
        for (release in listOf("""{"versionCode": 700, "versionName": "7.0.0", "beta": {"versionCode": 950, "versionName": "9.5.0"}, "beta_devices": ["000000000000"]}""",
            """{"versionCode": 950, "versionName": "9.5.0", "rollout": 0}""")) {
            home(mirror(folder(release).path), good).use {
                waitFor(app.getString(R.string.update_available, "9.0.0"))
                assertEquals(0, rule.onAllNodesWithText(app.getString(R.string.update_available, "9.5.0")).fetchSemanticsNodes().size)
            }
        }
    }

    // The installed build (its "what's new" already seen) is newer than the mirror's 9.0.0: once the mirror has answered, no dialog comes.
    @Test
    fun anOlderVersionIsNotOffered() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 950L
        home(good).use {
            rule.waitUntil(20_000) { good + "version.json" in served }
            Thread.sleep(1_000)
            rule.waitForIdle()
            assertEquals(0, rule.onAllNodesWithText(app.getString(R.string.update_available, "9.0.0")).fetchSemanticsNodes().size)
        }
    }
}
