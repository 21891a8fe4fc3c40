/*
 * The grid is assembled in a fixed order, and the state values are read while it is built. The
 * "cont" and "novos" rows are added only under their conditions. The title row is always added.
 * One cell follows for each item that itemSource counts, keyed through ItemKeys and drawn by
 * PosterItems.
 */
package app.player

import android.content.Context
import com.qualario.tv.db.WatchProgressEntity

/** Grid content: the "cont" row, the "novos" row, the title row, then one cell per paged item. */
class PosterGridContent(
    val showSections: Boolean,
    val posters: ArrayList<*>,
    val itemSource: ItemSource,
    val navigation: PlayerState,
    val onPlay: (VodItem) -> Unit,
    val onDetails: (VodItem) -> Unit,
    val selectedSection: State<String?>,
    val newReleases: State<List<VodItem>>,
    val progressMap: State<Map<String, WatchProgressEntity?>>,
    val title: String,
    val header: ParsedPlaylist,
    val titleState: State<ListSelection>,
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
                span = MultiMapper(14),
                content = ComposableLambdaImpl(-1227936373, ShelfItemContent(posters, navigation, onPlay, onDetails, 0), true),
            )
        }
        // New releases appear only when no section is selected and the list is non-empty.
        if (showSections && selectedSection.value == null && (newReleases.value as List<*>).isNotEmpty()) {
            grid.item(key = "novos", span = MultiMapper(15), content = ComposableLambdaImpl(-540195582, SectionItemContent(0, newReleases, progressMap, navigation), true))
        }
        grid.item(key = "title", span = MultiMapper(16), content = ComposableLambdaImpl(-4058320, ItemTitleContent(title, header, titleState, selectedSection, 0), true))
        // The cell count comes from itemSource.count() each time the grid is built, and each cell
        // index is resolved later by PosterItems.
        grid.items(
            entries = itemSource.count(),
            keyOf = ItemKeys(MultiMapper(17), 7, itemSource),
            contentOf = ComposableLambdaImpl(
                422529751,
                PosterItems(itemSource, watchedIds, navigation, theme, onItemClick, context, itemContent, onFocus, onRetry, progress, progressMap),
                true,
            ),
        )
    }
}
