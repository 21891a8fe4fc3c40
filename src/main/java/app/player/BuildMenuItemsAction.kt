/*
 * Builds the menu for a live category and publishes it by setting menuState. The menu is an
 * OptionGroup titled with the category name and holds three labelled actions. Two are SelectionRow
 * handlers that share the store, category list, category and revision and differ only in their
 * last argument. The third is a PersistIdAction that hides the category.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.background.ChannelOrderStore
import app.iptv.LiveCategory

class BuildMenuItemsAction(
  private val category: LiveCategory,
  private val context: Context,
  private val store: ChannelOrderStore,
  private val categories: List<*>,
  private val revision: MutableIntState,
  private val selectedId: String?,
  private val onSelect: (Any?) -> Unit,
  private val menuState: MutableState<OptionGroup?>
) : () -> Unit {

  override fun invoke() {
    val orderStore = store

    val groupName = category.name

    val orderTitle = context.getString(2131492898)

    val orderRow = ListAppender(
      orderStore,
      categories,
      category,
      revision,
      0
    )

    val orderHeader = Pair(orderTitle, orderRow)

    val hiddenTitle = context.getString(2131492897)

    val hiddenRow = ListAppender(
      orderStore,
      categories,
      category,
      revision,
      1
    )

    val hiddenHeader = Pair(hiddenTitle, hiddenRow)

    val replaceTitle = context.getString(2131492896)

    val replaceAction = PersistIdAction(
      orderStore,
      category,
      selectedId,
      onSelect,
      revision
    )

    val replaceHeader = Pair(replaceTitle, replaceAction)

    val headers = listOf(
      orderHeader,
      hiddenHeader,
      replaceHeader
    )

    val optionGroup = OptionGroup(
      groupName,
      headers
    )

    // Nothing is stored or changed until one of these actions runs; this call only replaces the
    // menu state.
    menuState.value = optionGroup
  }
}
