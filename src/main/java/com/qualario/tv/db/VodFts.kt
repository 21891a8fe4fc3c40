/*
 * External-content FTS4 table indexing vod_item names with the unicode61 tokenizer.
 */
package com.qualario.tv.db

import androidx.room.Entity
import androidx.room.Fts4

@Fts4(contentEntity = VodEntity::class, tokenizer = "unicode61")
@Entity(tableName = "vod_fts")
data class VodFts(val name: String)
