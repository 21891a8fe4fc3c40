/*
 * Composes one row of a paged live-channel list for the index a lazy list hands it. The row reads
 * its entity from LazyPagingItems, maps it to a program and builds three remembered actions, then
 * passes everything to ChannelRow. Each remembered action is rebuilt only when one of
 * its inputs changes, so recompositions reuse the same instances. When get returns null for an
 * index, the slot emits nothing.
 */
package app.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.paging.compose.LazyPagingItems
import app.guide.cache.ServiceFactory
import app.database.dao.CatalogFilter
import app.mapper.channelOf
import app.ui.ChannelRow
import com.qualario.tv.db.LiveEntity
import kotlinx.coroutines.CoroutineScope

class LiveItemContent(
    @JvmField val entities: LazyPagingItems<LiveEntity>,
    @JvmField val liveKeys: Set<String>,
    @JvmField val onSelect: (String) -> Unit,
    @JvmField val focusRequester: FocusRequester,
    @JvmField val navigator: CoroutineScope,
    @JvmField val repository: CatalogFilter,
    @JvmField val onAction: (Any?, Any?) -> Any?,
) {

    @Composable
    operator fun invoke(o: LazyItemScope, index: Int) {
            val entity = entities.get(index) as LiveEntity?
            if (entity != null) {
                val program = channelOf(entity)
                val id = program.channelId
                // The same key decides selection against liveKeys and is captured by the click
                // action; for id 7 it is live:7.
                val key = "live:$id"
                // The displayed position is one-based, so index 0 shows 1.
                val position = index + 1
                val selected = liveKeys.contains(key)
                // ServiceFactory(13) depends on no inputs, so it is created once per slot and
                // reused on every recomposition.
                val fixedAction = remember { ServiceFactory(13) } as () -> Unit
                val select = onSelect
                val onClick = remember(select, key) { StringActionInvoker(2, key, select) } as () -> Unit
                val base = Modifier
                // Only the row at index 0 gets a modifier built with focusRequester; every other
                // row uses the bare base modifier.
                val modifier: Modifier = if (index == 0) base.focusRequester(focusRequester) else base
                val launcher = navigator
                val source = repository
                // A change in launcher, repository, entity or onAction rebuilds the DeferredAction.
                val action = onAction
                val onEntityAction = remember(launcher, source, entity, action) {
                    DeferredAction(launcher, action, source, entity, 5)
                }
                ChannelRow(position, program, false, selected, fixedAction, onClick, modifier, onEntityAction)
            }
    }
}
