/*
 * Lets concurrent callers share one AtomicReference slot, so only the newest call's block keeps
 * running.
 */
package contexts

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job

// Cancels the previously running job, runs block, then clears the slot if it still holds this job
suspend inline fun <T, R> CoroutineScope.collectLatest(
    latestJob: AtomicReference<LatestJob?>,
    newValue: (CoroutineScope) -> T,
    crossinline block: suspend (T) -> R
): R {
    val newJob = LatestJob(this.coroutineContext.job, newValue(this))
    val prev = latestJob.getAndSet(newJob)
    // Waits until the older block has fully stopped before this block starts.
    prev?.job?.cancelAndJoin()
    try {
        @Suppress("UNCHECKED_CAST")
        return block(newJob.value as T)
    } finally {
        // The loop ends once the slot is cleared or another caller has replaced this job, so a
        // newer job is never wiped out.
        while (!latestJob.compareAndSet(newJob, null) && latestJob.get() === newJob) { }
    }
}
