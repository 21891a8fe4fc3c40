package app.ui.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import app.iptv.Episode
import com.qualario.tv.db.WatchProgressEntity

/** Saved progress of an episode: progressState holds the map of watch_progress rows by content key ("ep:<id>"). */
fun findEpisodeProgress(progressState: MutableState<*>, episode: Episode): WatchProgressEntity? =
    (progressState.value as? Map<*, *>)?.get("ep:" + episode.id) as WatchProgressEntity?

/** Episode row: number and title, duration on the right, a progress strip when part was watched; long press opens the menu. */
@Composable
fun showEpisodeButton(
    numberLabel: String,
    title: String,
    subtitle: String,
    progress: Float?,
    isCurrent: Boolean,
    focusRequester: FocusRequester?,
    onClick: () -> Unit,
    onMenu: () -> Unit
) {
    Column(Modifier.fillMaxWidth()) {
        showCard(
            text = if (numberLabel.isEmpty()) title else "$numberLabel  $title",
            selected = isCurrent,
            onClick = onClick,
            modifier = if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier,
            subtitle = subtitle.ifEmpty { null },
            onLongClick = onMenu
        )
        if (progress != null) {
            showProgressBar(progress, Modifier.fillMaxWidth().padding(horizontal = 12.dp), 3.dp)
        }
    }
}
