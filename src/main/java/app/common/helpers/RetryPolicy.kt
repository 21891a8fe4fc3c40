/*
 * Decides which list-load failures to retry and how long to wait before each retry.
 */
package app.common.helpers

import kotlin.math.max

object RetryPolicy {
    // Stream failures no retry can mend: access refused, stream gone, format not playable (PlaybackListener).
    val terminalKinds = setOf(FailureKind.DENIED, FailureKind.MISSING, FailureKind.FORMAT)

    val RETRYABLE_CAUSES = setOf(
        "LIST_FAIL_TIMEOUT",
        "LIST_FAIL_CONNECT",
        "LIST_FAIL_NETWORK",
        "LIST_FAIL_DNS",
        "LIST_FAIL_HTTP_5XX",
        "LIST_FAIL_HTTP_408",
        "LIST_FAIL_HTTP_429",
    )

    /**
     * Returns null, meaning stop, after attempt 2, for a cause outside the set, or when the server
     * asks to wait over 20 s; otherwise waits at least 2 s up to attempt 1 and 5 s after that.
     * E.g. attempt 2 with retryAfter 3000 gives 5000.
     */
    fun retryDelayMillis(attempt: Int, cause: String, retryAfterMillis: Long?): Long? {
        if (attempt > 2 || cause !in RETRYABLE_CAUSES) return null
        val floor = if (attempt <= 1) 2000L else 5000L
        if (retryAfterMillis == null) return floor
        return if (retryAfterMillis > 20000L) null else max(retryAfterMillis, floor)
    }
}
