/*
 * Fills a poster grid scope with rows in a fixed top-to-bottom order. An optional featured shelf
 * comes first, then an optional recent section, then a title header that is always present, then
 * one series item per grid entry. The order of the block.item calls sets the order of the rows.
 * MultiMapper kinds 21 to 23 make those rows span the grid; 24 keys the cells. The same playerState,
 * selectionState and errorMessage holders are shared across several rows.
 */
package app.player

import app.common.helpers.MultiMapper
import androidx.compose.foundation.lazy.grid.GridItemSpan
import app.iptv.ParsedPlaylist
import app.iptv.VodItem
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.paging.compose.LazyPagingItems
import androidx.compose.runtime.MutableState

class PosterGridContent2(
    private val showFeatured: Boolean,
    private val items: ArrayList<VodItem>,
    private val gridState: LazyPagingItems<Any>,
    private val playerState: PlayerState,
    private val onFeatured: (VodItem) -> Unit,
    private val onOpen: (VodItem) -> Unit,
    private val errorMessage: MutableState<String?>,
    private val recentItems: MutableState<List<RowItem>>,
    private val selectionState: MutableState<Any?>,
    private val title: String,
    private val filter: ParsedPlaylist,
    private val titleState: MutableState<Boolean>,
    private val favorites: Set<String>,
    private val onMore: (String) -> Unit,
) : (LazyGridScope) -> Unit {
    override fun invoke(
        block: LazyGridScope,
    ) {
        if (showFeatured) {
            // The shelf is added only when showFeatured is set and there is at least one item.
            if (items.isNotEmpty()) {
                val shelf = items
                block.item(
                    key = "cont",
                    span = { MultiMapper(kind = 21)(this) as GridItemSpan },
                ) {
                    ShelfItemContent(shelf, playerState, onFeatured, onOpen, 1).content(this)
                }
            }
        }
        // The recent section is hidden while errorMessage holds a value, and also when the recent
        // list is empty.
        if (showFeatured && errorMessage.value == null) {
            if (recentItems.value.isNotEmpty()) {
                val recent = recentItems
                block.item(
                    key = "novos",
                    span = { MultiMapper(kind = 22)(this) as GridItemSpan },
                ) {
                    @Suppress("UNCHECKED_CAST") SectionItemContent(1, recent, selectionState as MutableState<RowItem?>, playerState)(this)
                }
            }
        }
        // The title row is emitted even when the grid is empty. It receives errorMessage as its
        // value state, so it can show the error.
        block.item(
            key = "title",
            span = { MultiMapper(kind = 23)(this) as GridItemSpan },
        ) {
            ItemTitleContent(key = title, sections = filter, flagState = titleState, valueState = errorMessage, kind = 1)(this)
        }
        // The count comes from gridState.itemCount(). Keys come from GridKeys over the same
        // gridState, so the count and the keys follow one source.
        block.items(
            count = gridState.itemCount,
            key = ItemKeys(
                fn = MultiMapper(kind = 24),
                index = 7,
                dataState = gridState,
            ),
        ) { i ->
            SeriesListItem(
                source = gridState,
                seriesIds = favorites,
                callbacks = playerState,
                onOpen = onMore,
                playState = selectionState,
            )(this, i)
        }
    }
}
