/*
 * A focusable button with an icon and a label, filled with the accent colour while focused, and a
 * pane: a rounded surface column the preview and the other side panes are drawn in.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.player.focusRing
import app.ui.player.showIcon
import theme.ColorTokens
import theme.LocalAccentColors
import theme.buttonBackground
import theme.buttonContent
import theme.focusRingColor

/**
 * Draws a one-line label with an optional leading icon, which switches to the accent colours while
 * it holds focus. Pane is a rounded, bordered column container. The button's focus comes from the
 * interaction source it shares with its clickable modifier, so the focus ring, fill and content
 * colour all change together.
 */
@Composable
fun ActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconRes: Int? = null,
    compact: Boolean = false,
    height: Dp = 44.dp,
    fontSize: TextUnit = 15.sp
) {
    val accent = LocalAccentColors.current
    // The remembered source survives recomposition; a new one on each pass would drop the focus
    // state.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val shape = RoundedCornerShape(10.dp)
    // The icon and the text share this colour, so both switch together on focus.
    val contentColor = if (focused) accent.buttonContent else ColorTokens.textPrimary
    Row(
        modifier = modifier
            .focusRing(focused, accent.focusRingColor, 10.dp, width = 2.dp)
            .height(height)
            .clip(shape)
            .background(if (focused) accent.buttonBackground else ColorTokens.surface, shape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = if (compact) 10.dp else 18.dp),
        horizontalArrangement = Arrangement.spacedBy(if (compact) 6.dp else 10.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (iconRes != null) {
            showIcon(iconRes, contentColor, if (compact) 16.dp else 20.dp)
        }
        // maxLines = 1 keeps a long label on a single line inside the fixed height.
        Text(text, color = contentColor, fontSize = fontSize, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

@Composable
fun Pane(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    val shape = RoundedCornerShape(14.dp)
    // clip, background and border all use the same 14dp shape, so the fill and outline follow the
    // rounded corners.
    Column(
        modifier
            .clip(shape)
            .background(ColorTokens.surface, shape)
            .border(1.dp, ColorTokens.border, shape),
        content = content
    )
}
