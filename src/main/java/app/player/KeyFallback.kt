/*
 * Fills a lazy ListScope with one composable per item and chooses the row content by kind. Kind 0
 * uses ListRowItem with AccentColors and pairs it with a ListItemGetter. Any other kind reads
 * $accent as a StateRef and emits ItemListContent through a separate helper. Both row builders
 * receive selectedIndex.
 */
package app.player

import base.Done
import callbacks.Transform
import compose.StateRef
import lambdas.ComposableBlock
import lazy.ListScope
import theme.AccentColors

class KeyFallback(
    @JvmField val items: List<*>,
    @JvmField val selectedIndex: Int,
    @JvmField val `$accent`: Any?,
    @JvmField val kind: Int
) : Transform {
    override fun invoke(value: Any?): Any? {
        // The type of $accent depends on kind, so a mismatched pairing throws ClassCastException
        // at the cast.
        val kind = this.kind
        val scope = value as ListScope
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
                scope.items(size, null, itemGetter, ComposableBlock(-1091073711, row, true))
                return Done.VALUE
            }

            else -> {
                val list = items
                val size = list.size
                val selected = selectedIndex
                val stateRef = `$accent` as StateRef
                val content = ItemListContent(list, selected, stateRef)
                org.bouncycastle.jcajce.provider.symmetric.a_2.p(
                    scope,
                    size,
                    null,
                    ComposableBlock(-498557851, content, true),
                    6
                )
                return Done.VALUE
            }
        }
    }
}
