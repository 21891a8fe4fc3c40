/*
 * The "all" entry of a category column: selected while no category and no favourites filter is
 * chosen, it shows the total count, clears the category on click, and on a long press opens the
 * column's menu (show hidden categories, reset order and hidden) through OptionsMenuBuilder.
 */
package app.player

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.background.ChannelOrderStore
import app.iptv.CategoryCounts
import app.ui.player.showCard

class AllCategoriesItem(
    val title: String,
    val selectedId: String?,
    val favoritesOnly: Boolean,
    val onSelect: (Any?) -> Unit,
    val totalCount: Int,
    val catalog: CategoryCounts,
    val editing: Boolean,
    val hiddenIds: Set<*>,
    val context: Context,
    val store: ChannelOrderStore,
    val revision: MutableIntState,
    val menuState: MutableState<OptionGroup?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val onClick = remember(onSelect) { { onSelect(null) } }
        val onMenu = remember(title, hiddenIds, context, store, revision, menuState) {
            OptionsMenuBuilder(title, hiddenIds, context, store, revision, menuState)
        }
        showCard(
            title,
            selectedId == null && !favoritesOnly,
            onClick,
            subtitle = totalCount.toString(),
            onLongClick = if (editing) null else onMenu
        )
    }
}
