package app.common.helpers

// One reading of the clocks (AppStateStore.snapshotClock): the offline grace period checks them against rollback.
data class ClockSnapshot(val elapsedRealtimeMs: Long, val utcMillis: Long, val bootCount: Int)
