/*
 * Moves the DismissLambda work onto the IO dispatcher; run suspends until it finishes and rethrows
 * any failure.
 */
package app.background

import com.qualario.tv.data.AppRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the suspend lambda [DismissLambda] on the IO dispatcher.
 */
internal class DismissCoroutine(
    private val repository: AppRepository,
    private val messageId: String
) {
    suspend fun run() {
        withContext(Dispatchers.IO) { DismissLambda(repository, messageId, null).invokeSuspend(Unit) }
    }
}
