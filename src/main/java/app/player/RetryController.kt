/*
 * Holds recovery state for one ExoPlayer. PlaybackListener reads and updates its counters and
 * flags, and the outcome is published through status as Playing, Retrying or Failed. Retries are
 * posted on mainHandler with a backoff that depends on preferSoftware, and resetState clears
 * everything once playback runs.
 */
package app.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.background.PerfMonitor
import app.common.helpers.FailureKind
import app.iptv.Channel
import app.util.PollRunnable

/** Gerencia o ciclo de retentativa + watchdog de stall + fallback de decode + estado do overlay de erro. */
internal class RetryController(
    val player: ExoPlayer,
    val preferSoftware: Boolean = false,
    /** Chamado UMA vez no 1o erro de decode, para passar a decodificacao por software. */
    val onPreferSoftware: () -> Unit,
    val onConfirmSoftware: () -> Unit = {},
) {
    // retryCount counts scheduled retries since the last reset; softwareTried makes the decode
    // fallback one-shot; the fallback clears rendered and sets awaitingFrame.
    var retryCount = 0
    var softwareTried = false
    var awaitingFrame = false
    var rendered = false

    // Ultima posicao lida do player e o instante dessa leitura.
    var lastPosition = 0L
    @Volatile var lastFrameTime = 0L
    var lastPositionTime = SystemClock.elapsedRealtime()

    val status = mutableStateOf<PlaybackStatus>(Playing)
    val mainHandler = Handler(Looper.getMainLooper())
    // A second handler on the same looper, so removeCallbacksAndMessages(null) on mainHandler
    // never cancels the pollRunnable posted here.
    val frameHandler = Handler(Looper.getMainLooper())

    // Verificacao adiada enquanto o 1o frame nao chega apos o buffering.
    val pendingCheck = PlayerCommand(this, 0)
    val pollRunnable = PollRunnable(1, this)

    // Ouvinte de metadados de frame, registado so com decodificacao por software.
    var frameListener: FrameRenderListener? = null

    init {
        if (preferSoftware) {
            // If the frame listener cannot be set, the error is swallowed and polling still
            // starts.
            try {
                val frameRenderListener = FrameRenderListener(this)
                player.setVideoFrameMetadataListener(frameRenderListener)
                frameListener = frameRenderListener
            } catch (e: Throwable) { /* listener indisponivel: segue so com o polling */ }

            frameHandler.postDelayed(pollRunnable, 1000L)
        }
    }

    val listener = PlaybackListener(this)

    // Set by release(); the watchdog and pending commands stop once it is true.
    @Volatile var released = false

    /**
     * Starts a live channel: clears the retry bookkeeping of the previous channel (as
     * ChannelPlaybackContinuation does), makes sure PlaybackListener hears this player, and plays
     * the channel's stream.
     */
    fun play(ctx: Context, channel: Channel) {
        mainHandler.removeCallbacksAndMessages(null)
        retryCount = 0
        softwareTried = false
        awaitingFrame = false
        rendered = false
        lastFrameTime = 0L
        updatePosition()
        setState(Playing)
        player.addListener(listener)
        player.setMediaItem(MediaItem.fromUri(channel.url))
        player.prepare()
        player.play()
    }

    /** Stops retries and the watchdog and detaches from the player; the caller releases the player. */
    fun release() {
        released = true
        mainHandler.removeCallbacksAndMessages(null)
        frameHandler.removeCallbacksAndMessages(null)
        player.removeListener(listener)
        frameListener?.let { player.clearVideoFrameMetadataListener(it) }
    }

    fun getState(): PlaybackStatus = status.value

    fun setState(state: PlaybackStatus) {
        status.value = state
    }

    fun updatePosition() {
        lastPosition = runCatching { player.currentPosition }.getOrDefault(0L)
        lastPositionTime = SystemClock.elapsedRealtime()
    }

    /**
     * Agenda uma nova recuperacao apos erro, com backoff e jitter (0,8x a 1,2x),
     * limitado a 120 s. Com LIMIT respeita o Retry-After, se maior.
     */
    fun scheduleRetry(reason: FailureKind, retryAfterMs: Long?) {
        // Drops any earlier retry or check so only one retry stays queued.
        mainHandler.removeCallbacksAndMessages(null)
        val n = ++retryCount
        setState(Retrying(n, reason))

        // com software: backoff exponencial de 2 s a 16 s, depois 30 s; senao tabela fixa.
        val wait = if (preferSoftware) {
            // Counts 1 to 4 give 2, 4, 8 and 16 s; a count of 5 or more gives 30 s.
            val exp = retryCount.coerceIn(1, 5)
            (if (exp >= 5) 30L else 1L shl exp) * 1000L
        } else {
            // Count 1 gives 1 s; count 2 or more gives 3 s, repeating the last entry.
            RETRY_DELAYS[(retryCount - 1).coerceIn(0, RETRY_DELAYS.lastIndex)]
        }

        // Retry-After can only lengthen the wait, and only for LIMIT: 300000 ms beats a 3000 ms
        // wait.
        val base = if (reason == FailureKind.LIMIT && retryAfterMs != null && retryAfterMs > 0) {
            Math.max(wait, retryAfterMs)
        } else {
            wait
        }
        // Clamps to 120 s, then scales by 0.8 to 1.2. A base of 3000 gives 2400–3600 ms; a 300 s
        // Retry-After gives 96–144 s.
        val jitter = (base.coerceIn(0L, 120000L) * (Math.random().coerceIn(0.0, 0.999999) * 0.4 + 0.8))
            .toLong().coerceAtLeast(0L)
        mainHandler.postDelayed(PlayerCommand(this, 1), jitter)
    }

    companion object {
        @JvmField
        val RETRY_DELAYS = longArrayOf(1000L, 3000L)

        @JvmStatic
        fun resetState(controller: RetryController) {
            controller.mainHandler.removeCallbacks(controller.pendingCheck)
            // sem retentativa em andamento e ja em Playing: nada a limpar.
            if (controller.retryCount == 0 && controller.getState() == Playing) return

            // recuperacao apos retentativa conta como sucesso
            if (controller.retryCount != 0) {
                PerfMonitor.recordRecover(true)
            }
            // Cancels any queued retry. A Retrying(0) state left by the software fallback is reset
            // here without counting as a recovery.
            controller.mainHandler.removeCallbacksAndMessages(null)
            controller.retryCount = 0
            controller.setState(Playing)
        }
    }
}
