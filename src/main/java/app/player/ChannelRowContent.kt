/*
 * Renders one live-channel row of a paged list. It maps the paged entity to a Channel and passes
 * selection, favorite, click and long-click state to ChannelRow. Rows not yet loaded render
 * nothing, and only the first row carries the requester that focuses the list start.
 */
package app.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.paging.compose.LazyPagingItems
import app.iptv.Channel
import app.mapper.channelOf
import app.ui.ChannelRow
import app.ui.channelItemModifier
import com.qualario.tv.db.LiveEntity

class ChannelRowContent(
    private val channelSource: LazyPagingItems<LiveEntity>,
    private val playerState: PlayerState,
    private val firstChannelFocusRequester: FocusRequester,
    private val favoriteIds: Set<String>,
    private val onChannelClick: (String) -> Unit,
    private val onLongClick: (Channel) -> Unit,
    private val selectedChannelState: MutableState<Channel?>,
    private val previewedChannelState: MutableState<Channel?>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing the paging items also tells the pager that this position was accessed; a null
        // placeholder renders nothing.
        val liveEntity = channelSource[index] ?: return
        val channel = channelOf(liveEntity)
        val channelId = channel.channelId
        // Favorite and click ids carry the live: prefix, so channel id 42 is matched and reported
        // as live:42.
        val chId = "live:$channelId"
        val actualBaseModifier = channelItemModifier(playerState, "live:$channelId")
        val modifier = if (index == 0) actualBaseModifier.focusRequester(firstChannelFocusRequester) else actualBaseModifier
        // The shown number is one-based: index 0 appears as 1.
        val num = index + 1
        val isSelected = selectedChannelState.value?.channelId == channelId
        val contains = favoriteIds.contains(chId)
        // The first callback stores this channel as selected, which isSelected compares against on
        // the next recomposition.
        val lambda = { selectedChannelState.value = channel }
        val lambda2 = { onChannelClick(chId) }
        ChannelRow(
            num,
            channel,
            isSelected,
            contains,
            lambda,
            lambda2,
            modifier,
            { onLongClick(channel) }
        )
    }
}
