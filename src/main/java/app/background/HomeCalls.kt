/*
 * HomeContent's calls into the background work: the continue-watching preview, the update check
 * across the mirrors, and the download (SHA-256 checked) followed by the system installer.
 * installUpdate is false when no mirror gave a matching file.
 */
package app.background

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import app.guide.cache.ApkInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.withContext

/** The newest continue-watching item of the first list (in the given order) that has one, with its list id. */
@Suppress("UNCHECKED_CAST")
suspend fun loadContinueWatching(listIds: List<String>): Pair<ContinueItem, String>? = withContext(Dispatchers.IO) {
    for (listId in listIds) {
        var items: List<ContinueItem> = emptyList()
        WatchProgressRepository.observeList(listId).take(1)
            .collect(WatchProgressMapper(FlowCollector { items = it as List<ContinueItem> }, 0))
        items.firstOrNull()?.let { return@withContext it to listId }
    }
    null
}

suspend fun checkForUpdate(context: Context): AvailableUpdate? =
    withContext(Dispatchers.IO) { app.guide.cache.UpdateChecker(context).run() }

suspend fun installUpdate(context: Context, update: AvailableUpdate): Boolean {
    val failed = mutableStateOf(false)
    ApkInstaller(context, failed, mutableStateOf(false), update).run()
    return !failed.value
}
