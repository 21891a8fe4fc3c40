/*
 * Lays out a centered column, spaced 10 dp, with the icon that showIcon draws for index in the
 * muted color at size 30, then the title in the primary color at 15 sp. An optional subtitle
 * follows in smaller muted text, capped at 360 dp wide.
 */
package app.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.player.showIcon
import theme.ColorTokens

@Composable
fun HeaderContent(index: Int, title: String, subtitle: String?) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        showIcon(index, ColorTokens.textMuted, 30.dp)
        Text(
            text = title,
            color = ColorTokens.textPrimary,
            fontSize = 15.sp,
            textAlign = TextAlign.Center
        )
        // A null subtitle leaves out the Text entirely, so spacedBy adds no trailing 10 dp gap
        // below the title.
        if (subtitle != null) {
            Text(
                text = subtitle,
                modifier = Modifier.widthIn(max = 360.dp),
                color = ColorTokens.textMuted,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
