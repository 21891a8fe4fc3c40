/*
 * Composes one titled shelf row. Kind 0 fills it with movies through ShelfRowContent2 row 0, and
 * other kinds with series through row 1. Both branches use the same title string and differ only
 * in row index and group keys. The row content is cached in the composer and rebuilt only when
 * state changes.
 */
package app.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.MutableState

internal class SectionItemContent(
    private val kind: Int,
    private val loadState: MutableState<List<RowItem>>,
    private val dataState: MutableState<RowItem?>,
    private val state: PlayerState,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        val composer = currentComposer
        val changed = 0
        when (kind) {
            0 -> {
                // Composition is skipped only when the change bits mark the input as unchanged and
                // the composer allows skipping.
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    val title = stringResource(2131493153)
                    composer.startReplaceableGroup(601147307)
                    val props = state
                    val cacheInvalidated = composer.changed(props)
                    var cached = composer.rememberedValue()
                    // Only state invalidates the cache. loadState and dataState are read when the
                    // row content runs, so new list values still show without rebuilding it.
                    if (cacheInvalidated || cached == Composer.Empty) {
                        cached = ShelfRowContent2(0, loadState, dataState, state)
                        composer.updateRememberedValue(cached)
                    }
                    composer.endReplaceableGroup()
                    CursorColumns.ShelfRow(title, cached as LazyListScope.() -> Unit)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if ((changed and 0x11) != 16 || !composer.skipping) {
                    val title = stringResource(2131493153)
                    composer.startReplaceableGroup(2027432831)
                    val props = state
                    val cacheInvalidated = composer.changed(props)
                    var cached = composer.rememberedValue()
                    if (cacheInvalidated || cached == Composer.Empty) {
                        cached = ShelfRowContent2(1, loadState, dataState, state)
                        composer.updateRememberedValue(cached)
                    }
                    composer.endReplaceableGroup()
                    CursorColumns.ShelfRow(title, cached as LazyListScope.() -> Unit)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
