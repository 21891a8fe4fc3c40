/*
 * HomeContent's update calls: the check across the mirrors, and the download (SHA-256 checked)
 * followed by the system installer. installUpdate is false when no mirror gave a matching file.
 */
package app.background

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.guide.cache.ApkInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkForUpdate(context: Context): AvailableUpdate? =
    withContext(Dispatchers.IO) { app.guide.cache.UpdateChecker(context).run() }

suspend fun installUpdate(context: Context, update: AvailableUpdate): Boolean {
    val failed = mutableStateOf(false)
    ApkInstaller(context, failed, mutableStateOf(false), update).run()
    return !failed.value
}
