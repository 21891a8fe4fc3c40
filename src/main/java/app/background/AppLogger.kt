/*
 * Formats each line with a timestamp and tag, keeps the latest 300 in memory, and, once logFile is
 * set, hands each line to a single-thread executor so file writes stay in order and off the
 * caller's thread. memoryStats gathers app and device memory figures, and logMemory logs a short
 * summary of them.
 */
package app.background

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import android.os.SystemClock
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/** Logs de diagnóstico no app: buffer em memória e, quando há arquivo, gravação local. */
object AppLogger {
    private const val MAX_LINES = 300

    var logFile: File? = null
    @JvmField val buffer = ArrayDeque<String>()
    /**
     * SimpleDateFormat is not thread-safe, which is why log() formats inside a lock on it.
     */
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss", Locale.US)
    private val executor = Executors.newSingleThreadExecutor(PerfLogThreadFactory())

    @JvmField @Volatile var enabled: Boolean = false

    @JvmField @Volatile var startTimeMs: Long = SystemClock.elapsedRealtime()

    @JvmStatic fun log(tag: String, msg: String) {
        val line = "${synchronized(dateFormat) { dateFormat.format(Date()) }} [$tag] $msg"
        synchronized(buffer) {
            buffer.addLast(line)
            // Drops the oldest lines so the buffer never grows past MAX_LINES; the 301st line
            // evicts the first.
            while (buffer.size > MAX_LINES) buffer.removeFirst()
        }
        // Lines logged while logFile is null stay only in memory.
        val file = logFile ?: return
        executor.execute { runCatching { file.appendText("$line\n") } }
    }

    fun info(msg: String) = log("info", msg)

    fun w(msg: String) = log("aviso", msg)

    /** Registra no log as três primeiras amostras de memória, com o momento indicado. */
    fun logMemory(ctx: Context, moment: String) {
        val text = memoryStats(ctx)
            .take(3)
            .joinToString(" · ") { "${it.first}: ${it.second}" }
        log("memória", "$moment: $text")
    }

    /** Amostras de memória da app e do aparelho, como pares rótulo/valor. */
    fun memoryStats(ctx: Context): List<Pair<String, String>> {
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        // Sem acesso ao PSS do processo, fica -1.
        val pssKb = try {
            am.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))[0].totalPss
        } catch (_: Throwable) { -1 }
        val rt = Runtime.getRuntime()
        val mb = 1024L * 1024L
        // Used heap is total minus free bytes, in whole MB; for example 96 MB total and 40 MB free
        // gives 56.
        val usedHeap = (rt.totalMemory() - rt.freeMemory()) / mb
        val maxHeap = rt.maxMemory() / mb
        val nativeHeap = Debug.getNativeHeapAllocatedSize() / mb
        val availMb = mi.availMem / mb
        val totalMb = mi.totalMem / mb
        // PSS comes in KB, so 204800 KB is shown as 200 MB.
        val pss = if (pssKb >= 0) "${pssKb / 1024} MB" else "—"
        return listOf(
            Pair("Memória da app (PSS)", pss),
            Pair("Java heap", "$usedHeap / $maxHeap MB"),
            Pair("Nativa", "$nativeHeap MB"),
            Pair("RAM do aparelho", "$availMb livres de $totalMb MB"),
            Pair(
                "Classe de memória",
                "${am.memoryClass} MB" + if (am.isLowRamDevice) " · pouca RAM" else ""
            ),
        )
    }
}
