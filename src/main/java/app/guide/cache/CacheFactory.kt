/*
 * Builds a cache each time it is invoked. Kind 0 gives a memory cache sized from the app's heap
 * class; any other kind gives an 80 MiB disk cache.
 */
package app.guide.cache

import android.app.ActivityManager
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.qualario.tv.MelitoApplication

// ── Factories de cache ────────────────────────────────────────────────────────
class CacheFactory(private val application: MelitoApplication, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val am = application.getSystemService(ActivityManager::class.java)
            // memoryClass is in megabytes; 128 is used when ActivityManager is unavailable.
            val heapBytes = (am?.memoryClass ?: 128).toLong() * 1024L * 1024L
            val maxBytes = (heapBytes * 15 / 100)
                .let { if (am?.isLowRamDevice == true) 16L * 1024 * 1024 else minOf(it, 48L * 1024 * 1024) }
            MemoryCache.Builder(application).maxSizeBytes(maxBytes.toInt()).build()
        }
        else -> DiskCache.Builder()
            .directory(application.cacheDir.resolve("image_cache"))
            .maxSizeBytes(80L * 1024 * 1024)
            .build()
    }
}
