/*
 * Takes a raw fetched list and leaves the converted category entities in a shared holder, where
 * the caller reads them after the sink has run.
 */
package app.iptv

import app.background.SavedList
import com.qualario.tv.db.CategoryEntity
import kotlin.jvm.internal.Ref

// Converts a fetched category list into entities of one kind: 0 = live, 1 = vod, else series.
class CategorySink(
    private val holder: Ref.ObjectRef<List<CategoryEntity>>,
    private val source: SavedList,
    private val seenIds: HashSet<String>,
    private val mode: Int
) : (List<*>) -> Unit {
    /**
     * Each call replaces holder.element rather than adding to it, so only the last list survives,
     * and the same seenIds set is passed on every call.
     */
    override fun invoke(list: List<*>) {
        when (mode) {
            0 -> {
                holder.element =
                    SourceRepository.toCategoryEntities(source.listId, "live", list, seenIds)
            }
            1 -> {
                holder.element =
                    SourceRepository.toCategoryEntities(source.listId, "vod", list, seenIds)
            }
            else -> {
                holder.element =
                    SourceRepository.toCategoryEntities(source.listId, "series", list, seenIds)
            }
        }
    }
}
