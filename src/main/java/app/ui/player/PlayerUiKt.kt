/*
 * Provides the shared Compose pieces of the player screens: a logo, a clock header, a progress
 * strip, icons, buttons, cards, chips and pill labels, plus modifier helpers for focus rings,
 * focus scaling and a thin border. Every control reads accent colors from LocalAccentColors and
 * neutral colors from ColorTokens during composition, so a different accent provided higher up
 * restyles all of them. Each interactive control remembers its own MutableInteractionSource,
 * passes it to its click modifier and reads the focused flag back from it. It then picks colors,
 * font weights, rings and scale from the selected and focused flags. No ripple is drawn, so focus
 * and selection show only through these styles.
 */
package app.ui.player

import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.ConfigurationCompat
import kotlinx.coroutines.delay
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import theme.AccentPalette.LocalAccentColors
import theme.AccentPalette.LocalBrand
import theme.ColorTokens
import theme.focusRingColor
import theme.highlight

/** Animation used by [scaleOnFocus]. */
val focusScaleTween: TweenSpec<Float> = tween(160)

/**
 * The four gradient tokens from ColorTokens, kept in this order.
 */
private val brandGradient = listOf(
    ColorTokens.gradient1,
    ColorTokens.gradient2,
    ColorTokens.gradient3,
    ColorTokens.gradient4
)

