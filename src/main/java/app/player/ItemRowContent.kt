/*
 * Composes one lazy-list card by index and decides for itself when it can skip. For kind 0 it
 * shows a VodItem and for other kinds a SeriesItem. It builds the focus slot and a cached click
 * action, then draws the card through CursorColumns.ItemCard.
 */
package app.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import app.iptv.VodItem
import app.iptv.SeriesItem

internal class ItemRowContent(
    private val items: List<RowItem>,
    private val state: PlayerState,
    private val selected: MutableState<RowItem?>,
    private val kind: Int,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val composer = currentComposer
        val changed = 0
        // When the caller left a parameter's change bits at zero, the composer is asked directly.
        // The answer is recorded as 4 or 32 for "changed" and 2 or 16 for "same", so the later
        // skip test has definite bits.
        var mask = changed
        if ((changed and 6) == 0) {
            mask = changed or if (composer.changed(scope)) 4 else 2
        }
        if ((changed and 0x30) == 0) {
            mask = mask or if (composer.changed(index)) 32 else 16
        }
        // Skip when neither the scope nor the index changed
        if ((mask and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        when (kind) {
            0 -> {
                // For kind 0, items must hold VodItem entries at every index, or the cast throws.
                val item = items[index] as VodItem
                // Every start group must be matched by an end group in the same branch. The
                // distinct keys keep the two branches' slots apart.
                composer.startReplaceableGroup(-844794772)
                val title = item.title
                val posterUrl = item.poster
                val focusKey = "nv:${item.itemId}"
                val focusState = CursorColumns.rememberStateSlot(state, focusKey)
                composer.startReplaceableGroup(-719985935)
                val shouldRecompute = composer.changed(state) or composer.changed(item)
                var cached = composer.rememberedValue()
                // The action is rebuilt when state or item changed, or on first composition when
                // the slot is still empty. Otherwise the stored lambda is reused.
                val onSelect = if (shouldRecompute || cached == Composer.Empty) {
                    val newValue: () -> Unit = StateUpdateAction(state, item, selected, 0)
                    composer.updateRememberedValue(newValue)
                    newValue
                } else {
                    cached as () -> Unit
                }
                composer.endReplaceableGroup()
                CursorColumns.ItemCard(title, posterUrl, focusState, onSelect)
                composer.endReplaceableGroup()
            }
            else -> {
                // For other kinds, entries must be SeriesItem.
                val item = items[index] as SeriesItem
                composer.startReplaceableGroup(911246553)
                val title = item.name
                val posterUrl = item.poster
                val focusKey = "ns:${item.id}"
                val focusState = CursorColumns.rememberStateSlot(state, focusKey)
                composer.startReplaceableGroup(29397313)
                val shouldRecompute = composer.changed(state) or composer.changed(item)
                var cached = composer.rememberedValue()
                val onSelect = if (shouldRecompute || cached == Composer.Empty) {
                    val newValue: () -> Unit = StateUpdateAction(state, item, selected, 1)
                    composer.updateRememberedValue(newValue)
                    newValue
                } else {
                    cached as () -> Unit
                }
                composer.endReplaceableGroup()
                CursorColumns.ItemCard(title, posterUrl, focusState, onSelect)
                composer.endReplaceableGroup()
            }
        }
    }
}
