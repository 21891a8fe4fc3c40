/*
 * Composes one row of a paged live-channel list for the index a lazy list hands it. The row reads
 * its entity from PagedItems, maps it to a program and builds three remembered actions, then
 * passes everything to UiKit.liveChannelRow. Each remembered action is rebuilt only when one of
 * its inputs changes, so recompositions reuse the same instances. When get returns null for an
 * index, the slot emits nothing.
 */
package app.player

import app.guide.cache.ServiceFactory
import app.net.DataSource
import base.Done
import callbacks.Action
import callbacks.BiTransform
import callbacks.QuadTransform
import callbacks.Transform
import com.qualario.tv.db.LiveEntity
import compose.ComposerApi
import compose.ComposerCore
import compose.Slots
import focus.FocusHandle
import launch.Launcher
import mapping.Mappers
import paging.PagedItems
import screens.UiKit
import ui.BaseModifier
import ui.UiModifier

class LiveItemContent(
    @JvmField val entities: PagedItems,
    @JvmField val liveKeys: Set<String>,
    @JvmField val onSelect: Transform,
    @JvmField val focusRequester: FocusHandle,
    @JvmField val navigator: Launcher,
    @JvmField val repository: DataSource,
    @JvmField val onAction: BiTransform,
) : QuadTransform {

    override fun apply(
        o: Any?,
        o1: Any?,
        o3: Any?,
        o4: Any?,
    ): Any? {
        // The first argument, the item scope, is not read; the second is the index, the third the
        // composer and the fourth the changed bitmask.
        val index = (o1 as Number).toInt()
        val composer = o3 as ComposerApi
        val changed = (o4 as Number).toInt()
        // Compose change bits for the index parameter
        val dirty = if ((changed and 0x30) == 0) {
            // The index is compared only when both bits of 0x30 are clear: a changed index adds 32
            // and an unchanged one adds 16, so changed 0 with the same index gives 16.
            changed or (if ((composer as ComposerCore).changed(index)) 32 else 16)
        } else {
            changed
        }

        // 0x91 keeps bits 1, 16 and 128; a result of 144 needs 128 and 16 set and 1 clear, with 16
        // meaning the index was unchanged, and only then can a skipping composer skip the body.
        if ((dirty and 0x91) == 144 && (composer as ComposerCore).isSkipping()) {
            (composer as ComposerCore).skipToGroupEnd()
        } else {
            val entity = entities.get(index) as LiveEntity?
            if (entity != null) {
                val program = Mappers.toProgram(entity)
                val id = program.id
                // The same key decides selection against liveKeys and is captured by the click
                // action; for id 7 it is live:7.
                val key = "live:$id"
                // The displayed position is one-based, so index 0 shows 1.
                val position = index + 1
                val selected = liveKeys.contains(key)
                val core = composer as ComposerCore
                core.startReplaceGroup(-1589197980)
                // ServiceFactory(13) depends on no inputs, so it is created once per slot and
                // reused on every recomposition.
                var staticAction = core.rememberedValue()
                val empty = Slots.EMPTY
                if (staticAction === empty) {
                    staticAction = ServiceFactory(13)
                    core.updateRememberedValue(staticAction)
                }

                val fixedAction = staticAction as Action
                core.end(false)
                core.startReplaceGroup(-1589197482)
                val select = onSelect
                // Plain or instead of || makes every changed call run; each one consumes a
                // composer slot, so the calls must happen in the same order every time.
                val selectChanged = core.changed(select) or core.changed(key)
                var clickAction = core.rememberedValue()
                if (selectChanged || clickAction === empty) {
                    clickAction = StringActionInvoker(2, key, select)
                    core.updateRememberedValue(clickAction)
                }

                val onClick = clickAction as Action
                core.end(false)
                val base = BaseModifier.INSTANCE
                // Only the row at index 0 gets a modifier built with focusRequester; every other
                // row uses the bare base modifier.
                val modifier: UiModifier = if (index == 0) androidx.compose.ui.focus.a_2.a(base, focusRequester) else base
                core.startReplaceGroup(-1589192260)
                val launcher = navigator
                val launcherChanged = core.changedInstance(launcher)
                val source = repository
                // changedInstance compares by identity and changed by equality; a change in
                // launcher, repository, entity or onAction rebuilds the DeferredAction.
                val inputsChanged = launcherChanged or core.changedInstance(source) or core.changed(entity)
                val action = onAction
                val anyChanged = inputsChanged or core.changed(action)
                var entityAction = core.rememberedValue()
                if (anyChanged || entityAction === empty) {
                    val deferred = DeferredAction(launcher, action, source, entity, 5)
                    core.updateRememberedValue(deferred)
                    entityAction = deferred
                }

                val onEntityAction = entityAction as Action
                core.end(false)
                UiKit.liveChannelRow(position, program, false, selected, fixedAction, onClick, modifier, onEntityAction, core, 24960)
            }
        }
        return Done.VALUE
    }
}
