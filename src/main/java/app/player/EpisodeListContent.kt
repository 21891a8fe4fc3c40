/*
 * Builds a lazy list with one episode row per entry in the data source. Every row gets the same
 * watched set, scroll callback, focus requester, network client, progress repository and resume
 * callback, so they all report to one place.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester
import app.keys.ItemKeys
import app.lazylist.ItemKeyAt
import app.network.NetworkClient
import app.background.WatchProgressRepository
import app.source.DataSource

/** Fills the list with one row per entry of [list]. */
class EpisodeListContent(
    val list: DataSource<*>,
    val watched: Set<Int>,
    val scrollTriggerFn: (Any?) -> Unit,
    val focusRequester: FocusRequester,
    val network: NetworkClient,
    val repo: WatchProgressRepository,
    val resumeSeen: (Any?, Any?) -> Unit,
) : (LazyListScope) -> Unit {

        override fun invoke(scope: LazyListScope) {
            val count = list.itemCount
            // Key of the row at an index, taken from the entry at that index.
            val key = ItemKeyAt(ItemKeys(25), 7, list)
            // The count is read at the time the list content is built, and each row is then built
            // from its index with the same shared arguments.
            scope.items(count, key) { index ->
                EpisodeRow(list, watched, scrollTriggerFn, focusRequester, network, repo, resumeSeen)(this, index)
            }
        }
    }
