package app.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.background.ContinueItem
import app.background.SavedList
import app.background.WatchProgressMapper
import app.background.WatchProgressRepository
import app.common.helpers.MultiMapper
import app.player.CursorColumns
import app.player.DelayedAction2
import app.player.LogAction
import app.player.MultiCaseLambda
import app.player.OptionGroup
import app.player.PlayerState
import app.ui.player.showCard
import com.qualario.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import theme.ColorTokens

/**
 * The list's continue-watching row (WatchProgressMapper mode 0 over its watch_progress rows, kept
 * current as the rows change), for the "cont" row of a films or series grid (state: the grid's
 * PlayerState). OK on an item: LogAction (query "c:<row key>", then onOpen); a long
 * press or the menu key: MultiCaseLambda kind 2's menu (mark watched, hide, remove). The first
 * card takes the focus unless an item came selected. Nothing shows while the list has no item.
 */
@Composable
fun ContinueRow(
    list: SavedList,
    state: PlayerState,
    selectedItem: ContinueItem?,
    onOpen: (ContinueItem) -> Unit,
    // The tab's own menu state, when the tab draws OptionMenu itself (in a lazy grid item the row cannot cover the screen).
    tabMenu: MutableState<OptionGroup?>? = null
) {
    val context = LocalContext.current
    var items by remember { mutableStateOf<List<ContinueItem>>(emptyList()) }
    // Mode 0 reads a finished episode's series from the database: it is collected on IO.
    LaunchedEffect(list.listId) {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO) {
            WatchProgressRepository.observeList(list.listId)
                .collect(WatchProgressMapper(FlowCollector { items = it as List<ContinueItem> }, 0))
        }
    }
    val ownMenu = remember { mutableStateOf<OptionGroup?>(null) }
    val menuState = tabMenu ?: ownMenu
    val firstCard = remember { FocusRequester() }
    LaunchedEffect(items.isNotEmpty()) { DelayedAction2(if (items.isEmpty()) 0 else 1, selectedItem, firstCard).run() }
    if (items.isEmpty()) return
    CursorColumns.ShelfRow(stringResource(R.string.continue_watching)) {
        items(items, key = { MultiMapper(19)(it)!! }) { item ->
            // The row follows the database: nothing to reload once a menu action is queued.
            val openMenu = { MultiCaseLambda(context, {}, menuState, 2).invoke(item) }
            val onMenuKey = Modifier.onPreviewKeyEvent {
                if (it.key == Key.Menu && it.type == KeyEventType.KeyDown) { openMenu(); true } else false
            }
            val focus = if (item === items.first()) Modifier.focusRequester(firstCard) else Modifier
            // The card last opened ("c:<row key>") takes the state's focus requester, so focus can come back to it.
            val slot = CursorColumns.rememberStateSlot(state, "c:" + item.row.contentKey)
            Column(Modifier.width(240.dp)) {
                showCard(item.title, false, { LogAction(state, item, onOpen, 0).invoke() }, onMenuKey.then(focus).then(slot),
                    subtitle = item.subtitle, onLongClick = { openMenu() })
                Box(Modifier.fillMaxWidth().height(3.dp).background(ColorTokens.border)) {
                    Box(Modifier.fillMaxWidth(item.fraction.coerceIn(0f, 1f)).height(3.dp).background(ColorTokens.textPrimary))
                }
            }
        }
    }
    val menu = ownMenu.value
    if (menu != null) {
        OptionMenu(menu) { ownMenu.value = null }
    }
}
