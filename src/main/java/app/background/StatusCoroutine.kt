/*
 * Computes a value on the IO dispatcher, then hands it to the repository once back on the caller's
 * context.
 */
package app.background

import com.qualario.tv.data.AppRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the suspend lambda [PairKeyLambda] on the IO dispatcher and
 * posts its string result to the repository's notice.
 */
internal class StatusCoroutine(private val repository: AppRepository) {
    suspend fun run() {
        val result = withContext(Dispatchers.IO) { PairKeyLambda(repository, null).invokeSuspend(Unit) }
        // PairKeyLambda yields the key, or null when the device status has none.
        repository.mutableNotice.value = result as String?
    }
}
