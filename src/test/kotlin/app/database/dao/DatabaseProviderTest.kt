/*
 * Tests DatabaseProvider on a real SQLite file under Robolectric: opening the app database, DAO
 * writes and reads, searching through buildSearchQuery, paging, migrating a version 1 file with
 * its watch history, and the fallbacks when a file cannot be migrated or opened. Each test body
 * runs on a worker thread through io. reset deletes the file and clears MelitoDb.status first, so
 * every test starts with no database. Messages for the user are read from MelitoDb.notice.
 */
package app.database.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import app.security.AppHelper
import com.qualario.tv.db.CategoryEntity
import com.qualario.tv.db.EpisodeEntity
import com.qualario.tv.db.MelitoDb
import com.qualario.tv.db.MelitoDb_Impl
import com.qualario.tv.db.SyncStateEntity
import com.qualario.tv.db.VodEntity
import com.qualario.tv.db.WatchProgressEntity
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import app.iptv.SourceRepository
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class DatabaseProviderTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The row expected back after each round trip; the version 1 file stores the same values with
     * 0 for the two flags.
     */
    private val progress = WatchProgressEntity("vod:9", "L", "9", "MOVIE", null, 0, 0, "Matrix", "", null, "http://h/9.mp4", 60_000, 600_000, false, false, 1_000)

    // Room refuses queries on the main thread, which is the thread Robolectric runs tests on.
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

    /**
     * Runs buildSearchQuery for list L with the given text and category and reads the name column
     * in result order.
     */
    private fun names(db: MelitoDb, table: String, fts: String, query: String, categoryId: String? = null): List<String> =
        db.query(DatabaseProvider.buildSearchQuery(table, fts, CatalogFilter("L", categoryId, query, false, null), null, 0L, false, null))
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow("name")) else null }.toList() }

    /**
     * series_item has plot where the other tables have url, so that column name is swapped; every
     * row goes to list L, category c1.
     */
    private fun insert(db: SupportSQLiteDatabase, table: String, streamId: String, name: String) = db.execSQL(
        "INSERT INTO $table (listId, streamId, name, categoryId, url, added, rating, adult, gen) VALUES (?, ?, ?, 'c1', '', 0, '', 0, 1)"
            .let { if (table == "series_item") it.replace("url", "plot") else it }, arrayOf("L", streamId, name))

    @Before
    fun reset() {
        // noDatabase waits for startup syncs, so none writes to the file while it is deleted.
        noDatabase(context)
        MelitoDb.status.update(null)
    }

    @Test
    fun opensMelitoDbAndWritesAndReadsThroughTheDaos() = io {
        val db = DatabaseProvider.getDatabase(context)
        // The database opens at the app's standard database path.
        assertEquals(context.getDatabasePath("melito.db").path, db.openHelper.writableDatabase.path)
        val dao = db.contentDao()
        dao.insertCategories(listOf(CategoryEntity("L", "vod", "c1", "Filmes", false, 0)))
        dao.setSyncState(SyncStateEntity("L", "vod", 5))
        dao.setSyncState(SyncStateEntity("L", "live", 6))
        dao.episodeInserter.insertAll(listOf(EpisodeEntity("L", "e1", "s1", 1, 1, "Piloto", "http://h/e1.mp4")))
        val sql = db.openHelper.writableDatabase
        insert(sql, "vod_item", "9", "Matrix")
        insert(sql, "series_item", "s1", "Dark")
        sql.execSQL("INSERT INTO live_channel (listId, streamId, name, url, adult, gen) VALUES (?, ?, ?, ?, 0, 1)", arrayOf("L", "1", "Canal Um", "http://h/1.ts"))
        db.watchProgressDao().save(progress)

        assertEquals(listOf("Filmes"), db.query("SELECT name FROM category WHERE listId = ?", arrayOf("L")).use { it.moveToFirst(); listOf(it.getString(0)) })
        assertEquals(2, db.query("SELECT COUNT(*) FROM sync_state", null).use { it.moveToFirst(); it.getInt(0) })
        // An empty search text on live_channel returns every channel of list L.
        assertEquals("Canal Um", dao.queryLive(DatabaseProvider.buildSearchQuery("live_channel", "live_fts", CatalogFilter("L", null, "", false, null), null, 0L, false, null)).single().let { (it as com.qualario.tv.db.LiveEntity).name })
        assertEquals(listOf("Matrix"), names(db, "vod_item", "vod_fts", "", "c1"))
        assertEquals(listOf("Dark"), names(db, "series_item", "series_fts", ""))
        assertEquals("Piloto", (dao.episodesForSeries("L", "s1").single() as EpisodeEntity).title)
        assertEquals(progress, db.watchProgressDao().findByContentKey("vod:9"))
        dao.deleteVodItemsByList("L")
        // After deleting list L's films, the search finds none.
        assertEquals(emptyList<String>(), names(db, "vod_item", "vod_fts", ""))
    }

    @Test
    fun findsAFilmByFullTextSearch() = io {
        val db = DatabaseProvider.getDatabase(context)
        insert(db.openHelper.writableDatabase, "vod_item", "1", "Star Wars: Uma Nova Esperança")
        insert(db.openHelper.writableDatabase, "vod_item", "2", "Matrix")
        // Extra spaces, case and punctuation in the search text are ignored.
        assertEquals(listOf("Star Wars: Uma Nova Esperança"), names(db, "vod_item", "vod_fts", "  star  WARS!"))
        // No single title contains both words, so nothing matches.
        assertEquals(emptyList<String>(), names(db, "vod_item", "vod_fts", "wars matrix"))
    }

    @Test
    fun pagesTheFilmsOfAListForTheGrid() = io {
        val db = DatabaseProvider.getDatabase(context)
        for (i in 1..5) insert(db.openHelper.writableDatabase, "vod_item", "$i", "Filme $i")
        val query = DatabaseProvider.buildSearchQuery("vod_item", "vod_fts", CatalogFilter("L", null, "", false, null), null, 0L, false, null)
        val source = VodSeriesRowMapper(db.contentDao(), query, db as MelitoDb_Impl, arrayOf("vod_item"), 0)
        // Append with key 2 and load size 2 reads the rows at offsets 2 and 3 of the 5.
        val page = runBlocking { source.load(PagingSource.LoadParams.Append(2, 2, false)) } as PagingSource.LoadResult.Page
        assertEquals(listOf("Filme 3", "Filme 4"), page.data.map { (it as VodEntity).name })
        // Keys 2 and 4 surround the page; 2 rows come before it and 1 after.
        assertEquals(listOf(2, 4, 2, 1), listOf(page.prevKey, page.nextKey, page.itemsBefore, page.itemsAfter))
    }

    /**
     * Builds a version 1 file: current tables, then sortIdx and its indexes are removed and the
     * old (listId, categoryId) index is added.
     */
    private fun createVersion1File() {
        // Version 1: the same tables without sortIdx, indexed on (listId, categoryId).
        val v1 = FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context).name("melito.db")
            .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    AppHelper.createTables(db)
                    for (t in listOf("live_channel", "vod_item", "series_item")) {
                        // Indexes go before the column, since SQLite refuses to drop a column an
                        // index uses.
                        db.execSQL("DROP INDEX index_${t}_listId_sortIdx")
                        db.execSQL("DROP INDEX index_${t}_listId_categoryId_sortIdx")
                        db.execSQL("ALTER TABLE $t DROP COLUMN sortIdx")
                        db.execSQL("CREATE INDEX index_${t}_listId_categoryId ON $t (listId, categoryId)")
                    }
                }
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build())
        insert(v1.writableDatabase, "vod_item", "9", "Matrix")
        // 16 positional values in column order, flags as 0.
        v1.writableDatabase.execSQL("INSERT INTO watch_progress VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            arrayOf("vod:9", "L", "9", "MOVIE", null, 0, 0, "Matrix", "", null, "http://h/9.mp4", 60_000, 600_000, 0, 0, 1_000))
        // Closed so that DatabaseProvider opens the file on its own.
        v1.close()

    }

    @Test
    fun migratesAVersion1FileKeepingItsWatchHistory() = io {
        createVersion1File()
        // Migrating needs the file's size plus 20 MiB free: 1 GiB in 4 KiB blocks.
        ShadowStatFs.registerStats(context.getDatabasePath("melito.db").parentFile, 1 shl 18, 1 shl 18, 1 shl 18)
        val db = DatabaseProvider.getDatabase(context)
        assertEquals(progress, db.watchProgressDao().findByContentKey("vod:9"))
        // Migration fills sortIdx; the single row gets 1024.
        assertEquals(1024L, db.query("SELECT sortIdx FROM vod_item", null).use { it.moveToFirst(); it.getLong(0) })
        assertEquals(listOf("Matrix"), names(db, "vod_item", "vod_fts", "matrix"))
        // Migration writes a JSON copy of the watch history and an .ok marker holding "1".
        val backup = File(context.filesDir, "backup/progress-v1.json")
        assertEquals(1, JSONArray(backup.readText()).length())
        assertEquals("1", File(context.filesDir, "backup/progress-v1.ok").readText())
        // No notice when migration succeeds.
        assertNull(MelitoDb.notice.value)
    }

    @Test
    fun keepsAVersion1FileWhenThereIsNoRoomToMigrate() = io {
        createVersion1File()
        DatabaseProvider.getDatabase(context)
        // With no free space registered, the file is not migrated: it stays at version 1 and the
        // notice says why.
        assertEquals("espaço insuficiente para atualizar a base de dados", MelitoDb.notice.value)
        assertEquals(1, DatabaseProvider.readSchemaVersion(context.getDatabasePath("melito.db")))
    }

    @Test
    fun recreatesAFileItCannotOpenFromAVerifiedHistoryCopy() = io {
        File(context.filesDir, "backup").mkdirs()
        File(context.filesDir, "backup/progress-v1.json").writeText(JSONArray().put(
            JSONObject(mapOf("contentKey" to "vod:9", "listId" to "L", "streamId" to "9", "title" to "Matrix", "url" to "http://h/9.mp4",
                "positionMs" to 60_000, "durationMs" to 600_000, "isCompleted" to 0, "hidden" to 0, "lastWatchedAt" to 1_000))).toString())
        File(context.filesDir, "backup/progress-v1.ok").writeText("1")
        val file = context.getDatabasePath("melito.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { it.version = 3 }
        val db = DatabaseProvider.getDatabase(context)
        assertNull(MelitoDb.notice.value)
        assertEquals(progress, db.watchProgressDao().findByContentKey("vod:9"))
        assertEquals(3, DatabaseProvider.readSchemaVersion(File(context.filesDir, "backup").listFiles()!!.single { it.name.endsWith(".db") }))
    }

    @Test
    fun fallsBackToSafeModeOnAFileItCannotOpen() = io {
        // A file from a newer version (3): Room has no way down to 2, so the file is kept as it is.
        val file = context.getDatabasePath("melito.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { it.version = 3 }
        // With no history copy the call still returns a database: the notice is set, the file
        // stays at version 3, and saving and reading progress still work.
        val db = DatabaseProvider.getDatabase(context)
        assertEquals("a base de dados não abriu (o ficheiro foi mantido)", MelitoDb.notice.value)
        assertEquals(3, DatabaseProvider.readSchemaVersion(file))
        db.watchProgressDao().save(progress)
        assertEquals(progress, db.watchProgressDao().findByContentKey("vod:9"))
    }
}

/** MelitoApplication opens melito.db when the process starts: let that and other syncs finish, then begin from no file. */
fun noDatabase(context: Context) {
    // Waits up to 10 s for the children of SourceRepository.scope; on timeout it carries on
    // anyway.
    runBlocking { withTimeoutOrNull(10_000) { SourceRepository.scope.coroutineContext.job.children.toList().joinAll() } }
    // Closed before deleting, and instance cleared after, so the next getDatabase opens a new
    // file.
    MelitoDb.instance?.close()
    context.deleteDatabase("melito.db")
    MelitoDb.instance = null
}
