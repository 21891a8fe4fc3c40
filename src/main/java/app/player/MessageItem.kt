/*
 * Draws the favorites-filter card inside a lazy list item, using a fixed string and icon resource,
 * and passes the checked state and click callback straight to showCard.
 */
package app.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.player.showCard

/** Card shown for the "fav" entry of the list. */
class MessageItem(
    val onConfirm: () -> Unit,
    val checked: Boolean,
) {

        @Composable
        operator fun invoke(scope: LazyItemScope) {
            showCard(stringResource(2131492987), checked, onConfirm, icon = 2131034242)
        }
    }
