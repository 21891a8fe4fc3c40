/*
 * Stores a list's last sync time per kind; the key is listId and kind, so each kind keeps its own
 * row.
 */
package com.qualario.tv.db

import androidx.room.Entity

@Entity(tableName = "sync_state", primaryKeys = ["listId", "kind"])
data class SyncStateEntity(
    val listId: String,
    val kind: String,
    val syncedAt: Long,
)
