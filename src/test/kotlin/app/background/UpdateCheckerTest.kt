/*
 * Starts a Java process from stubs/mirrors that serves version.json and an APK file, then checks
 * that UpdateChecker.parseUpdateInfo turns the served entry into the APK address, the notes in the
 * requested language and the file's SHA-256. The process is started once for the class and
 * destroyed after all tests.
 */
package app.background

import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class UpdateCheckerTest {
    companion object {
        private lateinit var mirror: Process
        lateinit var base: String

        /** Starts the update-mirror stand-in (stubs/mirrors) and points MIRROR_URLS at it. */
        @BeforeClass @JvmStatic fun startMirror() {
            val java = File(System.getProperty("java.home"), "bin/java").path
            // Runs the single-file source with port argument 0; its first output line is read as
            // the base address, which must end in a slash for the concatenations below.
            mirror = ProcessBuilder(java, "stubs/mirrors/Mirror.java", "0").start()
            base = mirror.inputStream.bufferedReader().readLine()
        }

        @AfterClass @JvmStatic fun stopMirror() { mirror.destroy() }
    }

    @Test
    fun mirrorEntryGivesTheApkAddressTheNotesInTheLanguageAndTheFilesHash() {
        UpdateChecker.MIRROR_URLS = listOf(base)
        val root = JSONObject(UpdateChecker.fetchText("${UpdateChecker.MIRROR_URLS[0]}version.json"))
        val info = UpdateChecker.parseUpdateInfo(base, root, "pt")!!
        assertEquals(900L, info.versionCode)
        assertEquals("${base}melito-900.apk", info.apkUrl)
        assertEquals("Correções e melhorias.", info.notes)
        val apk = File("stubs/mirrors/files/melito-900.apk").readBytes()
        // The expected value is the lowercase hex SHA-256 of the APK file on disk.
        assertEquals(MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }, info.sha256)
        // With an empty sha256 the entry is rejected and null comes back; the copy through
        // toString leaves root unchanged.
        assertNull(UpdateChecker.parseUpdateInfo(base, JSONObject(root.toString()).put("sha256", ""), "pt"))
    }
}
