/*
 * One grid cell is composed here. The entity at the index is fetched and turned into a VodItem.
 * The cell looks up its watched flag and progress under the key "vod:<streamId>". Click and menu
 * callbacks are kept in remembered slots, and everything is passed to PosterCell.
 */
package app.player

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.paging.compose.LazyPagingItems
import app.background.SavedList
import app.guide.cache.ChannelHistoryTask
import app.iptv.VodItem
import app.melito.ui.ComposeHelpers
import com.qualario.tv.db.VodEntity
import com.qualario.tv.db.WatchProgressEntity

/** Cell content for one paged item of the poster grid. */
class PosterItems(
    val entries: LazyPagingItems<Any>,
    val watchedKeys: Set<String>,
    val scope: PlayerState,
    val theme: SavedList,
    val onPlay: (VodItem) -> Unit,
    val context: Context,
    val itemContent: (Any?, Any?, Any?, Any?) -> Any?,
    val onFocus: (Any?) -> Unit,
    val onRetry: () -> Unit,
    val progressState: State<Any?>,
    val menuState: MutableState<Any?>,
) {

    @Composable
    operator fun invoke(itemScope: LazyGridItemScope, index: Int) {
        val changed = 0
        var composer = currentComposer
        var dirty = changed
        // When the caller has not already settled whether the index changed, the composer is
        // asked: 32 marks it changed and 16 marks it unchanged.
        if ((changed and 0x30) == 0) {
            dirty = changed or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when the dirty bits show the index unchanged and the composer
        // allows skipping. Otherwise the cell is recomposed.
        if ((dirty and 145) != 144 || !composer.skipping) {
            val vodEntity = entries.get(index) as VodEntity?
            if (vodEntity != null) {
                val vodItem = VodItem(vodEntity.streamId, vodEntity.name, vodEntity.poster, vodEntity.categoryId, vodEntity.url, vodEntity.added, vodEntity.rating)
                val streamId = vodEntity.streamId
                // For example, streamId 42 gives "vod:42". That one key is used both for the
                // watched set and for the progress map lookup.
                val progressKey = "vod:$streamId"
                val watched = watchedKeys.contains(progressKey)
                val progress = with(ComposeHelpers) { ((progressState.value as Map<*, *>)[progressKey] as WatchProgressEntity?).toWatchProgress() }
                val itemKey = "vod:$streamId"
                val itemModifier = CursorColumns.rememberStateSlot(scope, itemKey)
                var itemComposer = composer
                itemComposer.startReplaceGroup(601203611)
                // A change in any captured input rebuilds the click handler, so the remembered
                // callback never holds stale arguments.
                val invalid = itemComposer.changed(scope) or itemComposer.changed(vodItem) or itemComposer.changed(theme) or itemComposer.changed(progressKey) or itemComposer.changed(onPlay) or itemComposer.changedInstance(context) or itemComposer.changed(itemContent) or itemComposer.changedInstance(watchedKeys) or itemComposer.changed(onFocus) or itemComposer.changed(onRetry)
                var remembered = itemComposer.rememberedValue()
                val empty = Composer.Companion.Empty
                // An empty slot means the first composition, so a handler is created then too.
                if (invalid || remembered == empty) {
                    remembered = ActionMenuBuilder(scope, vodItem, theme, progressKey, onPlay, context, watchedKeys, onRetry, itemContent, onFocus)
                    itemComposer.updateRememberedValue(remembered)
                }
                val onClick = remembered as Function0<Unit>
                itemComposer.endReplaceGroup()
                itemComposer.startReplaceGroup(601235093)
                // The menu callback is rebuilt only when the scope or the item changes.
                val invalidMenu = itemComposer.changed(scope) or itemComposer.changed(vodItem)
                var rememberedMenu = itemComposer.rememberedValue()
                if (invalidMenu || rememberedMenu == empty) {
                    rememberedMenu = ChannelHistoryTask(scope, vodItem, menuState, 3)
                    itemComposer.updateRememberedValue(rememberedMenu)
                }
                val onMenu = rememberedMenu as Function0<Unit>
                itemComposer.endReplaceGroup()
                composer = itemComposer
                PosterCell(vodEntity.name, vodEntity.poster, vodEntity.rating, watched, onClick, itemModifier, progress, onMenu)
            }
        } else {
            // Skipping leaves the cell's previously composed content in place.
            composer.skipToGroupEnd()
        }
    }
}
