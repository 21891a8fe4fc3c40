/*
 * Checks which release the update check offers, depending on the beta_devices list. Each call to
 * offered writes a release.json with stable 900 and beta 950 into a new temporary folder and
 * serves that folder from a separate java process. It then makes that server the only mirror, runs
 * one check and stops the process, so the two calls in the test never share a server or a folder.
 */
package app.guide.cache

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.background.AppStateStore
import app.common.helpers.AppUtils
import com.qualario.tv.FakeAndroidKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files
import app.background.UpdateChecker as Mirrors

// The beta entry goes only to an install whose id hash the mirror lists in beta_devices; the others get the stable one.
@RunWith(RobolectricTestRunner::class)
class UpdateChoiceTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Returns the versionCode of the entry the check offers, or null when it offers none.
     */
    private fun offered(betaDevices: String): Long? {
        val dir = Files.createTempDirectory("mirror").toFile()
        File("stubs/mirrors/files/melito-900.apk").copyTo(File(dir, "melito-900.apk"))
        // betaDevices is pasted raw into the JSON array, so callers must pass values that are
        // already quoted JSON strings.
        File(dir, "release.json").writeText("""{"versionCode": 900, "versionName": "9.0.0", "rollout": 100,
            "beta": {"versionCode": 950, "versionName": "9.5.0"}, "beta_devices": [$betaDevices]}""")
        val java = File(System.getProperty("java.home"), "bin/java").path
        // The mirror process prints its address as its first output line, and readLine below
        // blocks until it does.
        val mirror = ProcessBuilder(java, "stubs/mirrors/Mirror.java", "0", dir.path).start()
        try {
            // MIRROR_URLS belongs to app.background.UpdateChecker, imported as Mirrors, and is set
            // before the run so that the check reads only this mirror.
            Mirrors.MIRROR_URLS = listOf(mirror.inputStream.bufferedReader().readLine())
            return runBlocking { UpdateChecker(ctx).run() }?.versionCode
        } finally { mirror.destroy() }
    }

    @Test
    fun betaOnlyForAListedInstall() {
        // The in-memory keystore provider is added before AppStateStore reads the install id.
        FakeAndroidKeyStore.install()
        val hash = AppUtils.installIdHash(AppStateStore(ctx).getInstallId())
        assertEquals(950L, offered("\"$hash\""))
        // With only another value listed, the same install falls back to the stable 900.
        assertEquals(900L, offered("\"000000000000\""))
    }
}
