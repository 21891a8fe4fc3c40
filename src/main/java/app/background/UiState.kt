package app.background

/** What the screen was doing when a frame was drawn; PerfMonitor.stateCounts is in this order. */
enum class UiState { IMPORT, PLAY, NAV, IDLE }
