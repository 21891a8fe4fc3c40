/*
 * Runs a block on the IO pool through RunCatchingSuspend and publishes the outcome into Compose
 * state.
 * The loading flag is cleared in both outcomes. A null string, which RunCatchingSuspend also
 * returns on any failure, stores a localized error message. A string resets the progress value to
 * 0 and becomes the result.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadStatusFetcher(
    @JvmField val `$context`: Context,
    @JvmField val `$block`: (Any?) -> Any?,
    @JvmField val `$loading$delegate`: MutableState<Boolean>,
    @JvmField val `$errorMessage$delegate`: MutableState<String?>,
    @JvmField val `$progressState$delegate`: MutableLongState,
    @JvmField val `$result$delegate`: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val loaded = withContext(Dispatchers.IO, RunCatchingSuspend(`$block`, null)) as String?

        // No branch here separates a failed load from a block that returned null; both take the
        // error path.
        `$loading$delegate`.value = false
        if (loaded == null) {
            val message = `$context`.getString(2131493191)
            `$errorMessage$delegate`.value = message
        } else {
            `$progressState$delegate`.longValue = 0L
            `$result$delegate`.value = loaded
        }
    }
}
