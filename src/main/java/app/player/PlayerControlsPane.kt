/*
 * Builds the content of a pane as a composable lambda that takes a PaneScope, the writer and
 * change flags. If the flags report no changes and the writer is skipping, the whole group is
 * skipped. Otherwise every constructor value is wrapped into one ControlsPaneContent, which is
 * kept in the writer's remembered slot between passes. That wrapper is then handed, as the item
 * content, to MathUtil.lazyColumn together with a fill modifier, 8-unit padding on every side and
 * 3-unit spacing. The wrapper is rebuilt only when a compared input differs from the last pass.
 */
package app.player

import android.content.Context
import androidx.compose.foundation.layout.c_2
import app.background.ChannelOrderStore
import app.iptv.ParsedPlaylist
import layout.Insets
import layout.PaneScope
import layout.Spacing
import runtime.ComposeSlots
import runtime.ComposeWriter
import runtime.ComposeWriterImpl
import runtime.DataSource
import runtime.ValueHolder
import util.MathUtil

class PlayerControlsPane(
    val index: Int,
    val layoutState: DataSource,
    val focusState: ValueHolder<*>,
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
) : (PaneScope, ComposeWriter, Int) -> Unit {
    /**
     * The skip test needs bit 0x10 set and bit 0x01 clear, so changed = 16 can skip while 17 or 0
     * always recompose.
     */
    override fun invoke(
        pane: PaneScope,
        composer: ComposeWriter,
        changed: Int
    ) {
        // Nothing changed and recomposition may be skipped
        if ((changed and 0x11) == 16 && (composer as ComposeWriterImpl).isSkipping()) {
            (composer as ComposeWriterImpl).skipToGroupEnd()
        } else {
            val fillModifier = c_2.c
            val arrangement = Spacing.spacedBy(3f)
            val padding = 8f
            val contentPadding = Insets(padding, padding, padding, padding)
            val composerImpl = composer as ComposeWriterImpl
            composerImpl.startGroup(122441315)
            // The non-short-circuit or makes every comparison run on each pass, even after an
            // earlier one has already returned true. Note that focusState is not compared, so a
            // new holder alone does not rebuild the content.
            val invalid = composerImpl.changedBoolean(enabled) or composerImpl.changed(onDismiss) or
                composerImpl.changed(title) or composerImpl.changed(subtitle) or composerImpl.changed(onSelect) or
                composerImpl.changedInt(index) or composerImpl.changedInstance(item) or
                composerImpl.changedBoolean(isCompact) or composerImpl.changedInstance(selectedIds) or
                composerImpl.changedInstance(context) or composerImpl.changedInstance(navigator) or
                composerImpl.changed(layoutState) or composerImpl.changedInstance(items) or
                composerImpl.changedInstance(options)
            // On the first pass the slot holds ComposeSlots.EMPTY, so the content is always built
            // then. Afterwards the same instance is reused until invalid turns true.
            var content = composerImpl.rememberedValue()
            if (invalid || content === ComposeSlots.EMPTY) {
                content = ControlsPaneContent(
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
                composerImpl.updateRememberedValue(content)
            }
            composerImpl.endGroup(false)
            // The cached wrapper is cast to a one-argument function, because that is the parameter
            // type lazyColumn expects for its content.
            MathUtil.lazyColumn(
                fillModifier,
                null,
                contentPadding,
                false,
                arrangement,
                null,
                null,
                false,
                content as (Any?) -> Unit,
                composerImpl,
                24966,
                234
            )
        }
    }
}
