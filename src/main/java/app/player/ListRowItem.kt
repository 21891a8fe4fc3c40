/*
 * Composes one row of a selectable list for a lazy item slot: a clipped, rounded, full-width box
 * holding the entry title, its subtitle and, when marked, an icon. The row at selectedIndex uses
 * the accent background, a border and accent text and icon colors.
 */
package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.player.showIcon
import model.ListEntry
import palette.BaseColors
import theme.AccentColors
import theme.ColorTokens

class ListRowItem(
    @JvmField val items: List<*>,
    @JvmField val selectedIndex: Int,
    @JvmField val colors: AccentColors,
) {

    @Composable
    operator fun invoke(
        o: LazyItemScope,
        index: Int,
    ) {
            // The cast throws if the list holds anything other than ListEntry, and an index past
            // the end throws as well.
            val entry = items[index] as ListEntry
            val selected = index == selectedIndex
            val cornerSize = 8.dp
            val shape = RoundedCornerShape(cornerSize)
            val base: Modifier = Modifier
            val clipped = base.fillMaxWidth(1.0f).clip(shape)
            val colors = this.colors
            val styled = clipped.background(if (selected) colors.focusBg else BaseColors.background, shape)
                .then(if (selected) base.border(2.dp, colors.ring, shape) else base)
            val spacing = 10.dp
            val padded = styled.padding(spacing, cornerSize)
            Row(padded, Arrangement.spacedBy(spacing), Alignment.CenterVertically) {
            val title = entry.title
            val accentText = colors.text
            Text(
                title, color = if (selected) accentText else ColorTokens.textColor, fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            val subtitleColor = if (selected) ColorTokens.selectedSubtitle else ColorTokens.textColor
            val subtitleSize = 13.sp
            val subtitleModifier = Modifier.weight(1f)
            Text(
                entry.subtitle, subtitleModifier, subtitleColor, subtitleSize, overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            if (entry.marked) {
                showIcon(2131034219, if (selected) accentText else ColorTokens.iconColor, 14.dp)
            }
            }
    }
}
