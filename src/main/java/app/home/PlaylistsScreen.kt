/*
 * The saved lists with a remove button each, and the device code to quote when asking for a list to be pushed.
 * While server certificates are trusted (the stored pins, ServiceFactory 12), their number and one action that
 * forgets them all (ActionRunnable 2).
 */
package app.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.background.SavedList
import app.components.StatePanel
import app.guide.cache.ActionRunnable
import app.guide.cache.ServiceFactory
import com.qualario.tv.R

/**
 * The screen keeps no copy of lists. Remove only reports the list id through onRemove, so the row
 * disappears only when the caller passes in a new lists value.
 */
@Composable
fun PlaylistsScreen(deviceCode: String, lists: List<SavedList>, onRemove: (String) -> Unit, onClose: () -> Unit) {
    BackHandler(onBack = onClose)
    // The empty-list message is passed only when there are no lists; null leaves the panel without
    // that text.
    val text = if (lists.isEmpty()) stringResource(R.string.no_lists_text) else null
    val context = LocalContext.current
    // The pin count is read once, by casting ServiceFactory(12)'s result to a Set, and remembered
    // so recomposition doesn't re-read it. The row below reads this state, so any new value
    // written to it redraws or hides the row.
    val trusted = remember { mutableIntStateOf((ServiceFactory(12)() as Set<*>).size) }
    StatePanel(stringResource(R.string.playlists), text, deviceCode, listOf(stringResource(R.string.close) to onClose)) {
        lists.forEach { list ->
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // A list with an empty name shows the untitled label instead of an empty line.
                Text(list.name.ifEmpty { stringResource(R.string.list_untitled) }, color = Color.White, fontSize = 18.sp)
                OutlinedButton({ onRemove(list.listId) }) { Text(stringResource(R.string.remove)) }
            }
        }
        // With zero pins the whole certificate row is left out.
        if (trusted.intValue > 0) {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.trusted_certificates, trusted.intValue), color = Color.White, fontSize = 18.sp)
                // ActionRunnable receives the context, mode 2 and the count state itself, not just
                // its value.
                OutlinedButton({ ActionRunnable(context, 2, trusted)() }) { Text(stringResource(R.string.forget_certificates)) }
            }
        }
    }
}
