/*
 * The update mirrors: their base addresses (asset update_mirrors.txt, one per line, each ending
 * in "/"), the HTTP client for version.json and the APK (ServiceFactory 3), and the reader of one version.json
 * entry. app.guide.cache.UpdateChecker walks the mirrors and picks the version for this install.
 */
package app.background

import android.content.Context
import app.guide.cache.ServiceFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException

/** One version.json entry; altUrls: the same APK file on the other mirrors. */
data class UpdateInfo(
    val versionCode: Long,
    val versionName: String,
    val apkUrl: String,
    val notes: String,
    val sha256: String,
    val altUrls: List<String>,
)

typealias AvailableUpdate = UpdateInfo

object UpdateChecker {
    @Suppress("UNCHECKED_CAST")
    @JvmField val HTTP_CLIENT = lazy(ServiceFactory(3)) as Lazy<OkHttpClient>

    var MIRROR_URLS: List<String> = emptyList()
        get() {
            if (field.isEmpty()) field = runCatching {
                Logger2.context!!.assets.open("update_mirrors.txt").bufferedReader().readLines()
                    .map { it.trim() }.filter { it.isNotEmpty() }.map { if (it.endsWith("/")) it else "$it/" }
            }.getOrDefault(emptyList())
            return field
        }

    fun fetchText(url: String): String {
        val request = Request.Builder().url(url).build()
        HTTP_CLIENT.value.newCall(request).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
            return resp.body!!.string()
        }
    }

    /** Null when the entry lacks a version code, an APK or its SHA-256; notes follow [lang]. */
    fun parseUpdateInfo(baseUrl: String, obj: JSONObject, lang: String): UpdateInfo? {
        val code = obj.optLong("versionCode", 0L)
        val apk = obj.optString("apkUrl")
        val sha = obj.optString("sha256")
        if (code <= 0L || apk.isEmpty() || sha.isEmpty()) return null
        val notes = obj.optJSONObject("notes")?.let { it.optString(lang).ifEmpty { it.optString("en") } }
            ?: obj.optString("notes")
        return UpdateInfo(code, obj.optString("versionName"), if ("://" in apk) apk else baseUrl + apk, notes, sha, emptyList())
    }
}
