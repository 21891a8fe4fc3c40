/*
 * Asks every update mirror for its version.json and lets sampleBucket choose the
 * stable entry, the beta entry or nothing for this install. It keeps the highest version code
 * found across all mirrors. The current version, install id hash and language are read once before
 * the loop and shared by every mirror. The result carries the winner's APK URL, plus the same file
 * name on every other mirror as fallbacks, or null when no mirror yields a choice.
 */
package app.guide.cache

import android.content.Context
import android.os.Build
import app.background.AppStateStore
import app.background.UpdateChecker as BackgroundUpdateChecker
import app.background.UpdateInfo
import app.common.helpers.AppUtils
import app.common.helpers.sampleBucket
import org.json.JSONObject
import java.util.Locale

// ── Verifica atualização
class UpdateChecker(private val context: Context) {
    suspend fun run(): UpdateInfo? {
        val mirrors = BackgroundUpdateChecker.MIRROR_URLS
        // If the package info can't be read, the current version becomes Long.MAX_VALUE. It is
        // capped at Int.MAX_VALUE before pickVersionCode sees it.
        val current = try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
        } catch (_: Exception) { Long.MAX_VALUE }
        // A failed read gives an empty id. That leaves idHash empty, so isBeta is false, and
        // pickVersionCode receives the fallback id instead.
        val installId = try { AppStateStore(context).getInstallId() } catch (_: Throwable) { "" }
        val idHash = if (installId.isNotEmpty()) AppUtils.installIdHash(installId) else ""
        // The app_lang preference is used when it is set and non-empty; otherwise the device
        // locale's language is used.
        val lang = (context.getSharedPreferences("melito_prefs", Context.MODE_PRIVATE)
            .getString("app_lang", "") ?: "")
            .ifEmpty { Locale.getDefault().language }
        var best: UpdateInfo? = null
        for (baseUrl in mirrors) {
            // A mirror that fails to fetch or parse is skipped and the loop moves on.
            try {
                // Cache buster por janela de 10 min
                val root = JSONObject(BackgroundUpdateChecker.fetchText("${baseUrl}version.json?t=${System.currentTimeMillis() / 600_000}"))
                val remote = BackgroundUpdateChecker.parseUpdateInfo(baseUrl, root, lang)
                val beta = root.optJSONObject("beta")?.let { b -> BackgroundUpdateChecker.parseUpdateInfo(baseUrl, b, lang) }
                val betaDevices = root.optJSONArray("beta_devices")
                // True only when an id hash exists and appears verbatim among the beta_devices
                // strings.
                val isBeta = idHash.isNotEmpty() && betaDevices != null &&
                    (0 until betaDevices.length()).any { betaDevices.optString(it) == idHash }
                // A missing remote entry passes 0 and a missing rollout defaults to 100. A null
                // result means this mirror offers nothing.
                val choice = sampleBucket(
                    remote?.versionCode?.toInt() ?: 0,
                    root.optInt("rollout", 100),
                    beta?.versionCode?.toInt(),
                    isBeta,
                    current.coerceAtMost(Int.MAX_VALUE.toLong()).toInt(),
                    installId.ifEmpty { "sem-id" }
                )
                // A versão beta só é escolhida para aparelhos listados em beta_devices
                val chosen = when {
                    choice == null -> null
                    // Beta wins only when the chosen code equals its version code. Any other
                    // non-null choice falls back to the stable entry.
                    beta != null && choice.toLong() == beta.versionCode && isBeta -> beta
                    else -> remote
                }
                // The strict comparison keeps the earlier mirror when version codes are equal.
                if (chosen != null && (best == null || chosen.versionCode > best.versionCode)) {
                    best = chosen
                }
            } catch (_: Exception) {}
        }
        val winner = best ?: return null
        val filename = winner.apkUrl.substringAfterLast('/')
        // Example: with apkUrl ending in /app.apk and mirrors B1/ and B2/, the fallbacks are
        // B1/app.apk and B2/app.apk, minus whichever equals apkUrl.
        return UpdateInfo(winner.versionCode, winner.versionName, winner.apkUrl, winner.notes, winner.sha256,
            mirrors.map { "$it$filename" }.filter { it != winner.apkUrl })
    }
}
