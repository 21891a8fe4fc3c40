/*
 * Saves one playback position for the given meta and drops an older row the lookup found under
 * another content key. All errors are swallowed.
 */
package app.background

class ProgressSaveTask(
  val key: ProgressMeta,
  val durationMs: Long,
  val positionMs: Long
) : Runnable {

  override fun run() {
    val meta = this.key
    try {
      val existing = WatchProgressRepository.findByContentKey(meta)
      // A non-positive duration falls back to the stored one. Completion starts at 90% and stays
      // set once reached, so 5_400_000 of 6_000_000 ms counts as done.
      val effectiveDuration = if (durationMs > 0L) {
        durationMs
      } else {
        existing?.durationMs ?: 0L
      }

      val effectivePosition = positionMs

      val ratio = if (effectiveDuration > 0L) {
        effectivePosition.toFloat() / effectiveDuration.toFloat()
      } else {
        0f
      }
      val markedDone = ratio >= 0.9f ||
        (existing?.isCompleted == true)

      WatchProgressRepository.openDatabase().save(
        WatchProgressRepository.buildEntity(
          meta = meta,
          positionMs = effectivePosition,
          durationMs = effectiveDuration,
          completed = markedDone,
          now = System.currentTimeMillis()
        )
      )

      // The new row is saved before the old one is deleted, so a failure in between leaves both
      // rows instead of none.
      val prevKey = existing?.contentKey ?: return
      if (prevKey != meta.contentKey) {
        WatchProgressRepository.openDatabase().deleteByContentKey(prevKey)
      }
    } catch (_: Exception) {
    }
  }
}
