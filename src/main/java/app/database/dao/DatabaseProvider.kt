/*
 * Opens the Room database and handles a failed upgrade. getDatabase caches one instance, and
 * openOrMigrate reads the schema version from the file header. For a version-1 file it backs up
 * the watch history to JSON, checks free space, and then opens the file so that Room migrates it.
 * A failed open either moves the files aside and restores the JSON rows (recreateDatabase) or
 * returns an in-memory database with a published reason (openInSafeMode). The backup JSON and its
 * .ok marker, which holds the row count, are shared between backupWatchHistory and both recovery
 * paths. buildSearchQuery and parseWatchProgress are separate helpers for catalogue SQL and for
 * turning backup rows back into entities.
 */
package app.database.dao

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.StatFs
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import app.background.AppLogger
import app.common.helpers.RecoveryAction
import app.common.helpers.SqliteHeader
import com.qualario.tv.db.MelitoDb
import com.qualario.tv.db.WatchProgressEntity
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/**
 * Opens the app database.
 *
 * A v1 file gets a verified copy of its watch history in files/backup before Room migrates it.
 * If opening fails, the database is recreated and the history restored from that copy; otherwise
 * an in-memory database is used in safe mode and the file on disk is kept.
 */
object DatabaseProvider {

  /**
   * Calls mkdirs on every call, so callers that write the JSON, the marker or sidelined files can
   * assume the directory exists.
   */
  fun backupDirectory(context: Context): File = File(context.filesDir, "backup").also(File::mkdirs)

  /**
   * The unlocked read returns an existing instance at once. The second read inside synchronized
   * stops two threads that both saw null from opening the file twice.
   */
  fun getDatabase(context: Context): MelitoDb =
      MelitoDb.instance ?: synchronized(this) {
        MelitoDb.instance
            ?: openOrMigrate(context.applicationContext).also { MelitoDb.instance = it }
      }

  fun openOrMigrate(context: Context): MelitoDb {
    val dbFile = context.getDatabasePath("melito.db")
    // -1 means there is no file yet or the header is unreadable. Any value other than 1 skips the
    // backup and the space check.
    val previousVersion = if (dbFile.exists()) readSchemaVersion(dbFile) else -1
    // A v1 file is only migrated after its watch history was copied and verified.
    val backupIntact = if (previousVersion == 1) backupWatchHistory(context, dbFile) else true
    // If StatFs throws, free space counts as unlimited, so the space check never blocks the
    // migration.
    val availableBytes = runCatching {
        StatFs((dbFile.parentFile?.path ?: context.filesDir.path)).availableBytes
    }.getOrDefault(Long.MAX_VALUE)
    val dbBytes =
        if (dbFile.exists()) {
          // File.length is 0 for a missing -wal file, so only existing WAL bytes add to the
          // estimate.
          dbFile.length() + File("${dbFile.path}-wal").length()
        } else 0L
    // Migrating needs the size of the database plus 20 MiB of free space.
    val precheck =
        if (previousVersion != 1) RecoveryAction.OPEN
        else if (!backupIntact) RecoveryAction.DEGRADED_KEEP_FILE
        else if (availableBytes < dbBytes + 20971520L) RecoveryAction.DEGRADED_KEEP_FILE
        else RecoveryAction.OPEN
    // For example, a 50 MiB file with a 2 MiB WAL needs 72 MiB free. With 60 MiB available, the
    // file stays untouched and the app runs on an in-memory database.
    if (precheck == RecoveryAction.DEGRADED_KEEP_FILE) {
      return openInSafeMode(
          context,
          if (!backupIntact) "não foi possível guardar uma cópia do histórico (espaço?)"
          else "espaço insuficiente para atualizar a base de dados")
    }
    val database = createBuilder(context, inMemory = false).build()
    // Opening the writable database runs any pending migration.
    return try {
          database.openHelper.writableDatabase
          // A null reason clears any status left by an earlier fallback.
          MelitoDb.status.update(null)
          database
        } catch (t: Throwable) {
          AppLogger.log("base de dados", "abrir/migrar falhou: ${t.javaClass.simpleName}: ${t.message?.take(160)}")
          runCatching(database::close)
          // The version is read again after the failed attempt. takeIf turns -1 into null, so an
          // unreadable header counts as "not 1" and allows a recreate.
          val onDiskVersion = if (dbFile.exists()) readSchemaVersion(dbFile).takeIf { it >= 0 } else null
          val backupFile = File(backupDirectory(context), "progress-v1.json")
          val backupMarker = File(backupDirectory(context), "progress-v1.ok")
          val backupForRestore = backupFile.exists() && backupMarker.exists() &&
              runCatching {
                  // The copy counts only when the marker's number equals the JSON array length,
                  // for example 42 entries with a marker reading 42. A missing file, bad JSON or a
                  // non-numeric marker gives false.
                  JSONArray(backupFile.readText()).length() ==
                      backupMarker.readText().trim().toInt()
              }.getOrDefault(false)
          // A v1 file that failed to open is kept as it is.
          when (if (onDiskVersion != 1 && backupForRestore) RecoveryAction.RECREATE_AND_RESTORE
                else RecoveryAction.DEGRADED_KEEP_FILE) {
            // Recreating also needs a verified copy. Without one, even a file that is not version
            // 1 goes to safe mode.
            RecoveryAction.RECREATE_AND_RESTORE ->
                recreateDatabase(context, dbFile)
            else ->
                openInSafeMode(context, "a base de dados não abriu (o ficheiro foi mantido)")
          }
        }
  }

