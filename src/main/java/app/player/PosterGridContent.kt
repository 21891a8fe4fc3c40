/*
 * The grid is assembled in a fixed order, and the state values are read while it is built. The
 * "cont" and "novos" rows are added only under their conditions. The title row is always added.
 * One cell follows for each item that itemSource counts, keyed through ItemKeys and drawn by
 * PosterItems.
 */
package app.player

import android.content.Context
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.paging.compose.LazyPagingItems
import app.background.SavedList
import app.common.helpers.MultiMapper
import app.iptv.ParsedPlaylist
import app.iptv.VodItem
import com.qualario.tv.db.WatchProgressEntity

/** Grid content: the "cont" row, the "novos" row, the title row, then one cell per paged item. */
class PosterGridContent(
    val showSections: Boolean,
    val posters: ArrayList<*>,
    val itemSource: LazyPagingItems<Any>,
    val navigation: PlayerState,
    val onPlay: (VodItem) -> Unit,
    val onDetails: (VodItem) -> Unit,
    val selectedSection: MutableState<String?>,
    val newReleases: State<List<VodItem>>,
    val progressMap: MutableState<Any?>,
    val title: String,
    val header: ParsedPlaylist,
    val titleState: MutableState<Boolean>,
    val watchedIds: Set<String>,
    val theme: SavedList,
    val onItemClick: (VodItem) -> Unit,
    val context: Context,
    val itemContent: (Any?, Any?, Any?, Any?) -> Any?,
    val onFocus: (Any?) -> Unit,
    val onRetry: () -> Unit,
    val progress: State<Any?>,
) : (LazyGridScope) -> Unit {

    override fun invoke(grid: LazyGridScope) {
        // Hiding sections, or having an empty poster list, drops the "cont" row entirely.
        if (showSections && posters.isNotEmpty()) {
            grid.item(
                key = "cont",
                span = { MultiMapper(14)(this) as GridItemSpan },
                content = @Suppress("UNCHECKED_CAST") ShelfItemContent(posters as ArrayList<VodItem>, navigation, onPlay, onDetails, 0).content,
            )
        }
        // New releases appear only when no section is selected and the list is non-empty.
        if (showSections && selectedSection.value == null && (newReleases.value as List<*>).isNotEmpty()) {
            grid.item(key = "novos", span = { MultiMapper(15)(this) as GridItemSpan }) { @Suppress("UNCHECKED_CAST") SectionItemContent(0, newReleases as MutableState<List<RowItem>>, progressMap as MutableState<RowItem?>, navigation)(this) }
        }
        grid.item(key = "title", span = { MultiMapper(16)(this) as GridItemSpan }) { ItemTitleContent(title, header, titleState, selectedSection, 0)(this) }
        // The cell count comes from itemSource.count() each time the grid is built, and each cell
        // index is resolved later by PosterItems.
        grid.items(
            count = itemSource.itemCount,
            key = ItemKeys(MultiMapper(17), 7, itemSource),
        ) {
                PosterItems(itemSource, watchedIds, navigation, theme, onItemClick, context, itemContent, onFocus, onRetry, progress, progressMap)(this, it)
        }
    }
}
