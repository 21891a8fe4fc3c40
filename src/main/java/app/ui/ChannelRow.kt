/*
 * One row of the live channel list: its one-based number, logo, name and a favourite mark. Focus
 * reports the row through onFocus (the preview follows it), OK calls onClick and a long press
 * onLongClick.
 */
package app.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.iptv.Channel
import app.player.PlayerState
import app.ui.player.focusRing
import app.ui.player.showIcon
import coil.compose.AsyncImage
import theme.ColorTokens
import theme.LocalAccentColors
import theme.focusRingColor
import theme.highlight
import theme.selectedBackground

/**
 * A channel list row whose highlight follows its own focus state; selected changes only the
 * colours and the font weight.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChannelRow(
    number: Int,
    channel: Channel,
    selected: Boolean,
    favorite: Boolean,
    onFocus: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: () -> Unit
) {
    val accent = LocalAccentColors.current
    // The same interaction source is passed to combinedClickable below, so focused tracks this
    // row's own focus.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Keyed on focused, the effect reruns on each focus change but calls onFocus only when focus
    // is gained, never when it is lost.
    LaunchedEffect(focused) {
        if (focused) onFocus()
    }
    val shape = RoundedCornerShape(9.dp)
    // Focus outranks selection: a row that is both focused and selected gets focusedSurface, not
    // selectedBackground.
    val containerColor = when {
        focused -> ColorTokens.focusedSurface
        selected -> accent.selectedBackground
        else -> Color.Transparent
    }
    // Order matters here. focusRing sits before clip, so what it draws is not cut to the 9 dp
    // shape. Padding comes after combinedClickable, so the padded area still takes clicks.
    // Indication is null, so the ring and the fill are the only feedback.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .focusRing(focused, accent.focusRingColor, 9.dp, width = 1.dp, gap = 2.5.dp)
            .heightIn(min = 44.dp)
            .clip(shape)
            .background(containerColor, shape)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = onLongClick,
                onClick = onClick
            )
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed 30 dp column keeps logos and names aligned whether the number has one digit or
        // four.
        Text(number.toString(), Modifier.width(30.dp), color = ColorTokens.textTertiary, fontSize = 12.sp, maxLines = 1)
        ChannelLogo(channel, Modifier.size(44.dp, 28.dp))
        // Weight 1f gives the name all the space left after the number and logo, which keeps the
        // favourite mark at the right edge.
        Text(
            channel.name,
            Modifier.weight(1f),
            color = if (selected || focused) ColorTokens.textPrimary else ColorTokens.textSecondary,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        if (favorite) {
            showIcon(2131034243, accent.highlight, 14.dp)
        }
    }
}

/** The channel's logo from its address, or its initial when it has none. */
@Composable
fun ChannelLogo(channel: Channel, modifier: Modifier = Modifier) {
    // The 4 dp rounded clip and the centring apply to both the image and the fallback initial.
    Box(modifier.clip(RoundedCornerShape(4.dp)), contentAlignment = Alignment.Center) {
        val logo = channel.logo
        // A null or blank logo falls back to the first character of the trimmed name, upper-cased:
        // " news" shows "N", and a blank name shows nothing.
        if (logo.isNullOrBlank()) {
            Text(channel.name.trim().take(1).uppercase(), color = ColorTokens.textMuted, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        } else {
            // ContentScale.Fit scales the whole logo inside the box without cropping, leaving
            // empty bands when the aspect ratios differ.
            AsyncImage(model = logo, contentDescription = channel.name, contentScale = ContentScale.Fit)
        }
    }
}

/**
 * The row whose key the player state holds (the item last opened) takes the state's focus
 * requester, so focus comes back to it.
 */
fun channelItemModifier(state: PlayerState, key: String): Modifier =
    if (state.query.value == key) Modifier.focusRequester(state.focusRequester) else Modifier
