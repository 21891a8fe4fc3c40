/*
 * Client of the app's own backend, whose base address comes from the asset server_url.txt (through
 * Logger2.baseUrl). Every call is a blocking JSON POST to <base>/<path>; callers run it off the
 * main thread. Network errors reach the caller as IOException.
 */
package app.net

import app.background.HttpResult
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ApiClient(private val baseUrl: String) {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    fun post(path: String, body: JSONObject): HttpResult {
        val request = Request.Builder()
            .url("${baseUrl.trimEnd('/')}/$path")
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        client.newCall(request).execute().use { return HttpResult(it.code, it.body?.string().orEmpty()) }
    }

    // The device's licence state, messages, branding, prompt and pushed lists; pair asks for a pairing key too.
    fun getDeviceStatus(installId: String, androidId: String, appVersion: String, listKey: String, pair: Boolean): HttpResult =
        post("device/status", JSONObject().put("install_id", installId).put("android_id", androidId)
            .put("app_version", appVersion).put("list_pub", listKey).put("pair", pair))

    fun sendMessageAck(installId: String, messageId: String, status: String): HttpResult =
        post("messages/ack", JSONObject().put("install_id", installId).put("message_id", messageId).put("status", status))

    fun sendListResults(installId: String, results: Map<String, Any>): HttpResult =
        post("list-items/ack", JSONObject().put("install_id", installId).put("results", JSONObject(results.mapValues { it.value.toString() })))
}
