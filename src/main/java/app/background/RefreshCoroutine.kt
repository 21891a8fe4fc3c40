/*
 * Refreshes the one playlist with playlistId on the IO dispatcher; run suspends until it
 * finishes and rethrows any failure.
 */
package app.background

import app.iptv.SourceRepository
import com.qualario.tv.data.AppRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Syncs the saved list [playlistId] again through SourceRepository.refreshAll.
 */
internal class RefreshCoroutine(
    private val repository: AppRepository,
    private val playlistId: String
) {
    suspend fun run() {
        withContext(Dispatchers.IO) { SourceRepository.refreshAll(repository.listRepository.loadLists().filter { it.listId == playlistId }) }
    }
}
