/*
 * Room row holding playback position and completion for one watched item, with exactly one row per
 * contentKey.
 */
package com.qualario.tv.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The index listId, lastWatchedAt fits queries that filter by list and sort by recency; the second
 * index finds an episode's row by series, season and number.
 */
@Entity(
    tableName = "watch_progress",
    indices = [Index(value = ["listId", "lastWatchedAt"]), Index(value = ["listId", "seriesId", "seasonNumber", "episodeNumber"])],
)
data class WatchProgressEntity(
    @PrimaryKey val contentKey: String,
    val listId: String,
    val streamId: String,
    val type: String,
    val seriesId: String?,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String,
    val seriesTitle: String,
    val posterUrl: String?,
    val url: String,
    val positionMs: Long,
    val durationMs: Long,
    val isCompleted: Boolean,
    val hidden: Boolean,
    val lastWatchedAt: Long,
)
