/*
 * External-content FTS4 table indexing series names with the unicode61 tokenizer.
 */
package com.qualario.tv.db

import androidx.room.Entity
import androidx.room.Fts4

@Fts4(contentEntity = SeriesEntity::class, tokenizer = "unicode61")
@Entity(tableName = "series_fts")
data class SeriesFts(val name: String)
