/*
 * Per-index callback passed together with a list to LazyListScope.items. Every kind does the same
 * thing: it casts the argument to an int index, reads the list at that index and returns null.
 */
package app.player

import kotlin.jvm.internal.Lambda

class ListItemGetter(@JvmField val items: List<*>, @JvmField val kind: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val index = (value as Number).toInt()
                // The element read is discarded, but an index outside 0 until size still throws
                // IndexOutOfBoundsException.
                items[index]
                null
            }

            1 -> {
                val index = (value as Number).toInt()
                items[index]
                null
            }

            2 -> {
                val index = (value as Number).toInt()
                items[index]
                null
            }

            3 -> {
                val index = (value as Number).toInt()
                items[index]
                null
            }

            4 -> {
                val index = (value as Number).toInt()
                items[index]
                null
            }

            else -> {
                val index = (value as Number).toInt()
                items[index]
                null
            }
        }
    }
}
