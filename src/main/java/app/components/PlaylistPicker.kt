/*
 * Picks the list whose catalogue opens when more than one list is saved; Back or the close button dismisses it.
 */
package app.components

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.background.SavedList
import com.qualario.tv.R

@Composable
fun PlaylistPicker(lists: List<SavedList>, onPick: (String) -> Unit, onDismiss: () -> Unit) {
    StatePanel(stringResource(R.string.choose_playlist), null, null, listOf(stringResource(R.string.close) to onDismiss)) {
        lists.forEach { list -> Button({ onPick(list.listId) }) { Text(list.name.ifEmpty { stringResource(R.string.list_untitled) }) } }
    }
}
