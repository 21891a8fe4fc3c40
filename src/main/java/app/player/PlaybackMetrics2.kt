/*
 * Collects per-item playback statistics from Media3 analytics callbacks and feeds them into the
 * shared PerfMonitor totals. Each callback updates private counters and timestamps.
 * onMediaItemTransition and onPlayerReleased close the current period: they log a summary, fold
 * the counters into PerfMonitor through accumulateStats, and only then reset. Writes to
 * PerfMonitor's shared counters and maps happen inside synchronized(PerfMonitor.lock), and most of
 * them run only when PerfMonitor.enabled is set. All times come from SystemClock.elapsedRealtime,
 * so they are monotonic and unaffected by wall-clock changes.
 */
package app.player

import android.os.SystemClock

import androidx.annotation.OptIn
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime

import app.background.AppLogger
import app.background.PerfMonitor
import app.common.helpers.httpStatusCategory

/**
 * Assina eventos de reprodução e mantém:
 *  - estatísticas (imagens perdidas, interrupções, tempo até a primeira imagem, descodificadores);
 *  - um resumo curto no registro interno.
 */
@OptIn(UnstableApi::class)
class PlaybackMetrics2(private val label: String) : AnalyticsListener {
    /**
     * Start of the current media item's period, reset on every item transition; used for time to
     * first frame and for the summary duration.
     */
    private var startMs = SystemClock.elapsedRealtime()
    private var firstFrameRendered = false
    /**
     * Zero means no rebuffer is open; a positive value is the elapsedRealtime when the current
     * stall began.
     */
    private var rebufferStartMs = 0L
    /**
     * Set on the first STATE_READY so the initial load before playback never counts as a rebuffer.
     */
    private var readyReached = false
    private var droppedFrames = 0
    private var rebufferCount = 0
    private var rebufferTotalMs = 0L
    private var highRefreshRate = false
    private var bandwidthKbps = 0L

    /**
     * Zero while not playing; otherwise the moment the current playing stretch started.
     */
    private var playStartMs = 0L
    private var playingTotalMs = 0L

    private var videoDecoderName: String = ""

    private var audioDecoderName: String = ""

    private var audioFailures: Int = 0
    private var videoFormatInfo: String = ""

    companion object {
        /**
         * Classifies a decoder name by its text, for example "c2.android.aac.decoder" gives
         * "software", "c2.qti.avc.decoder" gives "hardware" and a blank name gives "?"; any name
         * not containing "ffmpeg" and not matching the listed prefixes counts as hardware.
         */
        fun decoderType(name: String): String = when {
            name.isBlank() -> "?"
            name.contains("ffmpeg", ignoreCase = true)
                    || name.startsWith("c2.android.")
                    || name.startsWith("OMX.google.")
                    || name.startsWith("c2.google.") -> "software"
            else -> "hardware"
        }
    }

    init {
        // Marks a player as active as soon as the listener is constructed; onPlayerReleased clears
        // the flag.
        PerfMonitor.playerActive = true
    }

    override fun onRenderedFirstFrame(eventTime: EventTime, output: Any, renderTimeMs: Long) {
        // Only the first rendered frame of each media item is measured; onMediaItemTransition
        // clears the flag.
        if (firstFrameRendered) return
        firstFrameRendered = true
        val elapsed = SystemClock.elapsedRealtime() - startMs
        val hdr = highRefreshRate
        if (PerfMonitor.enabled) {
            synchronized(PerfMonitor.lock) {
                // highRefreshRate selects one of two sample series, passing 120 or 60 as the last
                // argument, and the same elapsed value is also bucketed into the matching
                // histogram.
                val h = if (hdr) {
                    PerfMonitor.addSample(PerfMonitor.firstFrameHdrMs, elapsed, 120)
                    PerfMonitor.startupHist
                } else {
                    PerfMonitor.addSample(PerfMonitor.firstFrameMs, elapsed, 60)
                    PerfMonitor.firstFrameHist
                }
                PerfMonitor.recordBucket(elapsed, h)
            }
        }
        highRefreshRate = true
        AppLogger.log("leitor", "${label}: primeira imagem em ${SystemClock.elapsedRealtime() - startMs} ms · ${videoFormatInfo} · vídeo ${videoDecoderName} (${decoderType(videoDecoderName)}) · áudio ${audioDecoderName} (${decoderType(audioDecoderName)})")
    }

    override fun onVideoInputFormatChanged(
        eventTime: EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        val fps = if (format.frameRate > 0f) " ${format.frameRate.toInt()} fps" else ""
        val kbps = if (format.bitrate > 0) " ${format.bitrate / 1000} kbit/s" else ""

        // Produces text such as "1920x1080 30 fps 5000 kbit/s video/avc"; fps and bitrate are left
        // out when unknown, and trim drops the trailing space when the MIME type is null.
        videoFormatInfo = "${format.width}x${format.height}$fps$kbps ${format.sampleMimeType ?: ""}".trim()

        if (PerfMonitor.enabled && format.width > 0 && format.height > 0) {
            val mime = format.sampleMimeType
            // MIME types not listed here all share the "other" key.
            val codec = when (mime) {
                "video/avc" -> "avc"
                "video/hevc" -> "hevc"
                "video/x-vnd.on2.vp9" -> "vp9"
                "video/av01" -> "av1"
                "video/x-vnd.on2.vp8" -> "vp8"
                "video/mp4v-es" -> "mpeg4"
                "video/mpeg2" -> "mpeg2"
                else -> "other"
            }
            val key = "${format.width}x${format.height}|$codec"
            synchronized(PerfMonitor.lock) {
                val map = PerfMonitor.videoFormatCounts
                // No máximo 10 combinações distintas são contadas
                if (map.size < 10 || map.containsKey(key)) {
                    // Slot 0 counts format changes, slot 1 sums the known bitrates in kbit/s, and
                    // slot 2 counts how many had a bitrate, so slot 1 divided by slot 2 is the
                    // average.
                    val arr = map.getOrPut(key) { intArrayOf(0, 0, 0) }
                    arr[0]++
                    if (format.bitrate > 0) { arr[1] += format.bitrate / 1000; arr[2]++ }
                }
            }
        }
    }

