/*
 * Stateless apart from its two constructor values, so one instance can be reused for every entry
 * or match.
 */
package app.background

/**
 * One-argument callback chosen by [kind]: tests a map entry's time against [timestamp],
 * or shifts a matched subtitle time by [timestamp] milliseconds.
 */
internal class TimestampMapper(private val timestamp: Long, private val kind: Int) : Function1<Any, Any> {
    override fun invoke(p1: Any): Any {
        return when (kind) {
            0 -> { // StaleEntryFilter
                val entry = p1 as Map.Entry<*, *>
                // 1,209,600,000 ms is 14 days; an entry stored 15 days before timestamp returns
                // true.
                timestamp - (entry.value as Number).toLong() >= 1_209_600_000L // Stale after 14d
            }
            else -> { // SubtitleShifter
                val match = p1 as MatchResult
                // Groups 1 to 4 must be digits for hours, minutes, seconds and millis, otherwise
                // toLong throws NumberFormatException.
                val hours = match.groupValues[1].toLong()
                val minutes = match.groupValues[2].toLong()
                val seconds = match.groupValues[3].toLong()
                val millis = match.groupValues[4].toLong()
                val totalMs = hours * 3_600_000L + minutes * 60_000L + seconds * 1_000L + millis + timestamp
                // A negative shift past the start floors at zero, so 00:00:01,500 shifted by -2000
                // prints 00:00:00,000.
                val pad = if (totalMs < 0) 0L else totalMs
                // Example: 01:59:59,900 plus 200 is 7,200,100 ms, printed 02:00:00,100; hours are
                // not wrapped, so values of 100 hours or more print three digits.
                String.format(
                    "%02d:%02d:%02d,%03d",
                    pad / 3_600_000, (pad / 60_000) % 60, (pad / 1_000) % 60, pad % 1_000
                )
            }
        }
    }
}
