/*
 * Persists a manual channel order and a hidden set per list and category in one private
 * SharedPreferences file. The getters re-read and parse storage on every access, and move rebuilds
 * the whole order from the current ids and writes it back.
 */
package app.background

import android.content.Context
import android.content.SharedPreferences
import app.common.helpers.AppUtils

class ChannelOrderStore(
    context: Context,
    listId: String,
    categoryId: String?
) {
    @JvmField
    val prefs: SharedPreferences =
        context.getApplicationContext().getSharedPreferences("melito_cats", Context.MODE_PRIVATE)
    /**
     * A null category still forms a key, ending in "null", kept apart from every named category.
     */
    @JvmField
    val orderKey: String = "order:" + listId + ":" + categoryId
    @JvmField
    val hiddenKey: String = "hidden:" + listId + ":" + categoryId

    val hiddenIds: Set<String>
        get() {
            val stored = prefs.getStringSet(hiddenKey, null)
            return if (stored != null) stored.toSet() else emptySet()
        }

    val orderedIds: List<String>
        get() {
            val stored = prefs.getString(orderKey, null)
            if (stored == null) return emptyList()
            // Entries are joined with U+0001; empty segments are dropped, so an empty stored
            // string gives an empty list.
            return stored.split("\u0001").filter { it.length > 0 }
        }

    fun move(ids: List<String>, id: String, direction: Int) {
        val order = orderedIds
        val hidden = hiddenIds
        val visible = AppUtils.orderVisibleIds(ids, order, emptySet()).toMutableList()
        // Steps are counted among non-hidden ids only, so a move skips over hidden channels.
        val shown = visible.filter { !hidden.contains(it) }
        val i = shown.indexOf(id)
        // An unknown id or zero direction leaves the order untouched, though it is still saved
        // below.
        if (i >= 0 && direction != 0) {
            // Clamping makes moving the first item up or the last down a no-op: i=0 with direction
            // -1 gives k=0.
            val k = (i + direction).coerceIn(0, shown.size - 1)
            if (k != i) {
                val other = shown[k]
                visible.remove(id)
                var anchor = visible.indexOf(other)
                // After removing id, inserting at the neighbour's index places it before that
                // neighbour; a downward move adds 1 to land after it, so moving a by +1 in [a,b,c]
                // gives [b,a,c].
                if (direction > 0) anchor += 1
                visible.add(anchor, id)
            }
        }
        // Written even when nothing moved, so the merged order is persisted; apply writes
        // asynchronously.
        prefs.edit().putString(orderKey, visible.joinToString("\u0001")).apply()
    }
}