    override fun onDroppedVideoFrames(
        eventTime: EventTime,
        droppedFrameCount: Int,
        elapsedMs: Long
    ) {
        // Sums over the current item and is reset on item transition.
        droppedFrames += droppedFrameCount
    }

    override fun onAudioUnderrun(
        eventTime: EventTime,
        bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long
    ) {
        audioFailures++
    }

    override fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        videoDecoderName = decoderName
        // Counted on every initialization, so a reinitialized decoder is counted again.
        val isSw = decoderType(decoderName) == "software"
        if (PerfMonitor.enabled) {
            synchronized(PerfMonitor.lock) {
                if (isSw) PerfMonitor.decoderSw++ else PerfMonitor.decoderHw++
            }
        }
    }

    override fun onAudioDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long
    ) {
        audioDecoderName = decoderName
    }

    override fun onPlaybackStateChanged(eventTime: EventTime, state: Int) {
        val now = SystemClock.elapsedRealtime()
        when (state) {
            Player.STATE_BUFFERING -> {
                // Ignores buffering before the first READY and repeated BUFFERING while a stall is
                // already open, so each stall counts once.
                if (!readyReached || rebufferStartMs > 0L) return
                rebufferCount++; rebufferStartMs = now
            }
            Player.STATE_READY -> {
                if (rebufferStartMs > 0L) {
                    // Example: buffering at 10000 ms and ready at 10750 ms adds 750 ms.
                    rebufferTotalMs += now - rebufferStartMs
                    rebufferStartMs = 0L
                }
                readyReached = true
            }
        }
    }

    override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {
        val now = SystemClock.elapsedRealtime()
        if (isPlaying) {
            // A repeated isPlaying=true keeps the earlier start.
            if (playStartMs == 0L) playStartMs = now
        } else if (playStartMs > 0L) {
            // Playing from 5000 to 65000 ms adds 60000 ms; zero then marks playback as stopped.
            playingTotalMs += now - playStartMs
            playStartMs = 0L
        }
    }

    override fun onBandwidthEstimate(
        eventTime: EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        bandwidthKbps = bitrateEstimate
    }

    override fun onMediaItemTransition(
        eventTime: EventTime,
        mediaItem: MediaItem?,
        reason: Int
    ) {
        // The summary and totals must be taken before the resets below, which discard the previous
        // item's counters; bandwidthKbps is carried over to the next item.
        logSummary("troca")
        accumulateStats()
        startMs = SystemClock.elapsedRealtime(); firstFrameRendered = false
        droppedFrames = 0; rebufferCount = 0; rebufferTotalMs = 0L; rebufferStartMs = 0L
        readyReached = false; audioFailures = 0
    }

    override fun onPlayerError(eventTime: EventTime, error: PlaybackException) {
        AppLogger.log("leitor", "${label}: erro ${error.errorCodeName} · ${error.cause?.let { it::class.java.simpleName } ?: ""} · ${videoFormatInfo}")
        PerfMonitor.recordError(error.errorCodeName)
        // Procura um código HTTP na cadeia de causas
        val http = generateSequence(error.cause) { it.cause }
            .filterIsInstance<HttpDataSource.InvalidResponseCodeException>()
            .firstOrNull()
        if (http != null) PerfMonitor.recordError(httpStatusCategory(http.responseCode))
    }

    override fun onPlayerReleased(eventTime: EventTime) {
        PerfMonitor.playerActive = false
        logSummary("saída")
        accumulateStats()
    }

    /**
     * A stretch still in progress is closed at now and restarted at now, so a later
     * onIsPlayingChanged adds only the time after this call and nothing is counted twice.
     */
    private fun accumulateStats() {
        val now = SystemClock.elapsedRealtime()
        if (playStartMs > 0L) { playingTotalMs += now - playStartMs; playStartMs = now }
        if (PerfMonitor.enabled) {
            synchronized(PerfMonitor.lock) {
                PerfMonitor.totalPlayingMs += playingTotalMs
                PerfMonitor.totalDroppedFrames += droppedFrames.toLong()
                PerfMonitor.totalRebuffers += rebufferCount
                PerfMonitor.totalRebufferMs += rebufferTotalMs
            }
        }
        // Zeroed even when PerfMonitor is disabled, so playing time from that period is dropped.
        playingTotalMs = 0L
    }

    private fun logSummary(context: String) {
        // Skips logging when the item showed no frame and had no rebuffers; the duration is whole
        // seconds since startMs, and the bandwidth estimate is divided by 1000.
        if (!firstFrameRendered && rebufferCount == 0) return
        AppLogger.log("leitor", "$label ($context): ${(SystemClock.elapsedRealtime() - startMs) / 1000} s · imagens perdidas $droppedFrames · interrupções $rebufferCount (${rebufferTotalMs} ms) · falhas de áudio $audioFailures · rede ${bandwidthKbps / 1000} kbit/s")
    }
}
