/*
 * Key of the row at an index of a lazy list built from one list: keyOf applied to the item there.
 */
package app.util

class KeyAt(
    private val keyOf: (Any?) -> Any,
    private val kind: Int,
    private val items: List<*>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = keyOf(items[index])
}