  /**
   * Writes the watch history of the v1 file to files/backup and reads it back; the marker file
   * holding the row count is only written once the copy matches the table.
   */
  private fun backupWatchHistory(context: Context, dbFile: File): Boolean =
      runCatching {
            val rows = JSONArray()
            // The count and the row dump use the same read-only connection, so expected can be
            // checked against the rows actually written.
            val expected =
                SQLiteDatabase.openDatabase(
                        dbFile.path, null, SQLiteDatabase.OPEN_READONLY,
                    ).use { old ->
                      val n = old.rawQuery("SELECT COUNT(*) FROM watch_progress", null).use {
                        // -1 can never equal a read-back length, so a COUNT with no row makes the
                        // backup fail.
                        if (it.moveToFirst()) it.getInt(0) else -1
                      }
                      old.rawQuery("SELECT * FROM watch_progress", null).use { cursor ->
                        while (cursor.moveToNext()) {
                          rows.put(
                              JSONObject().apply {
                                for (i in 0 until cursor.columnCount) {
                                  // Integers are stored as longs and NULL as JSONObject.NULL.
                                  // Every other column type is stored through getString.
                                  when (cursor.getType(i)) {
                                    Cursor.FIELD_TYPE_NULL -> put(cursor.getColumnName(i), JSONObject.NULL)
                                    Cursor.FIELD_TYPE_INTEGER ->
                                        put(cursor.getColumnName(i), cursor.getLong(i))
                                    else -> put(cursor.getColumnName(i), cursor.getString(i))
                                  }
                                }
                              })
                        }
                      }
                      n
                    }
            // Written to a temporary file first, then renamed to progress-v1.json.
            val marker = File(backupDirectory(context), "progress-v1.ok")
            // The marker is removed before anything is written. A crash below therefore leaves no
            // marker, and a half-written copy is never taken as verified.
            marker.delete()
            val tempFile = File(backupDirectory(context), "progress-v1.json.tmp")
            tempFile.writeText(rows.toString(), Charsets.UTF_8)
            val backupFile = File(backupDirectory(context), "progress-v1.json")
            // If the first rename fails, the old copy is deleted and the rename is tried once
            // more. A second failure aborts the backup.
            if (!tempFile.renameTo(backupFile)) {
              backupFile.delete()
              if (!tempFile.renameTo(backupFile)) throw IOException("rename")
            }
            val readBack = JSONArray(backupFile.readText()).length()
            // Example: a table of 42 rows needs the file to parse back to exactly 42 entries. 41
            // throws, and the function returns false.
            if (readBack != rows.length() || readBack != expected)
                throw IOException("contagem $readBack/$expected")
            marker.writeText(readBack.toString(), Charsets.UTF_8)
            AppLogger.log("migração", "cópia do histórico verificada: $readBack entradas")
            true
          }
          .getOrElse {
            // Any exception, such as a locked or corrupt version-1 file, yields false, which sends
            // openOrMigrate to safe mode.
            AppLogger.log("migração", "cópia do histórico falhou: ${it.javaClass.simpleName}: ${it.message?.take(80)}")
            false
          }

