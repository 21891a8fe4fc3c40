/*
 * Key of the grid cell at an index of a paged list (PosterGridContent, PosterGridContent2): the key
 * (fn) applied to the row there, or the paging placeholder key while the row is not loaded.
 */
package app.player

import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey

class ItemKeys(
    private val fn: (Any?) -> Any?,
    private val index: Int,
    private val dataState: LazyPagingItems<Any>,
) : (Int) -> Any {
    override fun invoke(at: Int): Any = dataState.itemKey { fn(it)!! }(at)
}
