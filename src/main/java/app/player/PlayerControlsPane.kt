/*
 * Builds the content of a pane: every constructor value is wrapped into one ControlsPaneContent,
 * remembered between passes and handed, as the item content, to LazyColumn together with a fill
 * modifier, 8 dp padding on every side and 3 dp spacing. The wrapper is rebuilt only when a key
 * differs from the last pass.
 */
package app.player

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.background.ChannelOrderStore
import app.iptv.ParsedPlaylist

class PlayerControlsPane(
    val index: Int,
    val layoutState: MutableIntState,
    val focusState: MutableState<*>,
    val navigator: ChannelOrderStore,
    val item: ParsedPlaylist,
    val context: Context,
    val title: String,
    val subtitle: String,
    val items: List<*>,
    val options: List<*>,
    val selectedIds: Set<*>,
    val onDismiss: () -> Unit,
    val onSelect: (Any?) -> Unit,
    val enabled: Boolean,
    val isCompact: Boolean
) {
    @Composable
    operator fun invoke(pane: ColumnScope) {
            val fillModifier = Modifier.fillMaxSize()
            val arrangement = Arrangement.spacedBy(3.dp)
            val padding = 8.dp
            val contentPadding = PaddingValues(padding, padding, padding, padding)
            // Note that focusState is not a key, so a new holder alone does not rebuild the content.
            val content = remember(
                enabled, onDismiss, title, subtitle, onSelect, index, item, isCompact, selectedIds, context,
                navigator, layoutState, items, options,
            ) {
                ControlsPaneContent(
                    index,
                    layoutState,
                    focusState,
                    navigator,
                    item,
                    context,
                    title,
                    subtitle,
                    items,
                    options,
                    selectedIds,
                    onDismiss,
                    onSelect,
                    enabled,
                    isCompact
                )
            }
            LazyColumn(
                fillModifier,
                contentPadding = contentPadding,
                verticalArrangement = arrangement,
                content = content as LazyListScope.() -> Unit,
            )
    }
}
