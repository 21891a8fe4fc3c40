/*
 * Downloads the update APK to update.apk in the cache directory, trying the main URL and then each
 * alternative in turn. Returns the first file whose SHA-256 matches update.sha256. The file is
 * hashed while it is written, so it never has to be read back. Any error or mismatch deletes the
 * partial file before the next URL; null means every URL failed.
 */
package app.guide.cache

import android.content.Context
import app.background.UpdateChecker as BackgroundUpdateChecker
import app.background.UpdateInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

// ── Download do APK com verificação SHA-256 ──────────────────────────────────
class ApkDownloader(private val context: Context, private val update: UpdateInfo) {
    suspend fun run(): File? {
        val dest = File(context.cacheDir, "update.apk")
        for (url in listOf(update.apkUrl) + update.altUrls) {
            try {
                // Removes a file left by an earlier attempt so that each URL starts from an empty
                // file.
                if (dest.exists()) dest.delete()
                val builder = BackgroundUpdateChecker.HTTP_CLIENT.value.newBuilder()
                builder.readTimeout(120L, TimeUnit.SECONDS)
                val client = builder.build()
                val request = okhttp3.Request.Builder()
                request.url(url)
                // A non-success response is thrown as an IOException, which the outer catch turns
                // into deleting the file and trying the next URL.
                client.newCall(request.build()).execute().use { resp ->
                    if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
                    val body = resp.body ?: throw IOException("vazio")
                    val digest = MessageDigest.getInstance("SHA-256")
                    body.source().inputStream().use { inp -> FileOutputStream(dest).use { out ->
                        val buf = ByteArray(65_536); var n: Int
                        // read returns -1 at end of stream. Each chunk of up to 64 KiB is both
                        // written and fed to the digest.
                        while (inp.read(buf).also { n = it } >= 0) { out.write(buf, 0, n); digest.update(buf, 0, n) }
                    }}
                    // Each byte becomes two lowercase hex digits; for example, 10 gives 0a and -1
                    // gives ff.
                    val hash = digest.digest().joinToString("") { "%02x".format(it) }
                    // The comparison ignores case, so an uppercase hash in version.json still
                    // matches.
                    if (!hash.equals(update.sha256, ignoreCase = true)) throw IOException("sha256")
                    return dest
                }
            } catch (_: Exception) { dest.delete() }
        }
        return null
    }
}
