/*
 * Crash and problem reports for the backend (base address in baseUrl, from the asset
 * server_url.txt). A crash is logged and kept in files/crash.pending, since the dying process
 * can't wait for the network; onStartup sends it at the next start. report sends a problem at
 * once, off the caller's thread. Every text passes LogSanitizer, so no address or credential
 * leaves the device.
 */
package app.background

import android.content.Context
import android.os.Build
import app.common.helpers.LogSanitizer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.File
import java.util.concurrent.TimeUnit

object Logger2 {
    @JvmField @Volatile var context: Context? = null
    @JvmField @Volatile var baseUrl: String = ""

    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
    }

    fun logCrash(ctx: Context, error: Throwable) {
        AppLogger.log("falha", "${error::class.java.name}: ${error.message}")
        File(ctx.filesDir, "crash.pending").writeText(payload(ctx, "crash", error).toString())
    }

    fun onStartup(ctx: Context) {
        val pending = File(ctx.filesDir, "crash.pending")
        if (pending.exists() && send(JSONObject(pending.readText()))) pending.delete()
    }

    @JvmStatic fun report(tag: String, error: Throwable) {
        val ctx = context ?: return
        AppLogger.log("problema", "$tag: ${error::class.java.simpleName}")
        Thread { runCatching { send(payload(ctx, tag, error)) } }.start()
    }

    private fun payload(ctx: Context, tag: String, error: Throwable): JSONObject {
        val version = runCatching { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }.getOrNull()
        return JSONObject().put("tag", tag).put("app_version", version ?: "")
            .put("sdk", Build.VERSION.SDK_INT).put("device", Build.MODEL).put("at", System.currentTimeMillis())
            .put("trace", LogSanitizer.sanitize(error.stackTraceToString()).take(8000))
    }

    private fun send(body: JSONObject): Boolean {
        if (baseUrl.isEmpty()) return false
        val request = Request.Builder().url("$baseUrl/problem-report")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        return client.newCall(request).execute().use { it.isSuccessful }
    }
}
