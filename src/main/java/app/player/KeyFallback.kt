/*
 * Fills a LazyListScope with one composable per item and chooses the row content by kind. Kind 0
 * uses ListRowItem with AccentColors and pairs it with a ListItemGetter. Any other kind reads
 * $accent as a MutableState and emits ItemListContent through a separate helper. Both row builders
 * receive selectedIndex.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import theme.AccentColors

class KeyFallback(
    @JvmField val items: List<*>,
    @JvmField val selectedIndex: Int,
    @JvmField val `$accent`: Any?,
    @JvmField val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        // The type of $accent depends on kind, so a mismatched pairing throws ClassCastException
        // at the cast.
        val kind = this.kind
        val scope = value as LazyListScope
        when (kind) {
            0 -> {
                val list = items
                // The size is read once, so items added to the list afterwards are not counted by
                // this call.
                val size = list.size
                val itemGetter = ListItemGetter(list, 0)
                val colors = `$accent` as AccentColors
                val selected = selectedIndex
                val row = ListRowItem(list, selected, colors)
                scope.items(size, null, itemGetter) { row(this, it) }
                return Unit
            }

            else -> {
                val list = items
                val size = list.size
                val selected = selectedIndex
                val stateRef = `$accent` as MutableState<*>
                val content = ItemListContent(list, selected, stateRef)
                scope.items(size) { content(this, it) }
                return Unit
            }
        }
    }
}
