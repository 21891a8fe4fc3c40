package app.player

/** The live player's name for its analytics listener (PlaybackMetrics("direto")). */
typealias PlaybackMetrics = PlaybackMetrics2
