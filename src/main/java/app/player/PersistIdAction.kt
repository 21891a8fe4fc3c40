/*
 * Hides a live category. It copies the stored hidden ids, adds this category's id and writes the
 * set back through the store's preferences. It then bumps the revision counter so readers of it
 * recompose, and clears the selection when the hidden category was the selected one.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import app.background.ChannelOrderStore
import app.iptv.LiveCategory
import java.util.LinkedHashSet

class PersistIdAction(
  private val store: ChannelOrderStore,
  private val category: LiveCategory,
  private val selectedId: String?,
  private val onSelect: (Any?) -> Unit,
  private val revision: MutableIntState
) : () -> Unit {
  override fun invoke() {
    val item = category
    val id = item.id

    // Adds the category to the hidden set
    val hiddenIds = store.hiddenIds
    val newHiddenIds = LinkedHashSet<String>(hiddenIds.size + 1)
    newHiddenIds.addAll(hiddenIds)
    newHiddenIds.add(id)

    store.prefs.edit()
      .putStringSet(store.hiddenKey, newHiddenIds)
      .apply()

    val previousRevision = revision.intValue
    revision.intValue = previousRevision + 1

    if (selectedId == id) {
      onSelect(null)
    }
  }
}
