/*
 * Stores a list's last sync time; the key is listId alone, so there is one row per list whatever
 * its kind.
 */
package com.qualario.tv.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_state")
data class SyncStateEntity(
    @PrimaryKey val listId: String,
    val kind: String,
    val syncedAt: Long,
)
