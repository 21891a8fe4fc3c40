/*
 * Lays out the channel preview inside a column: a 16:9 video box, a logo and title row, the
 * current and next programme from the guide, and action buttons held at the bottom. The caller
 * owns all state. The pane reads the shared clock and guide state during composition, so each
 * clock tick or guide update recomposes it and refreshes the times and the progress bar. The
 * player is only shown here and is never created in this function. With no channel, only a
 * placeholder icon, a dash title and no buttons remain.
 */
package app.player

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import app.ui.ChannelLogo
import components.ActionButton
import app.common.helpers.AppUtils
import app.common.helpers.formatTime
import app.ui.player.showProgressBar
import app.ui.player.showIcon
import app.ui.player.showLabel
import app.iptv.Channel
import app.iptv.NowNext
import theme.AccentColors
import theme.AppColors
import theme.accent
import java.util.TimeZone

/**
 * showExtra decides whether the wide bottom button appears, and onExtraClick is its action.
 * onFavorite drives the first button of the row. isFavorite picks the label and icon of the second
 * button.
 */
@Composable
fun ColumnScope.ChannelInfoPane(
    channel: Channel?,
    showExtra: Boolean,
    onExtraClick: () -> Unit,
    player: ExoPlayer,
    clock: MutableLongState,
    epgState: MutableState<NowNext>,
    palette: AccentColors,
    onFavorite: () -> Unit,
    isFavorite: Boolean,
    onFavoriteToggle: () -> Unit
) {
    Column(Modifier.fillMaxSize().padding(10.dp)) {
        val shape = RoundedCornerShape(10.dp)
        // Clip comes before background, so the black fill gets the rounded corners too. The border
        // reuses the same shape, so the outline follows the clipped video edges.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(shape)
                .background(Color.Black)
                .border(1.dp, AppColors.Border, shape)
        ) {
            if (channel != null) {
                // Variant 1 of the shared callback class builds the player view
                @Suppress("UNCHECKED_CAST")
                val viewFactory = remember(player) { PlayerViewFactory(player, 1) } as (Context) -> View
                AndroidView(factory = viewFactory, modifier = Modifier.fillMaxSize())
                showLabel(
                    stringResource(2131493026),
                    AppColors.OnVideo,
                    modifier = Modifier.align(Alignment.TopStart).padding(8.dp)
                )
            } else {
                // This placeholder icon takes the place of the video when no channel is selected.
                showIcon(2131034245, AppColors.TextMuted, 30.dp, Modifier.align(Alignment.Center))
            }
        }

        Row(
            Modifier.padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            if (channel != null) {
                ChannelLogo(channel, Modifier.size(44.dp, 28.dp))
            }
            // With no channel the row still shows a dash as its title.
            val title = channel?.name ?: "—"
            Text(
                title,
                color = AppColors.TextPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        // Reading the clock here subscribes the pane to every tick. The value also serves as the
        // remember key below. getOffset returns milliseconds for the current instant, so
        // daylight-saving changes apply. For example, a zone two hours ahead gives 7,200,000 /
        // 60000 = 120 minutes.
        val now = clock.longValue
        // Local UTC offset in minutes, recomputed when the clock ticks
        val offsetMin = remember(now) { TimeZone.getDefault().getOffset(clock.longValue) / 60000 }
        val epgValue = epgState.value.now
        // The guide block needs a current programme title. Without one, a selected channel gets a
        // muted hint instead, and no channel gets nothing.
        if (epgValue != null) {
            Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title the full row width, so it can wrap to two lines
                // before it is cut with an ellipsis.
                Text(
                    epgState.value.now ?: "",
                    Modifier.weight(1f),
                    color = palette.accent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            // The start and end are shifted by the local offset for display. When formatRange
            // returns null, the line is skipped.
            val timeRange = AppUtils.formatTimeRange(offsetMin, epgState.value.nowStart, epgState.value.nowEnd)
            if (timeRange != null) {
                Text(
                    timeRange,
                    Modifier.padding(top = 3.dp),
                    color = AppColors.TextSecondary,
                    fontSize = 12.sp
                )
            }
            // Progress compares the raw start and end with the clock, so it takes no offset. A
            // null result hides the bar.
            val progress = AppUtils.computeProgress(epgState.value.nowStart, epgState.value.nowEnd, clock.longValue)
            if (progress != null) {
                showProgressBar(progress.toFloat(), Modifier.padding(top = 7.dp), 4.dp)
            }
            val next = epgState.value.next
            if (next != null) {
                // A nextStart of zero or less counts as unknown, and the next title is then shown
                // without a time. Otherwise the formatted local start time and two spaces come
                // before the title.
                val prefix = if (epgState.value.nextStart > 0L) {
                    formatTime(offsetMin, epgState.value.nextStart) + "  "
                } else {
                    ""
                }
                // The prefix and title are joined and passed as the single format argument of the
                // string resource.
                Text(
                    stringResource(2131492922, prefix + next),
                    Modifier.padding(top = 8.dp),
                    color = AppColors.TextSecondary,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        } else if (channel != null) {
            Text(
                stringResource(2131493110),
                Modifier.padding(top = 10.dp),
                color = AppColors.TextMuted,
                fontSize = 12.sp
            )
        }

        // The spacer takes all leftover height, which pushes the buttons below to the bottom of
        // the pane.
        Spacer(Modifier.weight(1f))

        if (channel != null) {
            // weight(1f) on both buttons gives them equal widths across the row.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ActionButton(
                    stringResource(2131492993),
                    onFavorite,
                    Modifier.weight(1f),
                    2131034229,
                    compact = true,
                    height = 38.dp,
                    fontSize = 13.sp
                )
                // Label and icon flip with isFavorite, but the click always goes to
                // onFavoriteToggle. The caller must update isFavorite for the change to show.
                ActionButton(
                    stringResource(if (isFavorite) 2131492989 else 2131492986),
                    onFavoriteToggle,
                    Modifier.weight(1f),
                    if (isFavorite) 2131034243 else 2131034242,
                    compact = true,
                    height = 38.dp,
                    fontSize = 13.sp
                )
            }
            // This full-width button is shown only when showExtra is true.
            if (showExtra) {
                ActionButton(
                    stringResource(2131492995),
                    onExtraClick,
                    Modifier.padding(top = 8.dp).fillMaxWidth(),
                    2131034204,
                    compact = true,
                    height = 38.dp,
                    fontSize = 13.sp
                )
            }
            // This small muted footnote closes the pane, and it appears only when a channel is
            // selected.
            Text(
                stringResource(2131493027),
                Modifier.padding(top = 8.dp),
                color = AppColors.TextMuted,
                fontSize = 10.sp
            )
        }
    }
}
