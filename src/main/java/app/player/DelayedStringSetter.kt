/*
 * Sets output to text after a delay, so it can be launched as a coroutine block.
 */
package app.player

import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class DelayedStringSetter(
    private val text: String,
    private val delayMillis: Long,
    private val output: MutableState<String>,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // Empty text is written at once. If the coroutine is cancelled during the delay, no
            // value is written.
            if (text.isNotEmpty()) {
                delay(delayMillis)
            }
            output.value = text
        }
    }
