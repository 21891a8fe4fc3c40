/*
 * Key of a lazy list row from its item: a category's id.
 */
package app.keys

import app.iptv.LiveCategory

class ItemKeys(private val kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = (item as LiveCategory).id
}
