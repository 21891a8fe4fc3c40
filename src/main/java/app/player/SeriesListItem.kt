/*
 * Renders one row of a paged series list as a media card. It reads the entity at the given index
 * from the LazyPagingItems source and copies it into a SeriesItem. It derives a "series:" id, used to
 * look up the card's marked flag in seriesIds, and a "se:" key, used to register focus through
 * CursorColumns.rememberStateSlot. The select and long-press handlers are kept in remembered slots and
 * rebuilt only when their inputs change. All of this is then passed to PosterCell.
 */
package app.player

import app.guide.cache.ChannelHistoryTask
import app.iptv.SeriesItem
import com.qualario.tv.db.SeriesEntity
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState

class SeriesListItem(
    val source: LazyPagingItems<Any>,
    val seriesIds: Set<String>,
    val callbacks: PlayerState,
    val onOpen: (String) -> Unit,
    val playState: MutableState<Any?>
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        val composer = currentComposer
        val changed = 0
        // When the caller left the index bits (0x30) unset, they are filled in from the writer: 32
        // if the index changed, 16 if not. The skip test then needs 0x90 set and 0x01 clear, so an
        // unchanged index with 0x80 from the caller gives 144 and may skip.
        var dirty = changed
        if ((changed and 0x30) == 0) {
            dirty = changed or (if (composer.changed(index)) 32 else 16)
        }
        // Nothing changed and recomposition may be skipped
        if ((dirty and 0x91) == 144 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // A null entry at this index draws nothing for the row.
        val seriesEntity = source.get(index) as SeriesEntity? ?: return
        val seriesSeriesItem = SeriesItem(
            seriesEntity.streamId,
            seriesEntity.name,
            seriesEntity.poster,
            seriesEntity.categoryId,
            seriesEntity.plot,
            seriesEntity.added,
            seriesEntity.rating
        )
        val stableId = "series:${seriesEntity.streamId}"
        val requiredPosition = seriesIds.contains(stableId)
        // The focus key and the marked-set id use different prefixes, so the same entity id yields
        // two distinct strings.
        val cardText = "se:${seriesEntity.streamId}"
        val selectedIds = CursorColumns.rememberStateSlot(callbacks, cardText)
        val composerImpl = composer
        composerImpl.startReplaceGroup(2027486158)
        // Selecting the card passes stableId to onOpen through StringActionInvoker. A new id or
        // callback replaces the cached handler.
        val openChanged = composerImpl.changed(onOpen) or composerImpl.changed(stableId)
        var onSelect = composerImpl.rememberedValue()
        if (openChanged || onSelect === Composer.Empty) {
            onSelect = StringActionInvoker(5, stableId, onOpen)
            composerImpl.updateRememberedValue(onSelect)
        }
        composerImpl.endReplaceGroup()
        composerImpl.startReplaceGroup(2027488100)
        // The long-press task captures the callbacks and this SeriesItem, so it is rebuilt when
        // either compares as changed.
        val itemChanged = composerImpl.changed(callbacks) or composerImpl.changed(seriesSeriesItem)
        var onLongPress = composerImpl.rememberedValue()
        if (itemChanged || onLongPress === Composer.Empty) {
            onLongPress = ChannelHistoryTask(callbacks, seriesSeriesItem, playState, 4)
            composerImpl.updateRememberedValue(onLongPress)
        }
        composerImpl.endReplaceGroup()
        PosterCell(
            seriesEntity.name,
            seriesEntity.poster,
            seriesEntity.rating,
            requiredPosition,
            onSelect as () -> Unit,
            selectedIds,
            null,
            onLongPress as () -> Unit,
        )
    }
}
