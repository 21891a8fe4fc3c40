/*
 * Room row for one live channel in a list, stored in live_channel.
 */
package com.qualario.tv.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "live_channel",
    indices = [Index(value = ["listId", "streamId"], unique = true), Index(value = ["listId", "sortIdx"]), Index(value = ["listId", "categoryId", "sortIdx"])],
)
data class LiveEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "rowid") val rowId: Long = 0,
    val listId: String,
    val streamId: String,
    val name: String,
    val logo: String?,
    val categoryId: String?,
    val url: String,
    val adult: Boolean,
    val gen: Long,
    @ColumnInfo(defaultValue = "0") val sortIdx: Long,
)
