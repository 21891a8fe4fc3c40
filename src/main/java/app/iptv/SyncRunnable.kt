/*
 * Finishes the sync of one list and kind. It first records three counts through
 * SourceRepository.countItems. It then replaces that list's categories with the converted ones,
 * stamps the sync state with the current time and finally deletes the stage rows.
 */
package app.iptv

import androidx.sqlite.db.SupportSQLiteDatabase
import app.background.SavedList
import com.qualario.tv.db.CategoryEntity
import com.qualario.tv.db.MelitoDb
import com.qualario.tv.db.SyncStateEntity
import kotlin.jvm.internal.Ref

class SyncRunnable(
    private val deletedCount: Ref.IntRef,
    private val connection: SupportSQLiteDatabase,
    private val listId: String,
    private val stage: SavedList,
    private val kind: String,
    private val insertedCount: Ref.IntRef,
    private val secondaryId: String,
    private val updatedCount: Ref.IntRef,
    private val syncKind: String,
    private val timestamp: Long,
    private val database: MelitoDb,
    private val items: Ref.ObjectRef<List<CategoryEntity>>,
    private val args: Array<Any?>
) : Runnable {
    override fun run() {
        // This local shadows the field of the same name: the field goes in as the second argument
        // and the stage's list id as the third.
        val listId = stage.listId
        val c = SourceRepository.countItems(
            connection,
            this.listId,
            listId,
            kind,
            null
        )
        deletedCount.element = c
        val listId2 = stage.listId
        val c2 = SourceRepository.countItems(
            connection,
            secondaryId,
            listId2,
            kind,
            null
        )
        insertedCount.element = c2
        // Only this count passes the timestamp; the other two pass null.
        val rc = SourceRepository.countItems(
            connection,
            syncKind,
            listId2,
            kind,
            timestamp
        )
        updatedCount.element = rc
        val dao = database.contentDao()
        dao.deleteCategoriesOfList(listId2, kind)
        // The holder must be filled, for example by a CategorySink that shares it, before run is
        // called.
        val categories = items.element
        dao.insertCategories(categories)
        val state = SyncStateEntity(listId2, kind, System.currentTimeMillis())
        dao.setSyncState(state)
        // args binds ?1 and ?2 in order, so it must hold the list id and then the kind.
        connection.execSQL("DELETE FROM melito_sync_stage WHERE listId = ?1 AND kind = ?2", args)
    }
}
