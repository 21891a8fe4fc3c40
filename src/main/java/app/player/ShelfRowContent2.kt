/*
 * Fills a lazy shelf row from itemsState. Row 0 renders VodItem cards and any other index renders
 * SeriesItem cards. Each card gets a focus slot from CursorColumns and a click action that writes
 * the choice into selectionState through StateUpdateAction.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.iptv.SeriesItem
import app.iptv.VodItem

internal class ShelfRowContent2(
    private val rowIndex: Int,
    private val itemsState: MutableState<List<RowItem>>,
    private val selectionState: MutableState<RowItem?>,
    private val content: PlayerState,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        val rows = itemsState.value
        if (rowIndex == 0) {
            // Every entry must be a VodItem, or the cast throws. Item ids must be unique, because
            // lazy lists reject duplicate keys.
            scope.items(rows, key = { (it as VodItem).itemId }) { row ->
                val item = row as VodItem
                val title = item.title
                val posterUrl = item.poster
                // The "nv:" and "ns:" prefixes keep a movie and a series with the same id from
                // sharing a focus slot.
                val focusKey = "nv:${item.itemId}"
                val focusState = CursorColumns.rememberStateSlot(content, focusKey)
                // The action is rebuilt only when content or item changes, so recompositions reuse
                // the same lambda.
                val onSelect: () -> Unit = remember(content, item) {
                    StateUpdateAction(content, item, selectionState, 0)
                }
                CursorColumns.ItemCard(title, posterUrl, focusState, onSelect)
            }
        } else {
            // Every entry must be a SeriesItem, keyed by seriesId.
            scope.items(rows, key = { (it as SeriesItem).id }) { row ->
                val item = row as SeriesItem
                val title = item.name
                val posterUrl = item.poster
                val focusKey = "ns:${item.id}"
                val focusState = CursorColumns.rememberStateSlot(content, focusKey)
                val onSelect: () -> Unit = remember(content, item) {
                    StateUpdateAction(content, item, selectionState, 1)
                }
                CursorColumns.ItemCard(title, posterUrl, focusState, onSelect)
            }
        }
    }
}
