/*
 * Used by AppStateLoop as the early wake-up, always bounded there by a timeout.
 */
package app.background

import com.qualario.tv.data.AppRepository

/**
 * Suspends until the repository's event source wakes it.
 */
internal class WaitCoroutine(private val repository: AppRepository) {
    suspend fun run() {
        repository.events.receive()
    }
}