/** App logo, or the brand's monogram when a brand is set, with an optional label. */
@Composable
fun showPlayerLogo(
    sizeDp: Dp = 34.dp,
    labelSize: TextUnit = 22.sp,
    showLabel: Boolean = true
) {
    // Both locals are read on every composition, so swapping the provided brand or accent
    // recomposes the logo into the other branch.
    val brand = LocalBrand.current
    val accent = LocalAccentColors.current
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without a brand, the packaged image and the fixed app name are shown. With a brand, a
        // tinted tile with its monogram is shown instead.
        if (brand == null) {
            Image(
                painter = painterResource(2131034119),
                contentDescription = "MelitoPlayer",
                modifier = Modifier.height(sizeDp)
            )
            if (showLabel) {
                Text(
                    text = "MelitoPlayer",
                    color = ColorTokens.textPrimary,
                    fontSize = labelSize,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
            }
        } else {
            val name = brand.name
            // The tile scales with sizeDp. At the default 34.dp the corner radius is 34 × 0.28 =
            // 9.52dp and the letter is 34 × 0.52 = 17.68sp, so both stay in proportion at any
            // size.
            Box(
                modifier = Modifier
                    .size(sizeDp)
                    .clip(RoundedCornerShape(sizeDp * 0.28f))
                    .background(Color(accent.fill.toULong())),
                contentAlignment = Alignment.Center
            ) {
                // Monogram: first letter of the brand name
                Text(
                    text = name.trim().take(1).uppercase(),
                    color = Color(accent.onFill.toULong()),
                    fontSize = (sizeDp.value * 0.52f).sp,
                    fontWeight = FontWeight.Bold
                )
            }
            if (showLabel) {
                // Brand names can be any length, so this label is cut with an ellipsis on one
                // line. The fixed app label above only limits the line count.
                Text(
                    text = name,
                    color = ColorTokens.textPrimary,
                    fontSize = labelSize,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/** Clock header: current time and "EEE, d MMM" date, with an optional suffix. */
@Composable
fun showDateTimeHeader(
    suffix: String? = null
) {
    val configuration = LocalConfiguration.current
    // The first locale in the configuration list drives formatting. The remembered value is
    // recomputed only when the configuration object changes, for example after a language switch.
    val locale = remember(configuration) {
        ConfigurationCompat.getLocales(configuration).get(0) ?: Locale.getDefault()
    }

    // This holds the epoch time that both formatted strings are keyed on. Writing to it is what
    // makes the header recompose.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Refresh the clock at each minute boundary
    LaunchedEffect(Unit) {
        // The loop sleeps only until the next whole minute, not for a flat 60 seconds, so the
        // shown minute never lags. At 45,300 ms past a minute it waits 60,000 − 45,300 = 14,700
        // ms. If a wake lands exactly on the boundary, the remainder is 0 and it waits a full
        // minute. The coroutine is cancelled when the header leaves composition.
        while (true) {
            delay(60_000L - System.currentTimeMillis() % 60_000L)
            now.longValue = System.currentTimeMillis()
        }
    }

    // Formatters are rebuilt only when the minute or the locale changes, not on every
    // recomposition. SimpleDateFormat uses the default time zone of the JVM.
    val time = remember(now.longValue, locale) {
        SimpleDateFormat("HH:mm", locale).format(Date(now.longValue))
    }
    val date = remember(now.longValue, locale) {
        // The order matters. Periods are removed first, then only the very first character is
        // title-cased. An output such as "abc., 5 def." becomes "Abc, 5 def", and the month keeps
        // its case.
        SimpleDateFormat("EEE, d MMM", locale).format(Date(now.longValue))
            .replace(".", "") // Strip periods from abbreviated days and months
            .replaceFirstChar { it.titlecase(locale) }
    }

    Column(horizontalAlignment = Alignment.End) {
        Text(
            text = time,
            color = ColorTokens.textPrimary,
            fontSize = 21.sp,
            fontWeight = FontWeight.SemiBold
        )
        // A null or empty suffix leaves the date alone. Otherwise the suffix is joined with a
        // middle dot and spaces, and the line is still limited to one line.
        Text(
            text = if (suffix.isNullOrEmpty()) date else "$date \u00B7 $suffix",
            color = ColorTokens.textSecondary,
            fontSize = 11.sp,
            maxLines = 1
        )
    }
}

/** Small round dot in the given color. */
@Composable
fun showDot(color: Color) {
    Box(
        modifier = Modifier
            .size(6.dp)
            .background(color, CircleShape)
    )
}

/** Progress strip: a rounded track filled up to [progress]. */
@Composable
fun showProgressBar(
    progress: Float,
    modifier: Modifier,
    height: Dp,
    color: Color = LocalAccentColors.current.highlight,
    trackColor: Color = Color(0x33FFFFFF)
) {
    // The outer box is the full-width track, clipped to a pill shape so both ends are round at any
    // height.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height)
            .clip(CircleShape)
            .background(trackColor)
    ) {
        // The fill width is a fraction of the track. Progress is clamped first, so 1.5 draws a
        // full bar, −0.2 draws nothing, and 0.25 fills a quarter.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .background(color, CircleShape)
        )
    }
}

/** Resource icon drawn at a fixed size. */
@Composable
fun showIcon(
    id: Int,
    tint: Color,
    size: Dp,
    modifier: Modifier = Modifier
) {
    // The painter is drawn with no content description, so accessibility services skip it. Any
    // label has to come from the surrounding text.
    Icon(
        painter = painterResource(id),
        contentDescription = null,
        modifier = modifier.size(size),
        tint = tint
    )
}

/** Compact button with an optional icon; highlighted when selected or focused. */
@Composable
fun showTextButton(
    text: String,
    icon: Int?,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val accent = LocalAccentColors.current
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()

    // Selected takes priority over focused, so a selected button that also has focus keeps the
    // solid accent fill. The focus ring below still marks the focus.
    val containerColor = when {
        selected -> Color(accent.fill.toULong())
        focused -> Color(accent.focusBg.toULong())
        else -> Color.Transparent
    }

    val textColor = when {
        selected -> Color(accent.onFill.toULong())
        focused -> ColorTokens.textPrimary
        else -> ColorTokens.textSecondary
    }

    val cornerRadius = 10.dp
    val buttonShape = RoundedCornerShape(cornerRadius)
    // focusRing comes before clip in the chain, so its stroke, drawn outside the bounds, is not
    // cut off by the rounded clip that follows.
    Row(
        modifier = modifier
            .focusRing(focused, accent.focusRingColor, cornerRadius, width = 2.dp)
            .height(34.dp)
            .clip(buttonShape)
            .background(containerColor, buttonShape)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            showIcon(
                id = icon,
                tint = textColor,
                size = 16.dp
            )
        }
        Text(
            text = text,
            color = textColor,
            fontSize = 14.sp,
            fontWeight = if (!selected && !focused) FontWeight.Medium else FontWeight.SemiBold,
            maxLines = 1
        )
    }
}

/** Rounded, bordered surface that hosts [content]. */
@Composable
fun showContentBox(
    modifier: Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    val shape = RoundedCornerShape(14.dp)
    // The clip keeps content inside the 14dp corners. The border is added after the background so
    // it is drawn on top of it.
    Box(
        modifier = modifier
            .clip(shape)
            .background(ColorTokens.surface, shape)
            .border(1.dp, ColorTokens.border, shape)
    ) {
        content()
    }
}

/** Full-width list entry with optional icon and trailing subtitle. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun showCard(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    subtitle: String? = null,
    onLongClick: (() -> Unit)? = null,
    onFocus: (() -> Unit)? = null
) {
    val accent = LocalAccentColors.current
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    LaunchedEffect(focused) { if (focused) onFocus?.invoke() }

    val cornerRadius = 9.dp
    val shape = RoundedCornerShape(cornerRadius)
    // This order is the reverse of the text button's: focus wins over selection here, so a focused
    // selected card shows the focused surface. The accent bar still marks the selection.
    val containerColor = when {
        focused -> ColorTokens.focusedSurface
        selected -> Color(accent.focusBg.toULong())
        else -> Color.Transparent
    }
    // Selected entries get an accent bar on the leading edge
    val indicator = if (selected) {
        // The bar is 3dp wide and as tall as the card, drawn at x = 0. Because it is added after
        // clip, the rounded corners trim its ends.
        Modifier.drawBehind {
            drawRect(color = Color(accent.fill.toULong()), size = Size(3.dp.toPx(), size.height))
        }
    } else {
        Modifier
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .focusRing(focused, accent.focusRingColor, cornerRadius, width = 1.dp, gap = 2.5.dp)
            .heightIn(min = 36.dp)
            .clip(shape)
            .background(containerColor, shape)
            .then(indicator)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = onLongClick,
                onClick = onClick
            )
            .padding(start = 12.dp, end = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(cornerRadius),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val titleColor = if (!selected && !focused) ColorTokens.textSecondary else ColorTokens.textPrimary
        if (icon != null) {
            showIcon(
                id = icon,
                tint = if (selected) accent.highlight else titleColor,
                size = 16.dp
            )
        }
        // weight(1f) lets the title take all the remaining width, which pushes the subtitle to the
        // far end. Long titles are cut with an ellipsis instead of squeezing the subtitle.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = titleColor,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        if (subtitle != null) {
            Text(
                text = subtitle,
                color = if (selected) ColorTokens.textSecondary else ColorTokens.textTertiary,
                fontSize = 12.sp
            )
        }
    }
}

/** Small caption: an optional icon and a short label on a colored pill. */
@Composable
fun showLabel(
    text: String,
    backgroundColor: Color,
    textColor: Color = Color.White,
    modifier: Modifier = Modifier,
    icon: Int? = null
) {
    // Clipping to the 6dp rounded shape before adding the background gives the pill its shape. The
    // padding is inside the colored area.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(6.dp))
            .background(backgroundColor)
            .padding(horizontal = 7.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            showIcon(
                id = icon,
                tint = textColor,
                size = 11.dp
            )
        }
        Text(
            text = text,
            color = textColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }
}

/** Focusable chip with an optional icon; scales up and shows a ring while focused. */
@Composable
fun showChip(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    selected: Boolean = false,
    centered: Boolean = false,
    minHeight: Dp = 40.dp,
    fontSize: TextUnit = 14.sp
) {
    val accent = LocalAccentColors.current
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()

    val cornerRadius = 10.dp
    val shape = RoundedCornerShape(cornerRadius)
    // Selected wins over focused, as in the text button. The idle chip uses the variant surface
    // instead of being transparent.
    val containerColor = when {
        selected -> Color(accent.fill.toULong())
        focused -> Color(accent.focusBg.toULong())
        else -> ColorTokens.surfaceVariant
    }
    val selectedText = if (selected) Color(accent.onFill.toULong()) else ColorTokens.textPrimary

    Row(
        modifier = modifier
            .scaleOnFocus(focused, 1.04f)
            .focusRing(focused, accent.focusRingColor, cornerRadius)
            .heightIn(min = minHeight)
            .clip(shape)
            .background(containerColor, shape)
            .then(
                if (!selected && !focused) Modifier.border(1.dp, ColorTokens.outline, shape) else Modifier
            )
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .padding(horizontal = 16.dp),
        horizontalArrangement = if (centered) {
            // With centered set, the icon and text are spaced 9dp apart and grouped in the middle
            // of a chip wider than its content. Otherwise they start at the leading side.
            Arrangement.spacedBy(9.dp, Alignment.CenterHorizontally)
        } else {
            Arrangement.spacedBy(9.dp)
        },
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            showIcon(
                id = icon,
                tint = selectedText,
                size = 18.dp
            )
        }
        Text(
            text = text,
            color = selectedText,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/** [showChip] in its selected state. */
@Composable
fun showSelectedChip(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: Int? = null
) {
    // Only the selected flag is forced. The chip keeps the default centering, minimum height and
    // font size.
    showChip(
        text = text,
        onClick = onClick,
        modifier = modifier,
        icon = icon,
        selected = true
    )
}

/** [showPlayerLogo] without its label. */
@Composable
fun showDefaultLogo(
    size: Int = 22,
    labelSize: Int = 17
) = showPlayerLogo(
    sizeDp = size.dp,
    labelSize = labelSize.sp,
    showLabel = false
)

// --- Modifier helpers ---------------------------------------------------------------------------------------------

/** Draws a rounded ring of [width] around the element, [gap] away from its bounds, while [focused]. */
fun Modifier.focusRing(
    focused: Boolean,
    color: Color,
    cornerRadius: Dp,
    width: Dp = 3.dp,
    gap: Dp = 3.dp
): Modifier = if (focused) {
    // The stroke is centered on its path, so the path is set back by the gap plus half the stroke,
    // which leaves exactly the gap clear. With the defaults of 3dp width and 3dp gap the inset is
    // 4.5dp, and the ring spans 3 to 6dp outside the bounds.
    drawBehind {
        val stroke = width.toPx()
        val inset = gap.toPx() + stroke / 2f
        drawRoundRect(
            color = color,
            topLeft = Offset(-inset, -inset),
            size = Size(size.width + inset * 2f, size.height + inset * 2f),
            cornerRadius = CornerRadius(cornerRadius.toPx() + inset),
            style = Stroke(width = stroke)
        )
    }
} else {
    // When not focused, the modifier is returned unchanged, so no drawing work is added.
    this
}

/** Animates the element's scale to [targetScale] while [focused], back to 1 otherwise. */
@Composable
fun Modifier.scaleOnFocus(
    focused: Boolean,
    targetScale: Float
): Modifier {
    // The function is @Composable because the animation state lives in composition, so it can only
    // be called from a composable. Each target change runs a 160 ms tween from the current value.
    val scale by animateFloatAsState(
        targetValue = if (focused) targetScale else 1f,
        animationSpec = focusScaleTween,
        label = "focusScale"
    )
    // The scale is read inside the layer block, so each animation frame updates only the layer and
    // does not recompose the caller.
    return graphicsLayer {
        scaleX = scale
        scaleY = scale
    }
}

/**
 * The rect has no explicit size, so it covers the element's full bounds.
 */
fun Modifier.drawBorder(): Modifier = drawWithContent {
    // The content is drawn first, so the border is painted over it and is not hidden by an opaque
    // child.
    drawContent()
    // The 1dp stroke is centered on the bounds, so half of it falls just outside the element
    // unless a parent clips it.
    drawRect(
        color = Color.White.copy(alpha = 0.44f),
        style = Stroke(width = 1.dp.toPx())
    )
}
