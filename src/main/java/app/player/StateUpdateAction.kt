/*
 * A shelf card's click (ShelfRowContent2): the player state keeps the card's focus key ("nv:<id>"
 * for a film, kind 0; "ns:<id>" for a series, kind 1) so focus can come back to it, and the item
 * becomes the selection.
 */
package app.player

import androidx.compose.runtime.MutableState
import app.iptv.SeriesItem
import app.iptv.VodItem

internal class StateUpdateAction(
    private val state: PlayerState,
    private val item: RowItem,
    private val selection: MutableState<RowItem?>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        state.setQuery(if (kind == 0) "nv:" + (item as VodItem).itemId else "ns:" + (item as SeriesItem).id)
        selection.value = item
    }
}
