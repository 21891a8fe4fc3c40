package app.common.helpers

// Per-id result of applyEntries.
enum class ApplyResult { OK, DECRYPT_FAILED, CONFIG_FAILED }
