/*
 * The shelf at the top of a films or series grid (ShelfItemContent, the grid's "cont" row): one
 * card per item; a card takes the state's focus slot "c:<id>", choosing it runs onClick and
 * focusing it onFocus.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.iptv.VodItem
import app.player.CursorColumns
import app.player.PlayerState
import app.ui.player.showCard

@Composable
fun ShelfList(shelves: List<VodItem>, state: PlayerState, onClick: (VodItem) -> Unit, onFocus: (VodItem) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(shelves, key = { it.itemId }) { item ->
            Box(Modifier.width(180.dp)) {
                showCard(item.title, false, { onClick(item) }, CursorColumns.rememberStateSlot(state, "c:" + item.itemId), onFocus = { onFocus(item) })
            }
        }
    }
}
