/*
 * The long-press menu of a film's grid cell (PosterItems): the cell's focus key becomes the state's
 * query, then an option group titled with the film is handed to onMenu: "Ver" (onPlay) and adding
 * to or removing from the list's favourites (key "vod:<id>"; onChanged then re-reads them).
 */
package app.player

import android.content.Context
import app.background.SavedList
import app.dialogs.toggleFavorite
import app.iptv.VodItem

class ActionMenuBuilder(
    private val state: PlayerState,
    private val item: VodItem,
    private val list: SavedList,
    private val key: String,
    private val onPlay: (VodItem) -> Unit,
    private val context: Context,
    private val favorites: Set<String>,
    private val onChanged: () -> Unit,
    private val itemContent: (Any?, Any?, Any?, Any?) -> Any?,
    private val onMenu: (Any?) -> Unit,
) : () -> Unit {

    override fun invoke() {
        state.setQuery(key)
        // 2131492989 "Remover dos favoritos", 2131492986 "Adicionar aos favoritos".
        val favouriteLabel = context.getString(if (favorites.contains(key)) 2131492989 else 2131492986)
        onMenu(OptionGroup(item.title, listOf(
            Pair("Ver", { onPlay(item) }),
            Pair(favouriteLabel, { toggleFavorite(context, list.listId, key); onChanged() }),
        )))
    }
}
