/*
 * Returns a composable lazy-item block that draws the whole shelves list as a single ShelfList
 * with the given state and callbacks.
 */
package app.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.iptv.VodItem
import app.ui.ShelfList
import java.util.ArrayList

internal fun shelfItemContent(
    shelves: ArrayList<VodItem>,
    shelfState: PlayerState,
    onClick: (VodItem) -> Unit,
    onFocus: (VodItem) -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    ShelfList(shelves, shelfState, onClick, onFocus)
}
