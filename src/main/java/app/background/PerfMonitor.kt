/*
 * Process-wide performance monitor, off until setActive(true). While it is on, the listeners
 * attached to the started activity (FrameMetricsListener, RefreshRateListener, PerfSampler), the
 * startup callback and the player add to the counters below under lock. flush writes the window's
 * figures as one line into perf.log and starts a new window: every minute and when the app stops. The thread,
 * its handler and the minute check are ServiceFactory 4 and 5 and DeferredTask 3.
 */
package app.background

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import app.guide.cache.DeferredTask
import app.guide.cache.ServiceFactory
import android.view.Choreographer
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.atomic.AtomicInteger

object PerfMonitor {
    /** Upper bounds (ms) of the histogram buckets; the last bucket takes everything above. */
    private val BUCKETS = longArrayOf(17, 34, 50, 100, 250, 500, 1000, 2000, 5000)

    @JvmField val lock = Any()
    @JvmField @Volatile var enabled = false
    /** The user's answer to the monitor prompt; it switches the activity's listeners on and off. */
    @JvmField val consent = MutableStateFlow(false)
    val stats: StateFlow<Boolean> get() = consent
    @JvmField val visible = mutableStateOf(false)
    @JvmField @Volatile var dismissed = false
    @JvmField @Volatile var firstFrameDone = false
    @JvmField @Volatile var playerActive = false
    @JvmField @Volatile var lastKeyDownMs = 0L
    @JvmField val activeFrames = AtomicInteger()
    @JvmField @Volatile var budgetNs = 25_000_000L
    @JvmField @Volatile var pendingStartupMs = -1L
    @JvmField var windowStart = System.currentTimeMillis()
    @JvmField var everyMs = 15_000L

    @JvmField var sessions = 0
    @JvmField var uiFrames = 0L
    @JvmField var uiJanky = 0L
    @JvmField var uiSlow = 0L
    @JvmField val stateCounts = Array(UiState.values().size) { LongArray(3) }
    @JvmField val uiNavHist = LongArray(BUCKETS.size + 1)
    @JvmField val playHist = LongArray(BUCKETS.size + 1)
    @JvmField val startupHist = LongArray(BUCKETS.size + 1)
    @JvmField val firstFrameHist = LongArray(BUCKETS.size + 1)
    @JvmField val startupMs = ArrayList<Long>()
    @JvmField val firstFrameMs = ArrayList<Long>()
    @JvmField val firstFrameHdrMs = ArrayList<Long>()
    @JvmField var lastCpuMs = -1L
    @JvmField var lastCpuWallMs = 0L
    @JvmField var cpuSum = 0L
    @JvmField var cpuSamples = 0
    @JvmField var cpuMax = 0
    @JvmField var memSum = 0L
    @JvmField var memSamples = 0
    @JvmField var memMax = 0
    @JvmField val videoFormatCounts = LinkedHashMap<String, IntArray>()
    @JvmField val errorCounts = LinkedHashMap<String, Int>()
    @JvmField var decoderHw = 0
    @JvmField var decoderSw = 0
    @JvmField var recoverOk = 0
    @JvmField var recoverFailed = 0
    @JvmField var totalPlayingMs = 0L
    @JvmField var totalDroppedFrames = 0L
    @JvmField var totalRebuffers = 0
    @JvmField var totalRebufferMs = 0L

    val handlerThread: HandlerThread by lazy { ServiceFactory(4)() as HandlerThread }
    private val handler by lazy { ServiceFactory(5)() as Handler }
    /** The 60 s CPU and memory sampler; posted while an activity is started. */
    @JvmField val sampler: Runnable = PerfSampler()
    /** Flushes once the window is a minute old, else checks again after everyMs; each flush starts the check anew. */
    @JvmField val flushRunnable: Runnable = DeferredTask(3)
    private val frameListener = FrameMetricsListener()
    private var refreshListener: RefreshRateListener? = null

    @JvmStatic fun handler(): Handler = handler

    fun setActive(on: Boolean) {
        visible.value = false
        if (on == enabled) return
        enabled = on
        if (on) {
            synchronized(lock) { if (pendingStartupMs >= 0) addSample(startupMs, pendingStartupMs, 10) }
            windowStart = System.currentTimeMillis()
            handler.postDelayed(flushRunnable, everyMs)
        } else {
            handler.removeCallbacks(flushRunnable)
        }
        consent.value = on
    }

    fun attach(activity: Activity) {
        detach(activity)
        val refresh = RefreshRateListener(activity).also { refreshListener = it }
        refresh.onDisplayChanged(0)
        (activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).registerDisplayListener(refresh, handler)
        if (Build.VERSION.SDK_INT >= 24) activity.window.addOnFrameMetricsAvailableListener(frameListener, handler)
        lastCpuMs = -1L
        handler.post(sampler)
    }

