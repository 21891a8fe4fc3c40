/*
 * The poster card of a films or series grid cell (PosterItems, SeriesListItem): the title, the
 * rating and a mark for a favourite under it, a progress strip when part was watched. Choosing the
 * card runs onClick (the item's details), a long press onMenu.
 */
package app.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.player.showCard
import app.ui.player.showProgressBar

@Composable
fun PosterCell(
    title: String,
    poster: String?,
    rating: String,
    marked: Boolean,
    onMenu: () -> Unit,
    modifier: Modifier,
    progress: Float?,
    onClick: () -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        val subtitle = listOfNotNull(rating.ifEmpty { null }, if (marked) "♥" else null).joinToString("  ")
        showCard(title, false, onClick, modifier, subtitle = subtitle.ifEmpty { null }, onLongClick = onMenu)
        if (progress != null) {
            showProgressBar(progress, Modifier.fillMaxWidth().padding(horizontal = 12.dp), 3.dp)
        }
    }
}
