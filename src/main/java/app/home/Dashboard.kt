/*
 * The home dashboard past the licence gate: the title and subtitle HomeContent picks, the device
 * code, the continue-watching preview, a button per section (live, movies, series) and the actions
 * refresh, add playlist, playlists and exit. The button of the last opened section takes the focus.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.background.ContinueItem
import com.qualario.tv.R

/**
 * Everything on screen comes from the parameters. The only state kept here is the three focus
 * requesters. hasLists disables only the three section buttons; the preview, refresh, add
 * playlist, playlists and exit buttons stay enabled even when no list is saved.
 */
@Composable
fun Dashboard(
    title: String,
    subtitle: String,
    deviceCode: String,
    hasLists: Boolean,
    preview: ContinueItem?,
    onOpenPreview: (ContinueItem) -> Unit,
    onLive: () -> Unit,
    onMovies: () -> Unit,
    onSeries: () -> Unit,
    onRefresh: () -> Unit,
    onAddPlaylist: () -> Unit,
    onPlaylists: () -> Unit,
    onExit: () -> Unit?,
    selectedTab: Int
) {
    // There is one requester per section button, remembered so the same objects survive
    // recomposition. Index i follows the order of sections below (0 live, 1 movies, 2 series), and
    // selectedTab is matched against that index.
    val focus = remember { List(3) { FocusRequester() } }
    Box(Modifier.fillMaxSize().background(Color(0xFF101418)).padding(48.dp)) {
        Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
            Text(title, color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold)
            // An empty subtitle drops the line instead of leaving a blank gap in the spaced
            // column.
            if (subtitle.isNotEmpty()) Text(subtitle, color = Color(0xFFB0BEC5), fontSize = 18.sp)
            Text(stringResource(R.string.device_code_fmt, deviceCode), color = Color(0xFF90A4AE), fontSize = 16.sp)
            // A null preview hides the whole continue-watching button. Inside it, the item's
            // subtitle line likewise appears only when it is not empty.
            if (preview != null) {
                OutlinedButton({ onOpenPreview(preview) }) {
                    Column {
                        Text(stringResource(R.string.continue_watching), fontSize = 14.sp)
                        Text(preview.title, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        if (preview.subtitle.isNotEmpty()) Text(preview.subtitle, fontSize = 14.sp)
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // This list order fixes which requester each section gets, so reordering it
                // changes what selectedTab focuses.
                val sections = listOf(R.string.section_live to onLive, R.string.section_movies to onMovies, R.string.section_series to onSeries)
                sections.forEachIndexed { i, (label, onClick) ->
                    Button(onClick, Modifier.focusRequester(focus[i]), enabled = hasLists) { Text(stringResource(label), fontSize = 20.sp) }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onRefresh) { Text(stringResource(R.string.refresh)) }
                OutlinedButton(onAddPlaylist) { Text(stringResource(R.string.add_playlist)) }
                OutlinedButton(onPlaylists) { Text(stringResource(R.string.playlists)) }
                // onExit returns Unit?, so it is wrapped in a lambda that drops the result to
                // match the onClick type.
                OutlinedButton({ onExit() }) { Text(stringResource(R.string.exit)) }
            }
        }
    }
    // The index is clamped to the three buttons, so selectedTab 5 focuses series (2) and -1
    // focuses live (0). The effect reruns only when selectedTab changes. runCatching swallows any
    // exception requestFocus throws, so a failed focus request never crashes the dashboard.
    LaunchedEffect(selectedTab) { runCatching { focus[selectedTab.coerceIn(0, 2)].requestFocus() } }
}