    fun detach(activity: Activity) {
        refreshListener?.let { (activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).unregisterDisplayListener(it) }
        refreshListener = null
        if (Build.VERSION.SDK_INT >= 24) runCatching { activity.window.removeOnFrameMetricsAvailableListener(frameListener) }
        handler.removeCallbacks(sampler)
    }

    /** After the first frame: asks whether to turn the monitor on, unless it is on or was dismissed. */
    fun showWarmupOverlay() {
        if (!enabled && !dismissed) visible.value = true
    }

    /** Counts the frames drawn in the first second after start and logs the rate. */
    fun updateWarmupFps() {
        val choreographer = Choreographer.getInstance()
        var start = 0L
        var frames = 0
        choreographer.postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                if (start == 0L) start = frameTimeNanos
                val spentNs = frameTimeNanos - start
                if (spentNs < 1_000_000_000L) { frames++; choreographer.postFrameCallback(this) }
                else AppLogger.log("arranque", "aquecimento: ${frames * 1_000_000_000L / spentNs} fps")
            }
        })
    }

    @JvmStatic fun cpuTimeMs(): Long = try { Process.getElapsedCpuTime() } catch (_: Throwable) { -1L }

    @JvmStatic fun addSample(series: MutableList<Long>, value: Long, cap: Int) {
        series.add(value)
        while (series.size > cap) series.removeAt(0)
    }

    @JvmStatic fun recordBucket(ms: Long, hist: LongArray) {
        val i = BUCKETS.indexOfFirst { ms < it }
        hist[if (i < 0) BUCKETS.size else i]++
    }

    fun recordError(code: String) {
        if (!enabled) return
        synchronized(lock) { if (errorCounts.size < 20 || code in errorCounts) errorCounts[code] = (errorCounts[code] ?: 0) + 1 }
    }

    fun recordRecover(ok: Boolean) {
        if (!enabled) return
        synchronized(lock) { if (ok) recoverOk++ else recoverFailed++ }
    }

    fun flushSession() = flush()

    /** Writes the window's figures into perf.log and clears them for the next window. */
    @JvmStatic fun flush() {
        if (!enabled) return
        val line = synchronized(lock) {
            val states = UiState.values().joinToString(" ") { "${it.name.lowercase()} ${stateCounts[it.ordinal].joinToString("/")}" }
            val formats = videoFormatCounts.entries.joinToString(",") { (k, v) -> "$k×${v[0]}" + if (v[2] > 0) "@${v[1] / v[2]}k" else "" }
            val text = "janela ${(System.currentTimeMillis() - windowStart) / 1000} s · sessões $sessions" +
                " · ecrã $uiFrames frames, $uiJanky com atraso, $uiSlow >50 ms ($states) · nav ${uiNavHist.joinToString("/")}" +
                " · CPU média ${if (cpuSamples > 0) cpuSum / cpuSamples else 0}‰ máx $cpuMax‰" +
                " · PSS média ${if (memSamples > 0) memSum / memSamples else 0} MB máx $memMax MB" +
                " · arranque $startupMs ms ${playHist.joinToString("/")}" +
                " · 1.ª imagem $firstFrameMs ms ${firstFrameHist.joinToString("/")}, alta freq. $firstFrameHdrMs ms ${startupHist.joinToString("/")}" +
                " · reprodução ${totalPlayingMs / 1000} s, $totalDroppedFrames frames perdidos, $totalRebuffers paragens ($totalRebufferMs ms)" +
                " · descodificador hw $decoderHw sw $decoderSw · formatos $formats · erros $errorCounts · recuperações $recoverOk ok $recoverFailed falhas"
            sessions = 0; uiFrames = 0; uiJanky = 0; uiSlow = 0
            stateCounts.forEach { it.fill(0) }
            listOf(uiNavHist, playHist, startupHist, firstFrameHist).forEach { it.fill(0) }
            startupMs.clear(); firstFrameMs.clear(); firstFrameHdrMs.clear()
            cpuSum = 0; cpuSamples = 0; cpuMax = 0; memSum = 0; memSamples = 0; memMax = 0
            videoFormatCounts.clear(); errorCounts.clear()
            decoderHw = 0; decoderSw = 0; recoverOk = 0; recoverFailed = 0
            totalPlayingMs = 0; totalDroppedFrames = 0; totalRebuffers = 0; totalRebufferMs = 0
            windowStart = System.currentTimeMillis()
            text
        }
        handler.removeCallbacks(flushRunnable)
        handler.postDelayed(flushRunnable, everyMs)
        AppLogger.log("desempenho", line)
    }
}
