/*
 * Downloads the update on the IO dispatcher while downloading is true, then hands the verified APK
 * to the system installer. installing is cleared at the start and set true only when the download
 * returns null.
 */
package app.guide.cache

import androidx.compose.runtime.MutableState
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import app.background.UpdateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApkInstaller(
    private val context: Context,
    private val installing: MutableState<Boolean>,
    private val downloading: MutableState<Boolean>,
    private val update: UpdateInfo,
) {
    suspend fun run() {
        installing.value = false
        downloading.value = true
        val apk = withContext(Dispatchers.IO) { ApkDownloader(context, update).run() }
        downloading.value = false
        if (apk != null) {
            // The authority is the package name plus .fileprovider. It must match a FileProvider
            // declared for the app, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apk)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // Read permission lets the installer open the content URI. NEW_TASK is needed
                // because context need not be an activity.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } else {
            installing.value = true
        }
    }
}
