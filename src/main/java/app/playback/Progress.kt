package app.playback

import com.qualario.tv.db.WatchProgressEntity

/** How much of one title was watched, as the continue-watching row shows it. */
class WatchedShare(val fraction: Float)

/** Position over duration of a watch_progress row, within 0..1; null without a row or a known duration. */
fun progressOf(entity: WatchProgressEntity?): WatchedShare? {
    if (entity == null || entity.durationMs <= 0L) return null
    return WatchedShare((entity.positionMs.toFloat() / entity.durationMs).coerceIn(0f, 1f))
}
