package app.common.helpers

// What to do after a failure: opening the database (DatabaseProvider) or playing a stream (PlaybackListener).
enum class RecoveryAction { OPEN, DEGRADED_KEEP_FILE, RECREATE_AND_RESTORE, RETRY, RETRY_SOFTWARE, FAIL }
