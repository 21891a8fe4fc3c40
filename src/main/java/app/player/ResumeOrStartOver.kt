/*
 * Builds a coroutine block that reads saved progress on the IO dispatcher. With none, it puts the
 * request into pendingPlayback at once. Otherwise it publishes a ChoiceDialog in resumeDialog,
 * whose actions each put the same request there later.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.MutableState
import app.background.WatchProgressRepository
import app.background.formatDuration
import com.qualario.tv.db.WatchProgressEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

// Without saved progress playback starts directly; otherwise the user picks resume or start over.
internal fun askResumeOrStartOver(
    request: PlaybackRequest,
    context: Context,
    watchProgress: WatchProgressRepository,
    pendingPlayback: MutableState<PlaybackRequest?>,
    resumeDialog: MutableState<ChoiceDialog?>,
): suspend CoroutineScope.() -> Unit = {
    val entity: WatchProgressEntity? = withContext(Dispatchers.IO) { watchProgress.load() }
    if (entity == null) {
        pendingPlayback.value = request
    } else {
        // The resume label shows the saved position minus three seconds, floored at zero: 10,000
        // ms shows as 7,000 ms and 2,000 ms shows as 0.
        val resumeTitle = context.getString(
            2131493160,
            formatDuration(max(0L, entity.positionMs - 3_000L)),
        )
        val startOverTitle = context.getString(2131493158)
        val options = listOf(
            resumeTitle to { pendingPlayback.value = request },
            startOverTitle to {
                // Only the start-over choice clears saved progress, and it does so before queuing
                // the request; resume leaves the progress in place.
                watchProgress.clear()
                pendingPlayback.value = request
            },
        )
        // The dialog is titled with the request's title and lists resume first, then start over.
        resumeDialog.value = ChoiceDialog(request.title, options)
    }
}
