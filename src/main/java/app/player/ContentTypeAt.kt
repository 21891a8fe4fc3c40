/*
 * Content type of the rows of a lazy list built from one list: every row of it shares the kind.
 */
package app.player

class ContentTypeAt(private val items: List<*>, private val kind: Int) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = kind
}
