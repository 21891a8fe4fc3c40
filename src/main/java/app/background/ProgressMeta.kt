package app.background

/**
 * One title as the player and the progress store see it; contentKey is its watch_progress row
 * ("vod:<id>", "ep:<id>"). isSeries, id and episodeKey are the names the player reads.
 */
data class ProgressMeta(
    val listId: String,
    val contentKey: String,
    val streamId: String,
    val isEpisode: Boolean,
    val seriesId: String?,
    val season: Int,
    val episode: Int,
    val title: String,
    val seriesTitle: String,
    val poster: String?,
    val url: String,
) {
    val isSeries: Boolean get() = isEpisode
    val id: String? get() = seriesId
    /** "S1E3" for an episode, null otherwise (the key of its remembered track choices). */
    val episodeKey: String? get() = if (isEpisode) "S${season}E$episode" else null
}
