/*
 * Fills a lazy list with one ShelfCard per VodItem, passing each the same PlayerState and
 * callbacks.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.iptv.VodItem
import java.util.ArrayList

internal class ShelfRowContent(
    private val shelves: ArrayList<VodItem>,
    private val shelfState: PlayerState,
    private val onClick: (VodItem) -> Unit,
    private val onFocus: (VodItem) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Items are keyed by id, so ids must be unique within shelves, because the lazy list
        // rejects duplicate keys.
        scope.items(shelves, key = { it.id }) { item ->
            ShelfCard(item, shelfState, onClick, onFocus)
        }
    }
}
