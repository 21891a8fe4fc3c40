package app.common.helpers

/** Why a stream failed, from its HTTP status or the player's error code (PlaybackListener). */
enum class FailureKind { DECODE, DENIED, MISSING, LIMIT, SERVER, NETWORK, FORMAT, OTHER }
