/*
 * Renders one programme guide entry as a padded row: the start time in the device's time zone,
 * then the title cut to one line with an ellipsis. Selection swaps both text colours and puts a
 * quarter-alpha accent fill with 8 dp corners behind the row.
 */
package app.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.common.helpers.formatTime
import app.iptv.Programme
import theme.AccentColors
import theme.ColorTokens
import theme.accent
import java.util.TimeZone

/** One guide row of drawChannelList: start time and title, on the accent tint when highlighted. */
@Composable
fun GuideEntryRow(entry: Programme, selected: Boolean, colors: AccentColors) {
    // TimeZone.getOffset returns milliseconds for the zone at that instant, daylight saving
    // included, so dividing by 60000 gives minutes: UTC−3 gives -10800000 ms, so -180. Keyed on
    // start, it reruns only when the entry changes.
    val offset = remember(entry.start) { TimeZone.getDefault().getOffset(entry.start) / 60000 }
    Row(
        Modifier.fillMaxWidth()
            .background(if (selected) colors.accent.copy(alpha = 0.25f) else Color.Transparent, RoundedCornerShape(8.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(formatTime(offset, entry.start / 1000), color = if (selected) colors.accent else ColorTokens.text, fontSize = 13.sp)
        Text(
            entry.title,
            color = if (selected) ColorTokens.primary else ColorTokens.text,
            fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
