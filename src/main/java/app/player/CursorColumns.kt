/*
 * Small pieces of the films and series grids: the titled shelf row (SectionItemContent), its card
 * and the card's focus slot (ShelfRowContent2), and the grid's title text (ItemTitleContent).
 */
package app.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.channelItemModifier
import app.ui.player.showCard
import theme.ColorTokens

object CursorColumns {
    /** A title over a horizontal row of cards. */
    @Composable
    fun ShelfRow(title: String, content: LazyListScope.() -> Unit) {
        Column {
            ItemText(title)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), content = content)
        }
    }

    /** The focus slot of the card with this key: the card last opened takes the state's focus requester. */
    @Composable
    fun rememberStateSlot(state: PlayerState, key: String): Modifier = channelItemModifier(state, key)

    /** A shelf card: the title; choosing it runs onSelect. */
    @Composable
    fun ItemCard(title: String, posterUrl: String?, focus: Modifier, onSelect: () -> Unit) {
        Box(Modifier.width(180.dp)) { showCard(title, false, onSelect, focus) }
    }

    /** The title line above a grid or a row. */
    @Composable
    fun ItemText(text: String) {
        Text(text, color = ColorTokens.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }
}
