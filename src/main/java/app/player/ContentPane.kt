/*
 * Draws one full-size row: a small icon tinted with the error color while showHint is true, then a
 * weighted box holding the caller's content. When text is empty, a one-line placeholder string is
 * drawn first in that box. The inner content is then layered on top of it in the same box.
 */
package app.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.player.showIcon
import theme.ColorTokens

@Composable
fun ContentPane(
    showHint: MutableState<Boolean>,
    text: String,
    inner: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The tint reads showHint during composition, so changing that state recolours the icon.
        // The size argument is 16.
        showIcon(
            R.drawable.ic_vpn_off,
            if (showHint.value) ColorTokens.textPrimary else ColorTokens.textSecondary,
            16.dp,
        )
        // weight(1f) gives the box all width left after the icon and the 8 dp gap. The icon
        // therefore keeps its size however wide the content is.
        Box(modifier = Modifier.weight(1f)) {
            // Placeholder shown while the field is empty.
            if (text.length == 0) {
                Text(
                    text = stringResource(R.string.error_loading),
                    color = ColorTokens.textMuted,
                    fontSize = 14.sp,
                    maxLines = 1,
                )
            }
            // It is drawn after the placeholder, so in the Box it sits above it at the same
            // top-start position.
            inner()
        }
    }
}
