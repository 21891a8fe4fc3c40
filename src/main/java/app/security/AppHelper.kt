/*
 * Wraps one untyped delegate and, depending on which constructor built it, treats that delegate as
 * a preferences-backed secret store, an Ed25519 public key, an integer max-heap, a scope map, a
 * view, a zoom matrix holder, a Route set, a connection pool or an HTTP response. Each instance
 * method casts delegate to the type it needs, so calling a method on a helper built for another
 * role throws ClassCastException. Secrets flow through two layers: a helper built with variant 15
 * wraps an inner helper holding SharedPreferences, and loadLists and saveLists on the outer one
 * call getSecret and putSecret on the inner one. The companion checks signed license tokens
 * against the key helper and owns the database schema. createTables, createFtsTriggers and
 * validateSchema must describe the same tables, indexes, FTS4 tables and triggers.
 */
package app.security

import android.app.Application
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.collection.MutableScatterMap
import androidx.collection.MutableScatterSet
import androidx.collection.mutableScatterMapOf
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.emoji2.text.EmojiCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.background.AtRestKeyProvider
import app.background.SavedList
import app.common.helpers.SecretAbsent
import app.common.helpers.MultiMapper
import app.common.helpers.SecretLookup
import app.common.helpers.SecretPresent
import app.common.helpers.SecretUnreadable
import app.background.Logger2
import app.common.helpers.AppUtils
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.RoomOpenHelper
import androidx.room.util.FtsTableInfo
import androidx.room.util.TableInfo
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import okhttp3.Response
import okhttp3.Route
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealConnectionPool
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.json.JSONArray
import org.json.JSONObject

class AppHelper {

    @JvmField
    var delegate: Any? = null

    /**
     * Wraps any ready-made object. Among the shown constructors, this is the only way to give a
     * helper the View, SelectionHost, KeyFallback or Response that several methods expect.
     */
    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    /**
     * Variant 15 builds the list secret store. Any other variant reads the license public key, so
     * an IOException from opening the asset reaches the caller.
     */
    @Throws(IOException::class)
    constructor(application: Application, variant: Int) {
        when (variant) {
            15 -> {
                // The SharedPreferences go into a nested AppHelper because loadLists and saveLists
                // cast delegate to AppHelper and call getSecret and putSecret on it. Those methods
                // in turn cast their own delegate to SharedPreferences.
                val prefs = application.applicationContext.getSharedPreferences("melito_lists", 0)
                delegate = AppHelper(prefs)
            }
            else -> {
                // A chave pública fica na última linha não vazia do asset.
                val lines = application.assets.open("license_pubkey.txt").bufferedReader().readLines()
                // Trimming and dropping blank lines lets the asset carry other lines above the key
                // and trailing newlines. last() throws NoSuchElementException when no non-blank
                // line exists.
                val keyLine = lines.map { it.trim() }.filter { it.isNotEmpty() }.last()
                // Invalid Base64 throws IllegalArgumentException. The key is read from offset 0 of
                // the decoded bytes, so an array shorter than an Ed25519 key (32 bytes) fails
                // here.
                delegate = Ed25519PublicKeyParameters(Base64.decode(keyLine, 0), 0)
            }
        }
    }

    /**
     * Each variant fixes the delegate for one group of methods: 7 feeds pushHeap and takeMax, 11
     * feeds the scope-map methods, and any unlisted variant gives the Route set that removeRoute
     * uses.
     */
    constructor(variant: Int) {
        when (variant) {
            7 -> delegate = ArrayList<Int>()
            // 10 is only the initial capacity; the SparseArray grows as entries are added.
            10 -> delegate = SparseArray<Any>(10)
            11 -> delegate = mutableScatterMapOf<Any, Any>()
            25 -> {
                // Every write to a CopyOnWriteArrayList copies its backing array, so readers can
                // iterate it without locking while writers change it.
                delegate = CopyOnWriteArrayList<Any>()
                HashMap<Any, Any>()
            }
            else -> delegate = LinkedHashSet<Route>()
        }
    }

    /**
     * The three arguments go unchanged to the pool, which schedules its idle-connection cleanup on
     * the shared TaskRunner.INSTANCE.
     */
    constructor(maxIdleConnections: Int, keepAliveDuration: Long, timeUnit: TimeUnit) {
        delegate = RealConnectionPool(TaskRunner.INSTANCE, maxIdleConnections, keepAliveDuration, timeUnit)
    }

    /**
     * Leaves delegate null. Methods that cast it to a non-null type then throw, while hideKeyboard
     * and requestFocusView return without doing anything.
     */
    constructor()

