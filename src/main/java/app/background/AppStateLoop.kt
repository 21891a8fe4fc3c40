/*
 * Polls the repository for app state forever: each pass computes the state on the IO dispatcher,
 * publishes it, then waits a state-dependent interval that an event can cut short. Only
 * cancellation of the calling coroutine ends the loop.
 */
package app.background

import android.os.SystemClock
import com.qualario.tv.data.AppRepository
import com.qualario.tv.data.AppState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Infinite worker loop body that consults the repository, emits the app
 * state, and schedules the next refresh interval.
 */
internal class AppStateLoop(private val repository: AppRepository) {
    suspend fun run() {
        while (true) {
            val result = withContext(Dispatchers.IO) { ReloadLambda(repository, null).invokeSuspend(Unit) }
            val state = result as AppState
            repository.mutableState.value = state
            // Grace wins over every state: 60 s, trial or ended recheck every 20 s, failure every
            // 30 s, anything else every 15 minutes.
            val seconds =
                if (repository.inGrace) 60L
                else if (state is AppState.Trial || state is AppState.Ended) 20L
                else if (state is AppState.Failed) 30L
                else 900L

            // When elapsedRealtime is below lastCheckTime the wait is capped at 20 s, so 900
            // becomes 20 while 20 stays.
            val clamped =
                if (SystemClock.elapsedRealtime() < repository.lastCheckTime) {
                    Math.min(seconds, 20L)
                } else {
                    seconds
                }

            // Wait for the interval, or less if an event arrives first
            withTimeoutOrNull(clamped * 1000) { WaitCoroutine(repository).run() }
        }
    }
}
