package app.melito.ui

import app.playback.progressOf
import com.qualario.tv.db.WatchProgressEntity

object ComposeHelpers {
    /** Watched share of a saved position (0..1) for a card's progress strip; null when nothing is known. */
    fun WatchProgressEntity?.toWatchProgress(): Float? = progressOf(this)?.fraction
}
