/*
 * Unless skipDelay is set, waits 1500 ms, runs UpdateChecker on the IO dispatcher and stores any
 * update found in status. A null result leaves status unchanged.
 */
package app.guide.cache

import android.content.Context
import app.background.UpdateInfo
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DelayedUpdateCheck(
    private val skipDelay: Boolean,
    private val context: Context,
    private val status: MutableState<UpdateInfo?>,
) {
    suspend fun run() {
        if (skipDelay) return
        delay(1500)
        withContext(Dispatchers.IO) { UpdateChecker(context).run() }?.let { status.value = it }
    }
}
