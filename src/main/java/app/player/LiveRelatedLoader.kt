package app.player

import app.database.dao.CatalogFilter
import app.iptv.SourceRepository
import app.mapper.channelOf
import com.qualario.tv.db.LiveEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The channels of the entity's category under the filter, handed to onAction with the entity's index among them. */
class LiveRelatedLoader(
    private val onAction: Any?,
    private val filter: CatalogFilter,
    private val entity: LiveEntity,
) {
    suspend fun invoke() {
        val rows = withContext(Dispatchers.IO) { SourceRepository.searchChannels(filter, entity.categoryId) }
        @Suppress("UNCHECKED_CAST")
        (onAction as (Any?, Any?) -> Unit).invoke(rows.map { channelOf(it) }, rows.indexOfFirst { it.streamId == entity.streamId }.coerceAtLeast(0))
    }
}
