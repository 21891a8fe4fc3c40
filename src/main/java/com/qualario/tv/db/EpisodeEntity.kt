/*
 * Room row for one episode, keyed by listId and episodeId, so the same episode id can exist in
 * separate lists.
 */
package com.qualario.tv.db

import androidx.room.Entity
import androidx.room.Index

/**
 * The index on listId then seriesId lets queries filtering on both avoid a full table scan.
 */
@Entity(
    tableName = "episode",
    primaryKeys = ["listId", "episodeId"],
    indices = [Index(value = ["listId", "seriesId"])],
)
data class EpisodeEntity(
    val listId: String,
    val episodeId: String,
    val seriesId: String,
    val season: Int,
    val number: Int,
    val title: String,
    val url: String,
)