  /**
   * Moves the broken database files aside into files/backup, builds a fresh database and
   * restores the watch history from the backup copy.
   */
  private fun recreateDatabase(context: Context, dbFile: File): MelitoDb {
    // One timestamp is shared by all three renames, so the main file and its -wal and -shm files
    // stay grouped in files/backup.
    val timestamp = System.currentTimeMillis()
    for (suffix in listOf("", "-wal", "-shm")) {
      val side = File("${dbFile.path}$suffix")
      if (side.exists()) {
        val sidelined = File(backupDirectory(context), "melito-broken-$timestamp.db$suffix")
        // A failed rename returns before Room builds anything. Files already moved stay in
        // files/backup.
        if (!side.renameTo(sidelined))
            return openInSafeMode(
                context, "não foi possível pôr de lado a base antiga (o ficheiro foi mantido)")
      }
    }
    val database = createBuilder(context, inMemory = false).build()
    return try {
      database.openHelper.writableDatabase
      val backupFile = File(backupDirectory(context), "progress-v1.json")
      // The copy is read again here. openOrMigrate only calls this after checking the copy against
      // its marker.
      val backup = JSONArray(backupFile.readText())
      val restored = ArrayList<WatchProgressEntity>(backup.length())
      for (i in 0 until backup.length()) restored.add(parseWatchProgress(backup.getJSONObject(i)))
      // A parse failure above happens before the transaction, so no rows are inserted. The rows
      // then go in as one transaction.
      database.runInTransaction { database.watchProgressDao().insertAll(restored) }
      val inDb =
          database.openHelper.writableDatabase
              .query("SELECT COUNT(*) FROM watch_progress")
              .use { if (it.moveToFirst()) it.getInt(0) else -1 }
      AppLogger.log("migração", "base nova; histórico reposto: $inDb de ${restored.size}")
      // Fewer rows in the table than were restored, for example 40 of 42, keeps the new database
      // but publishes a warning.
      if (inDb < restored.size) {
        MelitoDb.status.update("histórico reposto só em parte ($inDb de ${restored.size}); a cópia está em files/backup")
      }
      database
    } catch (t: Throwable) {
      // Any failure closes the half-built database and falls back to memory, leaving the JSON copy
      // in place.
      runCatching(database::close)
      openInSafeMode(
          context,
          "não foi possível criar a base nova (${t.javaClass.simpleName}); a cópia do histórico está em files/backup")
    }
  }

  /** Falls back to an in-memory database and publishes the reason. */
  fun openInSafeMode(context: Context, reason: String): MelitoDb {
    MelitoDb.status.update(reason)
    AppLogger.log("base de dados", "modo de segurança: $reason")
    // Nothing written to this database outlives the process.
    return createBuilder(context, inMemory = true).build()
  }

  /**
   * Both variants share the migration, WAL mode and callback, so the fallback is set up the same
   * way as the file database.
   */
  fun createBuilder(context: Context, inMemory: Boolean): RoomDatabase.Builder<MelitoDb> =
      (if (inMemory) Room.inMemoryDatabaseBuilder(context, MelitoDb::class.java)
      else Room.databaseBuilder(context, MelitoDb::class.java, "melito.db"))
          .addMigrations(MelitoDb.migration_1_2)
          .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
          .addCallback(DatabaseCallback())

  /** Returns the schema version of a database file, or -1 if it is not a readable SQLite file. */
  fun readSchemaVersion(file: File): Int =
      runCatching {
            // Files shorter than the 100-byte header return -1 without being read.
            if (file.isFile && file.length() >= 100) {
              RandomAccessFile(file, "r").use { cursor ->
                val header = ByteArray(100)
                cursor.readFully(header)
                // SQLite header: magic bytes at the start, user_version as a big-endian int at offset 60.
                val validHeader =
                    SqliteHeader.BYTES.indices.all { header[it] == SqliteHeader.BYTES[it] }
                // Example: bytes 00 00 00 02 at offsets 60 to 63 give 2. Masking each byte with
                // 0xff stops a negative Byte from sign-extending into the higher bits.
                if (validHeader)
                    ((header[60].toInt() and 0xff) shl 24) or
                        ((header[61].toInt() and 0xff) shl 16) or
                        ((header[62].toInt() and 0xff) shl 8) or
                        (header[63].toInt() and 0xff)
                else -1
              }
            } else -1
          }
          .getOrDefault(-1)
          .let { shallow ->
            // A header version of 1 is confirmed by opening the database itself.
            if (shallow != 1) shallow
            else
                runCatching {
                      // Only a header reading 1 triggers a real open. If that open fails, -1 is
                      // returned, so the caller never treats the file as version 1.
                      SQLiteDatabase.openDatabase(
                              file.path, null, SQLiteDatabase.OPEN_READONLY)
                          .use { it.version }
                    }
                    .getOrDefault(-1)
          }

