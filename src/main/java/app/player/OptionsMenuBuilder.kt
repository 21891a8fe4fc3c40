/*
 * Opens an option group by writing it to the shared menu state. An action on the selected items,
 * whose label includes their count, comes first when any exist, and an action that is always
 * present follows it. Both are MenuAction instances over the same settings store and focus index,
 * told apart by 0 and 1.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.background.ChannelOrderStore

/** Opens the options menu titled [description]. */
class OptionsMenuBuilder(
    val description: String,
    val exists: Set<*>,
    val context: Context,
    val store: ChannelOrderStore,
    val focusIndex: MutableIntState,
    val menuState: MutableState<OptionGroup?>,
) : () -> Unit {

        override fun invoke() {
            val items = buildList {
                // Only offered while something is selected.
                if (exists.isNotEmpty()) {
                    add(
                        Pair(
                            context.getString(2131492900, exists.size),
                            PrefsRemover(store, focusIndex, 0),
                        ),
                    )
                }
                add(
                    Pair(
                        context.getString(2131492899),
                        PrefsRemover(store, focusIndex, 1),
                    ),
                )
            }
            menuState.value = OptionGroup(description, items)
        }
    }
