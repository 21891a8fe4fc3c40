/*
 * Runnable whose job is chosen by kind: kind 0 posts the install id and the flag as consent to the
 * ApiClient's perf-report endpoint and swallows any error.
 */
package app.background

import app.net.ApiClient
import org.json.JSONObject

internal class DispatchTask(
    private val kind: Int,
    private val target: Any,
    private val flag: Boolean,
) : Runnable {
    override fun run() {
        // target must be of the type that kind expects, or the cast throws ClassCastException.
        when (kind) {
            0 -> {
                val api = target as ApiClient
                // Falha no envio do consentimento é ignorada.
                try {
                    val installId = AppStateStore(Logger2.context!!).getInstallId()
                    api.post(
                        "perf-report",
                        JSONObject()
                            .put("install_id", installId)
                            .put("consent", flag),
                    )
                } catch (_: Throwable) {
                }
            }
        }
    }
}
