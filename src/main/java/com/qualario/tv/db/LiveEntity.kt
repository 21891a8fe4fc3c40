/*
 * Room row for one live channel in a list, stored in channels_live.
 */
package com.qualario.tv.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "channels_live",
    indices = [Index(value = ["listId", "categoryId"])],
)
data class LiveEntity(
    @PrimaryKey(autoGenerate = true) val rid: Long = 0,
    val listId: String,
    val streamId: String,
    val name: String,
    val logo: String?,
    val categoryId: String?,
    val url: String,
    val adult: Boolean,
    val gen: Long,
    val sortIdx: Long,
)
