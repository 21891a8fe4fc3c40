/*
 * Renders one chip of a live-category list as a Compose item, showing the category name, its count
 * from categoryCounts and whether it is selected. The click handler selects the category through
 * StringActionInvoker. The menu handler is a BuildMenuItemsAction that fills menuState with the
 * category's options. Both handlers are kept in remembered composer slots and rebuilt only when a
 * captured value changes.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.background.ChannelOrderStore
import app.iptv.CategoryCounts
import app.iptv.LiveCategory
import app.ui.player.showCard
import kotlin.jvm.internal.Lambda

class CategoryRow(
  private val categories: List<LiveCategory>,
  private val selectedId: String?,
  private val suppressSelection: Boolean,
  private val onSelect: (Any?) -> Unit,
  private val categoryCounts: CategoryCounts,
  private val context: Context,
  private val store: ChannelOrderStore,
  private val allCategories: List<*>,
  private val revision: MutableIntState,
  private val menuState: MutableState<OptionGroup?>
) {

  @Composable
  operator fun invoke(itemScope: Any?, index: Int) {
    val composer = currentComposer
    val changed = 0
    // Compose change flags for the item scope and the index
    val dirtyScope = if ((changed and 6) == 0) {
      changed or (if (composer.changed(itemScope)) 4 else 2)
    } else {
      changed
    }

    val dirty = if ((changed and 48) == 0) {
      dirtyScope or (if (composer.changed(index)) 32 else 16)
    } else {
      dirtyScope
    }

    // The chip is skipped only when neither the item scope nor the index is flagged as changed and
    // the composer allows skipping.
    if ((dirty and 147) != 146 || !composer.skipping) {
      val category = this.categories[index]
      composer.startReplaceableGroup(1187535482)
      val title = category.name
      val currentId = this.selectedId
      val id = category.id

      // When suppressSelection is true, even the selected category is drawn unselected.
      val isSelected = currentId == id && !suppressSelection

      composer.startReplaceableGroup(1008140341)

      val selectChanged = composer.changed(onSelect) or composer.changed(category)
      val current1 = composer.rememberedValue()

      val onClick = (if (selectChanged || current1 == Composer.Empty) {
        StringActionInvoker(0, category.id, onSelect).also { composer.updateRememberedValue(it) }
      } else {
        current1
      }) as () -> Unit
      composer.endReplaceableGroup()

      // A category missing from the counts map gets a null count, so the chip shows none.
      val count = categoryCounts.counts[id]?.toString()

      composer.startReplaceableGroup(1008144110)

      val menuInputsChanged =
        composer.changed(category) or
          composer.changedInstance(context) or
          composer.changedInstance(store) or
          composer.changedInstance(allCategories) or
          composer.changed(revision)

      // The menu handler is also rebuilt when the selected id or onSelect changes, because
      // BuildMenuItemsAction passes both on to PersistIdAction, which clears the selection when it
      // hides the selected category.
      val menuChanged = composer.changed(currentId) or menuInputsChanged or composer.changed(onSelect)
      val current2 = composer.rememberedValue()

      val onOpenMenu = (if (menuChanged || current2 == Composer.Empty) {
        BuildMenuItemsAction(
          category,
          context,
          store,
          allCategories,
          revision,
          currentId,
          onSelect,
          menuState
        ).also { composer.updateRememberedValue(it) }
      } else {
        current2
      }) as () -> Unit
      composer.endReplaceableGroup()

      showCard(
        title,
        isSelected,
        onClick,
        Modifier,
        null,
        count,
        onOpenMenu,
        null
      )
      composer.endReplaceableGroup()
    } else {
      composer.skipToGroupEnd()
    }
  }
}
