/*
 * Works out the text for one list entry and draws it with CursorColumns.ItemText. A busy flag
 * comes first, then a blank key, then a formatted key. Kind only picks group keys and, in the
 * blank-key case, which label resource is used.
 */
package app.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.ui.res.stringResource
import app.iptv.LiveCategory
import androidx.compose.runtime.MutableState
import app.iptv.ParsedPlaylist

internal class ItemTitleContent(
    private val key: String,
    private val sections: ParsedPlaylist,
    private val flagState: MutableState<Boolean>,
    private val valueState: MutableState<String?>,
    private val kind: Int,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        val composer = currentComposer
        val changed = 0
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        var name = ""
        val isBusy = flagState.value
        if (isBusy) {
            // While flagState is true, the busy label wins over every other case.
            name = stringResource(2131492987)
        } else if (key.isBlank()) {
            if (valueState.value == null) {
                name = stringResource(
                    if (kind == 0) 2131492876 else 2131492877,
                )
            } else {
                // This empty group pair keeps the composer's group layout the same as in the other
                // branches.
                composer.startReplaceableGroup(if (kind == 0) 601174615 else 2027460387)
                composer.endReplaceableGroup()
                val channelId = valueState.value
                // The channel id is looked up among the playlist channels. If no channel matches,
                // name stays empty and an empty text is drawn.
                val resolved = (sections.channels as List<LiveCategory>).firstOrNull { it.id == channelId }?.name
                if (resolved != null) {
                    name = resolved
                }
            }
        } else {
            composer.startReplaceableGroup(if (kind == 0) 601169600 else 2027455372)
            // The non-blank key is placed into the formatted string resource as its only argument.
            val formatted = stringResource(2131493166, key)
            composer.endReplaceableGroup()
            name = formatted
        }
        CursorColumns.ItemText(name)
    }
}
