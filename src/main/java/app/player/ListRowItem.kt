/*
 * Composes one row of a selectable list for a lazy item slot: a clipped, rounded, full-width box
 * holding the entry title, its subtitle and, when marked, an icon. The row at selectedIndex uses
 * the accent background, a border and accent text and icon colors. The layout node is emitted by
 * hand, and measure policy, locals, compound key and modifier are set before the children draw.
 */
package app.player

import base.BorderModifiers
import base.Done
import callbacks.QuadTransform
import compose.ComposerApi
import compose.ComposerCore
import compose.NodeUpdates
import corners.RoundShapes
import fonts.FontWeights
import icons.IconViews
import kotlin.jvm.internal.Lambda
import labels.TextLabel
import layout.RowPolicies
import layout.Spacing
import lazy.ItemScope
import model.ListEntry
import nodes.NodeSetters
import palette.BaseColors
import screens.UiKit
import shapes.Clipping
import theme.AccentColors
import theme.ColorTokens
import ui.Alignments
import ui.BaseModifier
import ui.Modifiers
import ui.UiModifier

class ListRowItem(
    @JvmField val items: List<*>,
    @JvmField val selectedIndex: Int,
    @JvmField val colors: AccentColors,
) : Lambda<Any?>(4), QuadTransform {

    override fun apply(
        o: Any?,
        o1: Any?,
        o3: Any?,
        o4: Any?,
    ): Any? {
        val itemScope = o as ItemScope
        val index = (o1 as Number).toInt()
        val composer = o3 as ComposerApi
        val changed = (o4 as Number).toInt()
        // Compose change bits for the item scope and the index parameters
        val withScope = if ((changed and 6) == 0) {
            (if ((composer as ComposerCore).changed(itemScope)) 4 else 2) or changed
        } else {
            changed
        }
        // The scope uses bits 2 and 4 and the index uses 16 and 32, each checked only when the
        // caller left its pair at 0; changed 0 with the same scope and index gives 2 or 16, which
        // is 18.
        val dirty = if ((changed and 0x30) == 0) {
            withScope or (if ((composer as ComposerCore).changed(index)) 32 else 16)
        } else {
            withScope
        }

        // 0x93 keeps bits 1, 2, 16 and 128, and 146 is 128+16+2, so skipping also needs bit 128
        // from the caller, bit 1 clear and a composer that is already skipping.
        if ((dirty and 0x93) == 146 && (composer as ComposerCore).isSkipping()) {
            (composer as ComposerCore).skipToGroupEnd()
        } else {
            // The cast throws if the list holds anything other than ListEntry, and an index past
            // the end throws as well.
            val entry = items[index] as ListEntry
            val core = composer as ComposerCore
            core.startReplaceGroup(769806729)
            val selected = index == selectedIndex
            val cornerSize = 8f
            val shape = RoundShapes.of(cornerSize)
            val base: UiModifier = BaseModifier.INSTANCE
            val clipped = Clipping.clip(androidx.compose.foundation.layout.c_2.d(base, 1.0f), shape)
            val colors = this.colors
            val styled = androidx.compose.foundation.a_2.b(clipped, if (selected) colors.selectedBackground else BaseColors.background, shape)
                .then(if (selected) BorderModifiers.border(base, 2, colors.border, shape) else base)
            val spacing = 10f
            val padded = androidx.compose.foundation.layout.a_2.g(styled, spacing, cornerSize)
            val alignment = Alignments.rowAlignment
            val policy = RowPolicies.create(Spacing.spaced(spacing), alignment, core, 54)
            val keyHash = core.compoundKeyHash
            val locals = core.currentLocals()
            val materialized = Modifiers.materialize(core, padded)
            val factory = NodeSetters.create
            core.startReusableNode()
            // inserting is true on the first composition of this slot, when the node has to be
            // created; later passes reuse it.
            if (core.inserting) {
                core.createNode(factory)
            } else {
                core.useNode()
            }
            NodeUpdates.set(core, policy, NodeSetters.setMeasurePolicy)
            NodeUpdates.set(core, locals, NodeSetters.setLocals)
            val setKeyHash = NodeSetters.setKeyHash
            // The compound key is written only on insert or when it differs from the remembered
            // value.
            if (core.inserting || core.rememberedValue() != keyHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(keyHash, core, keyHash, setKeyHash)
            }
            NodeUpdates.set(core, materialized, NodeSetters.setModifier)
            val title = entry.title
            val accentText = colors.text
            TextLabel.draw(
                title, null, if (selected) accentText else ColorTokens.textColor, UiKit.textSize(13), null,
                FontWeights.emphasized, null, 0L, null, null, 0L, 0, false,
                0, 0, null, null, core, 199680, 0, 131026
            )
            val subtitleColor = if (selected) ColorTokens.selectedSubtitle else ColorTokens.textColor
            val subtitleSize = UiKit.textSize(13)
            val subtitleModifier = org.bouncycastle.jcajce.provider.symmetric.a_2.E()
            TextLabel.draw(
                entry.subtitle, subtitleModifier, subtitleColor, subtitleSize, null, null, null, 0L, null, null, 0L, 2,
                false, 1, 0, null, null, core, 3072,
                3120, 120816
            )
            // The icon group opens even when marked is false, so the composer sees the same group
            // structure either way.
            core.startReplaceGroup(1836326813)
            if (entry.marked) {
                IconViews.show(2131034219, if (selected) accentText else ColorTokens.iconColor, 14, null, core, 384, 8)
            }
            core.end(false)
            // end(true) closes the node opened by startReusableNode; the last end(false) closes
            // the replace group opened at the top of this branch.
            core.end(true)
            core.end(false)
        }
        return Done.VALUE
    }
}