    companion object {

        /**
         * Verifica o token localmente.
         * Checa: assinatura válida, iss, sub igual ao esperado pelo caller e exp > agora.
         *
         * Retorna o payload decodificado (JSONObject) se válido, ou null se inválido.
         */
        @JvmStatic
        fun verifyToken(helper: AppHelper, token: String, expectedLicense: String): JSONObject? {
            // exp is compared in whole seconds, so the millisecond clock is truncated here. A
            // token whose exp equals the current second already counts as expired.
            val now = System.currentTimeMillis() / 1000

            // Exactly three dot-separated parts are required. The first part is never decoded or
            // checked; it only enters the signed bytes.
            val parts = token.split(".")
            if (parts.size != 3) return null
            // The signature covers the header and payload text exactly as received, joined by the
            // dot, not the decoded JSON. These bytes must therefore be built before any decoding.
            val signedData = "${parts[0]}.${parts[1]}".toByteArray(Charsets.US_ASCII)

            // 1. Verificar Ed25519
            val sig = try { Base64.decode(parts[2], 11) } catch (e: Exception) { null } ?: return null
            val verifier = Ed25519Signer()
            // Throws ClassCastException unless helper came from the Application constructor's key
            // branch. false puts the signer in verify mode.
            verifier.init(false, helper.delegate as Ed25519PublicKeyParameters)
            verifier.update(signedData, 0, signedData.size)
            // No field of the payload is read until the signature matches.
            if (!verifier.verifySignature(sig)) return null

            // 2. Decodificar JSON
            val json = try { Base64.decode(parts[1], 11) } catch (e: Exception) { null } ?: return null
            // A payload that is not a JSON object in UTF-8 text yields null, just as a bad
            // signature does.
            val obj = try { JSONObject(String(json, Charsets.UTF_8)) } catch (e: Exception) { null } ?: return null

            // 3. Checar iss
            if (obj.optString("iss") != "qualario") return null

            // 4. Checar sub (licencia) contra o esperado pelo caller.
            val sub = obj.optString("sub")
            // The comparison is exact and case-sensitive, with no trimming of either side.
            if (sub != expectedLicense) return null

            // 5. Checar exp
            val exp = obj.optLong("exp", 0)
            // optLong gives 0 when exp is missing or not numeric, so such tokens are always
            // rejected. Example: with now 1000, exp 1000 is rejected and exp 1001 passes.
            if (exp <= now) return null

            // The whole payload is returned, so callers can read further claims that were covered
            // by the same signature.
            return obj
        }

        @JvmStatic
        fun createTables(conn: SupportSQLiteDatabase) {
            // Every statement uses IF NOT EXISTS, so running this on a database that already has
            // these objects changes only the master-table row, which INSERT OR REPLACE rewrites.
            conn.execSQL("CREATE TABLE IF NOT EXISTS `category` (`listId` TEXT NOT NULL, `kind` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `name` TEXT NOT NULL, `adult` INTEGER NOT NULL, `sortIdx` INTEGER NOT NULL, PRIMARY KEY(`listId`, `kind`, `categoryId`))")
            // An INTEGER PRIMARY KEY aliases SQLite's rowid. The FTS triggers rely on this, using
            // rowid as the docid of each indexed name.
            conn.execSQL("CREATE TABLE IF NOT EXISTS `live_channel` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `listId` TEXT NOT NULL, `streamId` TEXT NOT NULL, `name` TEXT NOT NULL, `logo` TEXT, `categoryId` TEXT, `url` TEXT NOT NULL, `adult` INTEGER NOT NULL, `gen` INTEGER NOT NULL, `sortIdx` INTEGER NOT NULL DEFAULT 0)")
            // The unique (listId, streamId) index rejects a second row with the same pair in one
            // list, unless the insert uses a conflict clause.
            conn.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_live_channel_listId_streamId` ON `live_channel` (`listId`, `streamId`)")
            conn.execSQL("CREATE INDEX IF NOT EXISTS `index_live_channel_listId_sortIdx` ON `live_channel` (`listId`, `sortIdx`)")
            conn.execSQL("CREATE INDEX IF NOT EXISTS `index_live_channel_listId_categoryId_sortIdx` ON `live_channel` (`listId`, `categoryId`, `sortIdx`)")
            conn.execSQL("CREATE TABLE IF NOT EXISTS `vod_item` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `listId` TEXT NOT NULL, `streamId` TEXT NOT NULL, `name` TEXT NOT NULL, `poster` TEXT, `categoryId` TEXT, `url` TEXT NOT NULL, `added` INTEGER NOT NULL, `rating` TEXT NOT NULL, `adult` INTEGER NOT NULL, `gen` INTEGER NOT NULL, `sortIdx` INTEGER NOT NULL DEFAULT 0)")
            conn.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_vod_item_listId_streamId` ON `vod_item` (`listId`, `streamId`)")
            conn.execSQL("CREATE INDEX IF NOT EXISTS `index_vod_item_listId_sortIdx` ON `vod_item` (`listId`, `sortIdx`)")
            conn.execSQL("CREATE INDEX IF NOT EXISTS `index_vod_item_listId_categoryId_sortIdx` ON `vod_item` (`listId`, `categoryId`, `sortIdx`)")
            conn.execSQL("CREATE INDEX IF NOT EXISTS `index_vod_item_listId_added` ON `vod_item` (`listId`, `added`)")
            conn.execSQL("CREATE TABLE IF NOT EXISTS `series_item` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `listId` TEXT NOT NULL, `streamId` TEXT NOT NULL, `name` TEXT NOT NULL, `poster` TEXT, `categoryId` TEXT, `plot` TEXT, `added` INTEGER NOT NULL, `rating` TEXT NOT NULL, `adult` INTEGER NOT NULL, `gen` INTEGER NOT NULL, `sortIdx` INTEGER NOT NULL DEFAULT 0)")
            conn.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_series_item_listId_streamId` ON `series_item` (`listId`, `streamId`)")
            conn.execSQL("CREATE INDEX IF NOT EXISTS `index_series_item_listId_sortIdx` ON `series_item` (`listId`, `sortIdx`)")
            conn.execSQL("CREATE INDEX IF NOT EXISTS `index_series_item_listId_categoryId_sortIdx` ON `series_item` (`listId`, `categoryId`, `sortIdx`)")
            conn.execSQL("CREATE INDEX IF NOT EXISTS `index_series_item_listId_added` ON `series_item` (`listId`, `added`)")
            conn.execSQL("CREATE TABLE IF NOT EXISTS `episode` (`listId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `seriesId` TEXT NOT NULL, `season` INTEGER NOT NULL, `number` INTEGER NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`listId`, `episodeId`))")
            conn.execSQL("CREATE INDEX IF NOT EXISTS `index_episode_listId_seriesId` ON `episode` (`listId`, `seriesId`)")
            // content=`live_channel` makes this an external-content FTS4 table, which holds only
            // the index and reads name from the base table. The index stays current only through
            // the four triggers below.
            conn.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `live_fts` USING FTS4(`name` TEXT NOT NULL, tokenize=unicode61, content=`live_channel`)")
            // Old entries are deleted before an update or delete, and new names are inserted after
            // an update or insert. An update is therefore a delete plus a reinsert under the same
            // docid.
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_live_fts_BEFORE_UPDATE BEFORE UPDATE ON `live_channel` BEGIN DELETE FROM `live_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_live_fts_BEFORE_DELETE BEFORE DELETE ON `live_channel` BEGIN DELETE FROM `live_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_live_fts_AFTER_UPDATE AFTER UPDATE ON `live_channel` BEGIN INSERT INTO `live_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_live_fts_AFTER_INSERT AFTER INSERT ON `live_channel` BEGIN INSERT INTO `live_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
            conn.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `vod_fts` USING FTS4(`name` TEXT NOT NULL, tokenize=unicode61, content=`vod_item`)")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_vod_fts_BEFORE_UPDATE BEFORE UPDATE ON `vod_item` BEGIN DELETE FROM `vod_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_vod_fts_BEFORE_DELETE BEFORE DELETE ON `vod_item` BEGIN DELETE FROM `vod_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_vod_fts_AFTER_UPDATE AFTER UPDATE ON `vod_item` BEGIN INSERT INTO `vod_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_vod_fts_AFTER_INSERT AFTER INSERT ON `vod_item` BEGIN INSERT INTO `vod_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
            conn.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `series_fts` USING FTS4(`name` TEXT NOT NULL, tokenize=unicode61, content=`series_item`)")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_series_fts_BEFORE_UPDATE BEFORE UPDATE ON `series_item` BEGIN DELETE FROM `series_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_series_fts_BEFORE_DELETE BEFORE DELETE ON `series_item` BEGIN DELETE FROM `series_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_series_fts_AFTER_UPDATE AFTER UPDATE ON `series_item` BEGIN INSERT INTO `series_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_series_fts_AFTER_INSERT AFTER INSERT ON `series_item` BEGIN INSERT INTO `series_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
            conn.execSQL("CREATE TABLE IF NOT EXISTS `sync_state` (`listId` TEXT NOT NULL, `kind` TEXT NOT NULL, `syncedAt` INTEGER NOT NULL, PRIMARY KEY(`listId`, `kind`))")
            // Unlike the other tables, watch_progress is keyed by contentKey alone, so one key
            // holds one row across all lists.
            conn.execSQL("CREATE TABLE IF NOT EXISTS `watch_progress` (`contentKey` TEXT NOT NULL, `listId` TEXT NOT NULL, `streamId` TEXT NOT NULL, `type` TEXT NOT NULL, `seriesId` TEXT, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `title` TEXT NOT NULL, `seriesTitle` TEXT NOT NULL, `posterUrl` TEXT, `url` TEXT NOT NULL, `positionMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `isCompleted` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `lastWatchedAt` INTEGER NOT NULL, PRIMARY KEY(`contentKey`))")
            conn.execSQL("CREATE INDEX IF NOT EXISTS `index_watch_progress_listId_lastWatchedAt` ON `watch_progress` (`listId`, `lastWatchedAt`)")
            conn.execSQL("CREATE INDEX IF NOT EXISTS `index_watch_progress_listId_seriesId_seasonNumber_episodeNumber` ON `watch_progress` (`listId`, `seriesId`, `seasonNumber`, `episodeNumber`)")
            // Keeps a single row with the schema identity hash, which INSERT OR REPLACE overwrites
            // on every run. Any change to the statements above must be mirrored in validateSchema,
            // or validation reports a mismatch.
            conn.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            conn.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c6c6e7dbee8eacafb9faeccf0ce8d74')")
        }

        // Repeats the trigger statements from createTables exactly, without creating tables. It is
        // a no-op where the triggers exist and needs the three content tables to be present.
        @JvmStatic
        fun createFtsTriggers(conn: SupportSQLiteDatabase) {
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_live_fts_BEFORE_UPDATE BEFORE UPDATE ON `live_channel` BEGIN DELETE FROM `live_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_live_fts_BEFORE_DELETE BEFORE DELETE ON `live_channel` BEGIN DELETE FROM `live_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_live_fts_AFTER_UPDATE AFTER UPDATE ON `live_channel` BEGIN INSERT INTO `live_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_live_fts_AFTER_INSERT AFTER INSERT ON `live_channel` BEGIN INSERT INTO `live_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_vod_fts_BEFORE_UPDATE BEFORE UPDATE ON `vod_item` BEGIN DELETE FROM `vod_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_vod_fts_BEFORE_DELETE BEFORE DELETE ON `vod_item` BEGIN DELETE FROM `vod_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_vod_fts_AFTER_UPDATE AFTER UPDATE ON `vod_item` BEGIN INSERT INTO `vod_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_vod_fts_AFTER_INSERT AFTER INSERT ON `vod_item` BEGIN INSERT INTO `vod_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_series_fts_BEFORE_UPDATE BEFORE UPDATE ON `series_item` BEGIN DELETE FROM `series_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_series_fts_BEFORE_DELETE BEFORE DELETE ON `series_item` BEGIN DELETE FROM `series_fts` WHERE `docid`=OLD.`rowid`; END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_series_fts_AFTER_UPDATE AFTER UPDATE ON `series_item` BEGIN INSERT INTO `series_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
            conn.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_series_fts_AFTER_INSERT AFTER INSERT ON `series_item` BEGIN INSERT INTO `series_fts`(`docid`, `name`) VALUES (NEW.`rowid`, NEW.`name`); END")
        }

        @JvmStatic
        fun validateSchema(conn: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
            // Tables are checked in a fixed order, and the method returns at the first mismatch.
            // One call therefore reports at most one difference, with both descriptions in the
            // message.
            val expectedFkCategory = setOf<TableInfo.ForeignKey>()
            val expectedIdxCategory = setOf<TableInfo.Index>()
            // The fourth Column argument is 1, 2, 3 exactly for the PRIMARY KEY columns in their
            // declared order and 0 elsewhere. Changing the key order in createTables must change
            // it here too.
            val expectedInfoCategory = TableInfo("category", mapOf("listId" to TableInfo.Column("listId", "TEXT", true, 1, null, 1), "kind" to TableInfo.Column("kind", "TEXT", true, 2, null, 1), "categoryId" to TableInfo.Column("categoryId", "TEXT", true, 3, null, 1), "name" to TableInfo.Column("name", "TEXT", true, 0, null, 1), "adult" to TableInfo.Column("adult", "INTEGER", true, 0, null, 1), "sortIdx" to TableInfo.Column("sortIdx", "INTEGER", true, 0, null, 1)), expectedFkCategory, expectedIdxCategory)
            val infoCategory = TableInfo.read(conn, "category")
            if (expectedInfoCategory != infoCategory) { return RoomOpenHelper.ValidationResult(false, "category(com.qualario.tv.db.CategoryEntity).\n Expected:\n$expectedInfoCategory\n Found:\n$infoCategory") }
            val expectedFkLive = setOf<TableInfo.ForeignKey>()
            val expectedIdxLive = setOf<TableInfo.Index>(TableInfo.Index("index_live_channel_listId_streamId", true, listOf("listId", "streamId"), listOf("ASC", "ASC")), TableInfo.Index("index_live_channel_listId_sortIdx", false, listOf("listId", "sortIdx"), listOf("ASC", "ASC")), TableInfo.Index("index_live_channel_listId_categoryId_sortIdx", false, listOf("listId", "categoryId", "sortIdx"), listOf("ASC", "ASC", "ASC")))
            // Nullable logo and categoryId carry false to match their missing NOT NULL. sortIdx
            // carries the default text "0" to match DEFAULT 0.
            val expectedInfoLive = TableInfo("live_channel", mapOf("rowid" to TableInfo.Column("rowid", "INTEGER", true, 1, null, 1), "listId" to TableInfo.Column("listId", "TEXT", true, 0, null, 1), "streamId" to TableInfo.Column("streamId", "TEXT", true, 0, null, 1), "name" to TableInfo.Column("name", "TEXT", true, 0, null, 1), "logo" to TableInfo.Column("logo", "TEXT", false, 0, null, 1), "categoryId" to TableInfo.Column("categoryId", "TEXT", false, 0, null, 1), "url" to TableInfo.Column("url", "TEXT", true, 0, null, 1), "adult" to TableInfo.Column("adult", "INTEGER", true, 0, null, 1), "gen" to TableInfo.Column("gen", "INTEGER", true, 0, null, 1), "sortIdx" to TableInfo.Column("sortIdx", "INTEGER", true, 0, "0", 1)), expectedFkLive, expectedIdxLive)
            val infoLive = TableInfo.read(conn, "live_channel")
            if (expectedInfoLive != infoLive) { return RoomOpenHelper.ValidationResult(false, "live_channel(com.qualario.tv.db.LiveEntity).\n Expected:\n$expectedInfoLive\n Found:\n$infoLive") }
            val expectedFkVod = setOf<TableInfo.ForeignKey>()
            val expectedIdxVod = setOf<TableInfo.Index>(TableInfo.Index("index_vod_item_listId_streamId", true, listOf("listId", "streamId"), listOf("ASC", "ASC")), TableInfo.Index("index_vod_item_listId_sortIdx", false, listOf("listId", "sortIdx"), listOf("ASC", "ASC")), TableInfo.Index("index_vod_item_listId_categoryId_sortIdx", false, listOf("listId", "categoryId", "sortIdx"), listOf("ASC", "ASC", "ASC")), TableInfo.Index("index_vod_item_listId_added", false, listOf("listId", "added"), listOf("ASC", "ASC")))
            val expectedInfoVod = TableInfo("vod_item", mapOf("rowid" to TableInfo.Column("rowid", "INTEGER", true, 1, null, 1), "listId" to TableInfo.Column("listId", "TEXT", true, 0, null, 1), "streamId" to TableInfo.Column("streamId", "TEXT", true, 0, null, 1), "name" to TableInfo.Column("name", "TEXT", true, 0, null, 1), "poster" to TableInfo.Column("poster", "TEXT", false, 0, null, 1), "categoryId" to TableInfo.Column("categoryId", "TEXT", false, 0, null, 1), "url" to TableInfo.Column("url", "TEXT", true, 0, null, 1), "added" to TableInfo.Column("added", "INTEGER", true, 0, null, 1), "rating" to TableInfo.Column("rating", "TEXT", true, 0, null, 1), "adult" to TableInfo.Column("adult", "INTEGER", true, 0, null, 1), "gen" to TableInfo.Column("gen", "INTEGER", true, 0, null, 1), "sortIdx" to TableInfo.Column("sortIdx", "INTEGER", true, 0, "0", 1)), expectedFkVod, expectedIdxVod)
            val infoVod = TableInfo.read(conn, "vod_item")
            if (expectedInfoVod != infoVod) { return RoomOpenHelper.ValidationResult(false, "vod_item(com.qualario.tv.db.VodEntity).\n Expected:\n$expectedInfoVod\n Found:\n$infoVod") }
            val expectedFkSeries = setOf<TableInfo.ForeignKey>()
            val expectedIdxSeries = setOf<TableInfo.Index>(TableInfo.Index("index_series_item_listId_streamId", true, listOf("listId", "streamId"), listOf("ASC", "ASC")), TableInfo.Index("index_series_item_listId_sortIdx", false, listOf("listId", "sortIdx"), listOf("ASC", "ASC")), TableInfo.Index("index_series_item_listId_categoryId_sortIdx", false, listOf("listId", "categoryId", "sortIdx"), listOf("ASC", "ASC", "ASC")), TableInfo.Index("index_series_item_listId_added", false, listOf("listId", "added"), listOf("ASC", "ASC")))
            val expectedInfoSeries = TableInfo("series_item", mapOf("rowid" to TableInfo.Column("rowid", "INTEGER", true, 1, null, 1), "listId" to TableInfo.Column("listId", "TEXT", true, 0, null, 1), "streamId" to TableInfo.Column("streamId", "TEXT", true, 0, null, 1), "name" to TableInfo.Column("name", "TEXT", true, 0, null, 1), "poster" to TableInfo.Column("poster", "TEXT", false, 0, null, 1), "categoryId" to TableInfo.Column("categoryId", "TEXT", false, 0, null, 1), "plot" to TableInfo.Column("plot", "TEXT", false, 0, null, 1), "added" to TableInfo.Column("added", "INTEGER", true, 0, null, 1), "rating" to TableInfo.Column("rating", "TEXT", true, 0, null, 1), "adult" to TableInfo.Column("adult", "INTEGER", true, 0, null, 1), "gen" to TableInfo.Column("gen", "INTEGER", true, 0, null, 1), "sortIdx" to TableInfo.Column("sortIdx", "INTEGER", true, 0, "0", 1)), expectedFkSeries, expectedIdxSeries)
            val infoSeries = TableInfo.read(conn, "series_item")
            if (expectedInfoSeries != infoSeries) { return RoomOpenHelper.ValidationResult(false, "series_item(com.qualario.tv.db.SeriesEntity).\n Expected:\n$expectedInfoSeries\n Found:\n$infoSeries") }
            val expectedFkEpisode = setOf<TableInfo.ForeignKey>()
            val expectedIdxEpisode = setOf<TableInfo.Index>(TableInfo.Index("index_episode_listId_seriesId", false, listOf("listId", "seriesId"), listOf("ASC", "ASC")))
            val expectedInfoEpisode = TableInfo("episode", mapOf("listId" to TableInfo.Column("listId", "TEXT", true, 1, null, 1), "episodeId" to TableInfo.Column("episodeId", "TEXT", true, 2, null, 1), "seriesId" to TableInfo.Column("seriesId", "TEXT", true, 0, null, 1), "season" to TableInfo.Column("season", "INTEGER", true, 0, null, 1), "number" to TableInfo.Column("number", "INTEGER", true, 0, null, 1), "title" to TableInfo.Column("title", "TEXT", true, 0, null, 1), "url" to TableInfo.Column("url", "TEXT", true, 0, null, 1)), expectedFkEpisode, expectedIdxEpisode)
            val infoEpisode = TableInfo.read(conn, "episode")
            if (expectedInfoEpisode != infoEpisode) { return RoomOpenHelper.ValidationResult(false, "episode(com.qualario.tv.db.EpisodeEntity).\n Expected:\n$expectedInfoEpisode\n Found:\n$infoEpisode") }
            val expectedCreateLive = "CREATE VIRTUAL TABLE IF NOT EXISTS `live_fts` USING FTS4(`name` TEXT NOT NULL, tokenize=unicode61, content=`live_channel`)"
            // The expected FTS options come from the same CREATE text that createTables runs, so
            // the two strings must change together.
            val expectedFtsLive = FtsTableInfo("live_fts", setOf("name"), FtsTableInfo.parseOptions(expectedCreateLive))
            val infoFtsLive = FtsTableInfo.read(conn, "live_fts")
            if (expectedFtsLive != infoFtsLive) { return RoomOpenHelper.ValidationResult(false, "live_fts(com.qualario.tv.db.LiveFts).\n Expected:\n$expectedFtsLive\n Found:\n$infoFtsLive") }
            val expectedCreateVod = "CREATE VIRTUAL TABLE IF NOT EXISTS `vod_fts` USING FTS4(`name` TEXT NOT NULL, tokenize=unicode61, content=`vod_item`)"
            val expectedFtsVod = FtsTableInfo("vod_fts", setOf("name"), FtsTableInfo.parseOptions(expectedCreateVod))
            val infoFtsVod = FtsTableInfo.read(conn, "vod_fts")
            if (expectedFtsVod != infoFtsVod) { return RoomOpenHelper.ValidationResult(false, "vod_fts(com.qualario.tv.db.VodFts).\n Expected:\n$expectedFtsVod\n Found:\n$infoFtsVod") }
            val expectedCreateSeries = "CREATE VIRTUAL TABLE IF NOT EXISTS `series_fts` USING FTS4(`name` TEXT NOT NULL, tokenize=unicode61, content=`series_item`)"
            val expectedFtsSeries = FtsTableInfo("series_fts", setOf("name"), FtsTableInfo.parseOptions(expectedCreateSeries))
            val infoFtsSeries = FtsTableInfo.read(conn, "series_fts")
            if (expectedFtsSeries != infoFtsSeries) { return RoomOpenHelper.ValidationResult(false, "series_fts(com.qualario.tv.db.SeriesFts).\n Expected:\n$expectedFtsSeries\n Found:\n$infoFtsSeries") }
            val expectedFkSync = setOf<TableInfo.ForeignKey>()
            val expectedIdxSync = setOf<TableInfo.Index>()
            val expectedInfoSync = TableInfo("sync_state", mapOf("listId" to TableInfo.Column("listId", "TEXT", true, 1, null, 1), "kind" to TableInfo.Column("kind", "TEXT", true, 2, null, 1), "syncedAt" to TableInfo.Column("syncedAt", "INTEGER", true, 0, null, 1)), expectedFkSync, expectedIdxSync)
            val infoSync = TableInfo.read(conn, "sync_state")
            if (expectedInfoSync != infoSync) { return RoomOpenHelper.ValidationResult(false, "sync_state(com.qualario.tv.db.SyncStateEntity).\n Expected:\n$expectedInfoSync\n Found:\n$infoSync") }
            val expectedFkProgress = setOf<TableInfo.ForeignKey>()
            val expectedIdxProgress = setOf<TableInfo.Index>(TableInfo.Index("index_watch_progress_listId_lastWatchedAt", false, listOf("listId", "lastWatchedAt"), listOf("ASC", "ASC")), TableInfo.Index("index_watch_progress_listId_seriesId_seasonNumber_episodeNumber", false, listOf("listId", "seriesId", "seasonNumber", "episodeNumber"), listOf("ASC", "ASC", "ASC", "ASC")))
            val expectedInfoProgress = TableInfo("watch_progress", mapOf("contentKey" to TableInfo.Column("contentKey", "TEXT", true, 1, null, 1), "listId" to TableInfo.Column("listId", "TEXT", true, 0, null, 1), "streamId" to TableInfo.Column("streamId", "TEXT", true, 0, null, 1), "type" to TableInfo.Column("type", "TEXT", true, 0, null, 1), "seriesId" to TableInfo.Column("seriesId", "TEXT", false, 0, null, 1), "seasonNumber" to TableInfo.Column("seasonNumber", "INTEGER", true, 0, null, 1), "episodeNumber" to TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, 1), "title" to TableInfo.Column("title", "TEXT", true, 0, null, 1), "seriesTitle" to TableInfo.Column("seriesTitle", "TEXT", true, 0, null, 1), "posterUrl" to TableInfo.Column("posterUrl", "TEXT", false, 0, null, 1), "url" to TableInfo.Column("url", "TEXT", true, 0, null, 1), "positionMs" to TableInfo.Column("positionMs", "INTEGER", true, 0, null, 1), "durationMs" to TableInfo.Column("durationMs", "INTEGER", true, 0, null, 1), "isCompleted" to TableInfo.Column("isCompleted", "INTEGER", true, 0, null, 1), "hidden" to TableInfo.Column("hidden", "INTEGER", true, 0, null, 1), "lastWatchedAt" to TableInfo.Column("lastWatchedAt", "INTEGER", true, 0, null, 1)), expectedFkProgress, expectedIdxProgress)
            val infoProgress = TableInfo.read(conn, "watch_progress")
            if (expectedInfoProgress != infoProgress) { return RoomOpenHelper.ValidationResult(false, "watch_progress(com.qualario.tv.db.WatchProgressEntity).\n Expected:\n$expectedInfoProgress\n Found:\n$infoProgress") }
            // Reached only when every table and FTS table matched; no message is attached.
            return RoomOpenHelper.ValidationResult(true, null)
        }
    }

    /** Empurra [value] ao max-heap; não-op quando o valor já está no topo ou na cauda da lista. */
    @Suppress("UNCHECKED_CAST")
    fun pushHeap(value: Int) {
        // The list is an array heap with the maximum at index 0; slot i has children 2i+1 and
        // 2i+2.
        val values = delegate as MutableList<Int>
        if (values.isNotEmpty() && (values[0] == value || values[values.size - 1] == value)) return

        // The value is appended, and each smaller parent is moved down one level. The value is
        // written once, at its final slot, instead of being swapped at each step.
        var hi = values.size
        values.add(value)
        while (hi > 0) {
            // Parent index of hi, equal to (hi - 1) / 2 for hi > 0. For example, hi 3 and hi 4
            // both give 1.
            val mid = ((hi + 1) ushr 1) - 1
            val cursor = values[mid]
            if (value <= cursor) break
            values[hi] = cursor
            hi = mid
        }
        // Example: pushing 8 onto [9,5,7] starts at hi 3, whose parent holds 5, which moves down.
        // At hi 1 the parent holds 9, so the loop stops, giving [9,8,7,5].
        values[hi] = value
    }

    /**
     * Ignores all its arguments.
     */
    fun onRestore(viewId: Int, info: AccessibilityNodeInfoCompat?, key: String?, extras: Bundle?) {}

    /**
     * Locks on this helper, the same monitor saveLists uses, so a load and a save on one instance
     * never interleave.
     */
    @Synchronized
    fun loadLists(): ArrayList<SavedList> {
        val array = try {
            // A missing entry reads as an empty array. A secret that getSecret cannot read, or
            // text that is not a JSON array, also ends in an empty list.
            JSONArray((delegate as AppHelper).getSecret("lists") ?: "[]")
        } catch (e: Exception) {
            JSONArray()
        }
        val lists = ArrayList<SavedList>()
        for (i in 0 until array.length()) {
            // Elements are read outside the try, so an element that is not a JSON object raises
            // JSONException to the caller.
            lists.add(AppUtils.savedListFromJson(array.getJSONObject(i)))
        }
        return lists
    }

    /**
     * Synchronized on this helper. Removing a route that is absent changes nothing.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun removeRoute(route: Route) {
        (delegate as LinkedHashSet<Route>).remove(route)
    }

    /**
     * Always returns null, as findFocusedNode below does.
     */
    fun createNodeInfo(viewId: Int): AccessibilityNodeInfoCompat? = null

    fun findFocusedNode(): AccessibilityNodeInfoCompat? = null

    @Throws(IOException::class)
    fun openStream(): InputStream {
        // A null body becomes IOException. The stream reads straight from the one-shot body
        // source, so it can be read once, and release closes it with the response.
        val body = (delegate as Response).body ?: throw IOException("sem corpo")
        return body.source().inputStream()
    }

    /**
     * Lê o segredo de [key]. Valores "k1:" são AES-GCM (12 bytes de IV na frente); valores em
     * texto puro são regravados cifrados. Retorna null se ausente ou ilegível.
     */
    fun getSecret(key: String): String? {
        val prefs = delegate as SharedPreferences
        // The _k1 entry is read first, and the bare key is only a fallback, so once a value has
        // been migrated the old entry is never consulted.
        val stored = prefs.getString(key + "_k1", null) ?: prefs.getString(key, null)
        // Starts as unreadable, so any path that does not set a result (too-short data, bad
        // Base64, failed decryption) returns null.
        var result: SecretLookup = SecretUnreadable
        if (stored == null) {
            result = SecretAbsent
        } else if (stored.startsWith("k1:")) {
            try {
                // Base64 errors throw inside the try and are swallowed together with decryption
                // errors.
                val bytes = Base64.decode(stored.removePrefix("k1:"), 2)
                // The first 12 bytes are the IV, so twelve bytes or fewer leave no ciphertext, and
                // such data counts as unreadable.
                val plain = if (bytes.size <= 12) {
                    null
                } else {
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    // 128 is the GCM tag length in bits. A wrong key or altered bytes fail the tag
                    // check in doFinal, which throws and lands in the catch.
                    cipher.init(Cipher.DECRYPT_MODE, AtRestKeyProvider.getOrCreateKey(), GCMParameterSpec(128, bytes.copyOfRange(0, 12)))
                    // Decrypts everything after the IV, which includes the authentication tag that
                    // GCM keeps at the tail.
                    val decrypted = cipher.doFinal(bytes, 12, bytes.size - 12)
                    String(decrypted, Charsets.UTF_8)
                }
                if (plain != null) {
                    result = SecretPresent(plain, false)
                }
            } catch (e: Exception) {
                // Falha ao decifrar: o segredo é tratado como ilegível.
            }
        } else {
            // A value without the prefix is plain text. legacy = true makes the branch below
            // re-encrypt it, even if it was found under the _k1 name.
            result = SecretPresent(stored, true)
        }
        return when (result) {
            is SecretAbsent, is SecretUnreadable -> null
            is SecretPresent -> {
                if (result.legacy) {
                    try {
                        // Migration writes the _k1 entry and removes the plain one. A failure is
                        // only logged, and the plain value is still returned, so a read never
                        // fails because of migration.
                        putSecret(key, result.value)
                    } catch (e: Exception) {
                        Logger2.report("keystore_migration_failed", e)
                    }
                }
                result.value
            }
        }
    }

    fun hideKeyboard() {
        // A null delegate makes this a no-op. The token of the view's window tells the input
        // method which window's keyboard to hide.
        val view = delegate as View?
        if (view != null) {
            (view.context.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Does nothing, just as onActivityResult below always reports the result as unhandled.
     */
    fun dispose() {}

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Bundle?): Boolean = false

    /**
     * One edit writes the encrypted value under key_k1 and deletes the plain key. commit writes
     * synchronously and returns false on failure, which saveLists turns into IOException.
     * getSecret can read the value back only if the encryptor yields Base64 of a 12-byte IV
     * followed by AES-GCM ciphertext under AtRestKeyProvider's key.
     */
    fun putSecret(key: String, value: String): Boolean {
        return (delegate as SharedPreferences).edit()
            .putString(key + "_k1", "k1:" + MultiMapper(8).invoke(value))
            .remove(key)
            .commit()
    }

    @Suppress("UNCHECKED_CAST")
    fun addToScopeMap(key: Any, value: Any) {
        // A key maps either to one value or, once it has two distinct values, to a
        // MutableScatterSet holding all of them. Example: adding a, then b, then c under k gives
        // a, then {a,b}, then {a,b,c}.
        val scopeMap = delegate as MutableScatterMap<Any, Any>
        scopeMap.compute(key) { _, put2 ->
            when {
                put2 == null -> value
                put2 is MutableScatterSet<*> -> {
                    (put2 as MutableScatterSet<Any>).add(value)
                    put2
                }
                // Distinctness here is by identity, so the very same object is left as is, while
                // any other object promotes the entry to a set.
                put2 !== value -> MutableScatterSet<Any>().also { set ->
                    set.add(put2)
                    set.add(value)
                }
                else -> put2
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun removeFromScopeMap(key: Any, value: Any): Boolean {
        val scopeMap = delegate as MutableScatterMap<Any, Any>
        // An absent key returns false and changes nothing.
        val forKey = scopeMap[key] ?: return false

        val removed = when {
            forKey is MutableScatterSet<*> -> {
                val set = forKey as MutableScatterSet<Any>
                val removed = set.remove(value)
                // An emptied set removes its key. A set left with one element stays a set and is
                // not turned back into a single value.
                if (removed && set.isEmpty()) {
                    scopeMap.remove(key)
                }
                removed
            }
            // A single value is matched with ==, which uses equals, whereas addToScopeMap compares
            // by identity.
            forKey == value -> {
                scopeMap.remove(key)
                true
            }
            else -> false
        }
        return removed
    }

    /** Tira [key] de todos os conjuntos do mapa e apaga as entradas que ficarem vazias. */
    @Suppress("UNCHECKED_CAST")
    fun removeScope(key: Any) {
        val scopeMap = delegate as MutableScatterMap<Any, Any>
        // removeIf drops an entry when the lambda returns true. A set loses key and is dropped
        // only when nothing is left; a single value is dropped only if it is the same object as
        // key.
        scopeMap.removeIf { _, current ->
            if (current is MutableScatterSet<*>) {
                val set = current as MutableScatterSet<Any>
                set.remove(key)
                set.isEmpty()
            } else {
                current === key
            }
        }
    }

    @Synchronized
    fun saveLists(lists: ArrayList<SavedList>) {
        // The whole list is serialized and written as one secret, replacing the stored list rather
        // than merging with it.
        val arr = JSONArray()
        for (l in lists) arr.put(l.toJson())
        // A thrown error is logged and treated like a false commit, so callers see a single
        // IOException for both kinds of failure.
        val ok = try {
            (delegate as AppHelper).putSecret("lists", arr.toString())
        } catch (e: Exception) {
            Logger2.report("keystore_unavailable_lists", e)
            false
        }
        if (!ok) throw IOException("list_store_write_failed")
    }

    /** Remove o maior valor do heap, junto com as cópias dele que estiverem no topo. */
    @Suppress("UNCHECKED_CAST")
    fun takeMax(): Int {
        val values = delegate as MutableList<Int>
        if (values.size <= 0) {
            error("Set is empty")
        }
        val max = values[0]
        // The loop repeats while the new top still equals the removed maximum, so all its copies
        // near the top leave together. It also stops once the list is empty.
        while (values.isNotEmpty() && values[0] == max) {
            // The last element fills the root and the tail is dropped. On a one-element list this
            // removes the only element.
            values[0] = values.last()
            values.removeAt(values.size - 1)
            val size = values.size
            // Only indices below size/2 have a left child, so leftIndex is always in range, while
            // rightIndex needs its own check.
            val half = values.size ushr 1
            var index = 0
            while (index < half) {
                val current = values[index]
                val rightIndex = (index + 1) * 2
                val leftIndex = rightIndex - 1
                val leftValue = values[leftIndex]
                if (rightIndex < size) {
                    val rightValue = values[rightIndex]
                    // The right child is chosen only when it is strictly larger than the left.
                    // Otherwise the left child is compared with the sinking value.
                    if (rightValue > leftValue) {
                        if (rightValue > current) {
                            values[index] = rightValue
                            values[rightIndex] = current
                            index = rightIndex
                            continue
                        }
                        break
                    }
                }
                if (leftValue <= current) break
                values[index] = leftValue
                values[leftIndex] = current
                index = leftIndex
            }
        }
        // Example: [9,5,7,1] takes 9 and moves 1 to the root, giving [1,5,7]. The right child 7
        // beats 5 and 1, giving [7,5,1], and since the top no longer equals 9, 9 is returned.
        return max
    }

    /**
     * Closing the response also closes its body, which ends any stream obtained from openStream,
     * so call this only after reading is finished.
     */
    fun release() {
        (delegate as Response).close()
    }
}
