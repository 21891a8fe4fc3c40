package com.qualario.tv.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "movies_vod",
    indices = [Index(value = ["listId", "categoryId"])],
)
data class VodEntity(
    @PrimaryKey(autoGenerate = true) val rid: Long = 0,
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
    val sortIdx: Long,
)
