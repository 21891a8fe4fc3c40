package app.ui.player

/** Receives the wall-clock time from [MinuteClockTicker] once a minute. */
fun interface MinuteSink {
    fun onMinute(now: Long)
}
