/*
 * Fills a poster grid scope with rows in a fixed top-to-bottom order. An optional featured shelf
 * comes first, then an optional recent section, then a title header that is always present, then
 * one series item per grid entry. The order of the block.item calls sets the order of the rows.
 * MultiMapper kinds 21 to 24 give each row type its own content type. The same onSelect,
 * selectionState and errorMessage holders are shared across several rows.
 */
package app.player

import app.common.helpers.MultiMapper
import app.grid.GridKeys
import app.iptv.ParsedPlaylist
import app.iptv.VodItem
import app.layout.PosterGridScope
import app.paging.GridState
import app.state.ValueHolder

class PosterGridContent2(
    private val showFeatured: Boolean,
    private val items: ArrayList<VodItem>,
    private val gridState: GridState,
    private val onSelect: PosterCallbacks,
    private val onFeatured: (VodItem) -> Unit,
    private val onOpen: (VodItem) -> Unit,
    private val errorMessage: ValueHolder<String?>,
    private val recentItems: ValueHolder<List<VodItem>>,
    private val selectionState: ValueHolder<Any?>,
    private val title: String,
    private val filter: ParsedPlaylist,
    private val titleState: ValueHolder<Any?>,
    private val favorites: Set<String>,
    private val onMore: (VodItem) -> Unit,
) : (PosterGridScope) -> Unit {
    override fun invoke(
        block: PosterGridScope,
    ) {
        if (showFeatured) {
            // The shelf is added only when showFeatured is set and there is at least one item.
            if (items.isNotEmpty()) {
                val shelf = items
                block.item(
                    key = "cont",
                    contentType = MultiMapper(kind = 21),
                ) {
                    ShelfItemContent(items = shelf, state = onSelect, onClick = onFeatured, onFocus = onOpen, mode = 1)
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
                    contentType = MultiMapper(kind = 22),
                ) {
                    SectionItemContent(kind = 1, state = recent, loadState = selectionState, dataState = onSelect)
                }
            }
        }
        // The title row is emitted even when the grid is empty. It receives errorMessage as its
        // value state, so it can show the error.
        block.item(
            key = "title",
            contentType = MultiMapper(kind = 23),
        ) {
            ItemTitleContent(key = title, sections = filter, flagState = titleState, valueState = errorMessage, kind = 1)
        }
        // The count comes from gridState.itemCount(). Keys come from GridKeys over the same
        // gridState, so the count and the keys follow one source.
        block.items(
            count = gridState.itemCount(),
            key = GridKeys(
                fn = MultiMapper(kind = 24),
                index = 7,
                dataState = gridState,
            ),
        ) { i ->
            SeriesListItem(
                source = gridState,
                seriesIds = favorites,
                callbacks = onSelect,
                onOpen = onMore,
                playState = selectionState,
            )
        }
    }
}