  /**
   * Builds the catalogue query for [table], optionally narrowed by a full-text match on
   * [ftsTable] and by an extra condition bound to [extraParam].
   */
  @JvmStatic
  fun buildSearchQuery(
      table: String,
      ftsTable: String,
      filter: CatalogFilter,
      orderByExpression: String?,
      extraParam: Long,
      descending: Boolean,
      limit: Int?,
  ): SimpleSQLiteQuery {
    val args = ArrayList<Any?>()
    // Example: "Star  Wars: IV" becomes "star" "wars" "iv", each word in double quotes.
    // Punctuation is dropped and each word is quoted as its own term. A query with no letters or
    // digits gives null and adds no MATCH clause.
    val ftsQuery =
        filter.query.lowercase().split(Regex("\\s+")).map { word -> word.filter { it.isLetterOrDigit() } }
            .filter { word -> word.isNotEmpty() }
            .ifEmpty { null }
            ?.joinToString(" ") { word -> "\"$word\"" }
    val sql = StringBuilder()
    // table and ftsTable are pasted into the SQL text. Filter values are bound through ?
    // placeholders, added to args in the same order the placeholders appear.
    sql.append("SELECT t.* FROM $table t ")
    sql.append("WHERE t.listId = ? ")
    args.add(filter.listId)
    filter.categoryId?.let { category ->
      sql.append("AND t.categoryId = ? ")
      args.add(category)
    }
    if (!filter.showAdult) sql.append("AND t.adult = 0 ")
    filter.favIds?.let { favIds ->
      if (favIds.isEmpty()) {
        // An empty list adds AND 0, which matches no rows, while a null list applies no favourites
        // filter.
        sql.append("AND 0 ")
      } else {
        // At most 800 ids are bound.
        val ids = favIds.take(800)
        sql.append("AND t.streamId IN (")
        sql.append(ids.joinToString(",") { "?" })
        sql.append(") ")
        args.addAll(ids)
      }
    }
    ftsQuery?.let { match ->
      sql.append("AND t.rowid IN (SELECT docid FROM $ftsTable WHERE $ftsTable MATCH ?) ")
      args.add(match)
    }

    orderByExpression?.let { extra ->
      sql.append("AND $extra ")
      // The expression becomes a WHERE condition, not an ORDER BY term. Its single parameter comes
      // after the MATCH argument, so it must contain exactly one ? for extraParam.
      args.add(extraParam)
    }

    sql.append("ORDER BY t.sortIdx ")
    if (descending) sql.append("DESC ")
    // A null limit returns every matching row.
    limit?.let { sql.append("LIMIT $it") }
    return SimpleSQLiteQuery(sql.toString(), args.toTypedArray())
  }

  /** Rebuilds a [WatchProgressEntity] from a row of the v1 backup copy. */
  @Throws(org.json.JSONException::class)
  fun parseWatchProgress(row: JSONObject): WatchProgressEntity =
      WatchProgressEntity(
          contentKey = row.getString("contentKey"),
          listId = row.getString("listId"),
          streamId = row.optString("streamId"),
          type = row.optString("type", "MOVIE"),
          seriesId = if (row.isNull("seriesId")) null else row.optString("seriesId"),
          seasonNumber = row.optInt("seasonNumber"),
          episodeNumber = row.optInt("episodeNumber"),
          title = row.optString("title"),
          seriesTitle = row.optString("seriesTitle"),
          posterUrl = if (row.isNull("posterUrl")) null else row.optString("posterUrl"),
          url = row.optString("url"),
          positionMs = row.optLong("positionMs"),
          durationMs = row.optLong("durationMs"),
          isCompleted = row.optLong("isCompleted") != 0L,
          hidden = row.optLong("hidden") != 0L,
          lastWatchedAt = row.optLong("lastWatchedAt"),
      )
}
