/*
 * Renders one player section inside a padded, vertically scrolling column, choosing the section
 * from the given Source value. Each section composable gets only the state it needs. Closing
 * callbacks set the shared selected state to null. The options list and its selection callback go
 * to the options section. The parental section reads and writes the filter flag.
 */
package app.player

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.background.ParentalControl
import app.ui.tabs.AboutTab
import app.ui.tabs.DetailsTab
import app.ui.tabs.HelpTab
import app.ui.tabs.NotesTab
import app.ui.tabs.OptionsTab
import app.ui.tabs.ParentalLockTab

// ─── Dispatcher de abas ──────────────────────────────────────────────────────

/**
 * Recebe a seção ativa e os dados/estado já resolvidos e delega ao
 * composable da seção via `when`, dentro de uma coluna rolável.
 */
@Composable
fun ColumnScope.TabPane(
    kind: Source,
    tag: String,
    selected: MutableState<Source?>,
    key: String,
    items: List<Any?>,
    onSelect: (Any?) -> Unit,
    parentalControl: ParentalControl,
    filterState: MutableState<Boolean>,
) {
    // The scroll state is remembered, so the scroll position survives recomposition but starts at
    // the top when this pane re-enters composition.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
    ) {
        // The branch is decided only by kind; tag, key and items are passed on unchanged to
        // whichever section uses them.
        val section = kind
        when (section) {

            Source.Details -> {
                DetailsTab(tag, { selected.value = null })
            }

            Source.Notes -> {
                NotesTab(key)
            }

            Source.Options -> OptionsTab(items, onSelect, { selected.value = null })

            // This tab gets the current filter value and a setter. Writing through that lambda
            // updates filterState, which recomposes this pane with the new value.
            Source.ParentalLock -> ParentalLockTab(
                parentalControl,
                filterState.value,
                { enabled: Boolean -> filterState.value = enabled },
            )

            Source.Help -> HelpTab()

            Source.About -> AboutTab({ selected.value = null })
        }
    }
}
