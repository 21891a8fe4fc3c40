/*
 * Moves the playlist refresh in RefreshLambda onto the IO dispatcher; run suspends until it
 * finishes and rethrows any failure.
 */
package app.background

import com.qualario.tv.data.AppRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the suspend lambda [RefreshLambda] on the IO dispatcher.
 */
internal class RefreshCoroutine(
    private val repository: AppRepository,
    private val playlistId: String
) {
    suspend fun run() {
        withContext(Dispatchers.IO, RefreshLambda(repository, playlistId))
    }
}
