package app.home

import app.background.AppStateStore
import app.net.ApiClient
import config.Logger2

/** Sends a problem report (tag and error) to the backend's problem-report endpoint on a background thread; failures are dropped. */
fun reportProblem(tag: String, error: Throwable) {
    val context = Logger2.context ?: return
    Thread {
        runCatching {
            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0"
            ApiClient(Logger2.baseUrl).reportProblem(AppStateStore(context).getInstallId(), tag, error, version)
        }
    }.start()
}
