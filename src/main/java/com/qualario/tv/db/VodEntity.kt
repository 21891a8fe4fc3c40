package com.qualario.tv.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "vod_item",
    indices = [Index(value = ["listId", "streamId"], unique = true), Index(value = ["listId", "sortIdx"]), Index(value = ["listId", "categoryId", "sortIdx"]), Index(value = ["listId", "added"])],
)
data class VodEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "rowid") val rowId: Long = 0,
    val listId: String,
    val streamId: String,
    val name: String,
    val poster: String?,
    val categoryId: String?,
    val url: String,
    val added: Long,
    val rating: String,
    val adult: Boolean,
    val gen: Long,
    @ColumnInfo(defaultValue = "0") val sortIdx: Long,
)
