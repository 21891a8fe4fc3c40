/*
 * Finds the saved resume position for a content item, returning 0 when there is none, when the
 * item is completed, or when any step throws.
 */
package app.player

import app.background.ProgressMeta
import app.background.WatchProgressRepository
import app.common.QueuedTask
import kotlinx.coroutines.CoroutineScope

class LoadResumePosition(private val meta: ProgressMeta) : suspend (CoroutineScope) -> Long {

  override suspend fun invoke(scope: CoroutineScope): Long {
    val result = runCatching {
      // Runs the queued task on the repository executor and waits for it; its failures are ignored
      try {
        WatchProgressRepository.executor.submit(QueuedTask(1)).get()
      } catch (e: Exception) {
      }

      val item = WatchProgressRepository.findByContentKey(meta)

      // Resumes a little before the saved position
      if (item == null || item.isCompleted) {
        0L
      } else {
        // For example, a saved position of 125,000 ms resumes at 122,000 ms, and one of 2,000 ms
        // is clamped to 0.
        maxOf(0L, item.positionMs - 3000L)
      }
    }

    return result.fold(
      onSuccess = { position -> position },
      onFailure = { 0L }
    )
  }
}
