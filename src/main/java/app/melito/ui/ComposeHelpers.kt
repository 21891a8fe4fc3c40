package app.melito.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.player.Failed
import app.player.LoadState
import app.player.Retrying
import app.playback.progressOf
import com.qualario.tv.db.WatchProgressEntity

object ComposeHelpers {
    /** Watched share of a saved position (0..1) for a card's progress strip; null when nothing is known. */
    fun WatchProgressEntity?.toWatchProgress(): Float? = progressOf(this)?.fraction

    /**
     * The retry/error overlay over the video: nothing while playing, "retrying (attempt n)" while
     * RetryController retries, and a message once it gives up. A live stream's overlay covers the
     * picture (its last frame is stale); otherwise it sits at the bottom.
     */
    @Composable
    fun RetryOverlay(status: State<LoadState>, isLive: Boolean, modifier: Modifier) {
        val state = status.value
        val text = when (state) {
            is Retrying -> stringResource(R.string.player_retrying, state.attempt)
            is Failed -> stringResource(R.string.player_failed)
            else -> return
        }
        Box(
            modifier.background(if (isLive) Color(0xCC000000) else Color.Transparent),
            contentAlignment = if (isLive) Alignment.Center else Alignment.BottomCenter
        ) {
            Text(text, Modifier.padding(24.dp), color = Color.White, fontSize = 18.sp)
        }
    }
}
