/*
 * Builds the category list for the series screen in a fixed order: a favorites card keyed "fav",
 * an "all categories" row keyed "all", and then one row per category. The rows share the same
 * selection, catalog, settings store, focus index and menu state, so a menu opened or focus moved
 * from any row changes one shared state.
 */
package app.player

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.background.ChannelOrderStore
import app.iptv.CategoryCounts
import app.iptv.LiveCategory
import app.keys.ItemKeys
import app.util.KeyAt

/** Fills the list with the "fav" and "all" entries followed by one row per category. */
class SeriesListContent(
    val totalCount: Int,
    val focusIndex: MutableIntState,
    val menuState: MutableState<OptionGroup?>,
    val store: ChannelOrderStore,
    val catalog: CategoryCounts,
    val context: Context,
    val title: String,
    val selectedId: String?,
    val categories: List<LiveCategory>,
    val rows: List<*>,
    val selectedIds: Set<*>,
    val onFavoritesClick: () -> Unit,
    val onSelect: (Any?) -> Unit,
    val favoritesOnly: Boolean,
    val editing: Boolean,
) : (LazyListScope) -> Unit {

        override fun invoke(p1: LazyListScope) {
            // The card appears checked while favoritesOnly is set, and it hands onFavoritesClick
            // to the card as its click action.
            p1.item(key = "fav") {
                MessageItem(onFavoritesClick, favoritesOnly)(this)
            }
            p1.item(key = "all") {
                AllCategoriesItem(
                    title, selectedId, favoritesOnly, onSelect, totalCount, catalog, editing,
                    selectedIds, context, store, focusIndex, menuState,
                )(this)
            }
            // The number of rows follows categories.size, not rows; rows is only passed through to
            // each CategoryItem.
            p1.items(
                categories.size,
                KeyAt(ItemKeys(26), 18, categories),
                ContentTypeAt(categories, 2),
            ) { index ->
                CategoryRow(
                    categories, selectedId, favoritesOnly, onSelect, catalog, context, store,
                    rows, focusIndex, menuState,
                )(this, index)
            }
        }
    }
