/*
 * Returns a composable lazy-item block that draws the whole shelves list as a single ShelfList
 * with the given state and callbacks.
 */
package app.player

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import app.iptv.VodItem
import app.ui.ShelfList
import java.util.ArrayList

internal class ShelfItemContent(
    shelves: ArrayList<VodItem>,
    shelfState: PlayerState,
    onClick: (VodItem) -> Unit,
    onFocus: (VodItem) -> Unit,
    mode: Int,
) { val content: @Composable LazyGridItemScope.() -> Unit = {
    ShelfList(shelves, shelfState, onClick, onFocus)
} }
