/*
 * External-content FTS4 table indexing live_channel names with the unicode61 tokenizer.
 */
package com.qualario.tv.db

import androidx.room.Entity
import androidx.room.Fts4

@Fts4(contentEntity = LiveEntity::class, tokenizer = "unicode61")
@Entity(tableName = "live_fts")
data class LiveFts(val name: String)
