/*
 * Process-wide setup that runs before any activity. It sets the log start time and rotates the
 * perf log, hands the application context to several singletons, wraps the default crash handler,
 * starts a background startup task, creates the EPG database helper once, and launches database
 * initialization. As Coil's ImageLoaderFactory it also builds the single image loader, which
 * reuses the shared OkHttp client with a user-agent interceptor and takes its memory and disk
 * caches from CacheFactory.
 */
package com.qualario.tv

import android.app.Application
import android.os.Build
import android.os.SystemClock
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import app.background.Logger2
import java.io.File
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import app.database.dao.DatabaseProvider
import app.iptv.ClientHolder
import app.iptv.EpgRepository
import app.iptv.ServiceLocator
import app.iptv.SourceRepository
import app.guide.cache.CacheFactory
import app.guide.cache.UserAgentInterceptor
import app.background.AppLogger
import app.background.CrashHandler
import app.background.StartupTask

class MelitoApplication : Application(), ImageLoaderFactory {

    // Coil — single ImageLoader for the whole app, built on the shared OkHttp client.
    override fun newImageLoader(): ImageLoader {
        // The cast requires ClientHolder.client to hold an OkHttpClient; newBuilder shares that
        // client's connection pool and dispatcher while adding the interceptor only for image
        // requests.
        val okhttp = (ClientHolder.client.value as OkHttpClient)
            .newBuilder()
            .addInterceptor(UserAgentInterceptor())
            .build()
        return ImageLoader.Builder(this)
            .okHttpClient(okhttp)
            .crossfade(true)
            .respectCacheHeaders(false)
            .memoryCache { CacheFactory(this, 0)() as MemoryCache }
            .diskCache { CacheFactory(this, 1)() as DiskCache }
            .build()
    }

    override fun onCreate() {
        super.onCreate()
        // Process start time on API 24+, otherwise the current elapsed real time.
        AppLogger.startTimeMs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            android.os.Process.getStartElapsedRealtime()
        else SystemClock.elapsedRealtime()
        // Rotate perf.log to perf.old.log if it exceeded 256 KB before this session.
        val perfFile = File(filesDir, "perf.log")
        runCatching {
            // 256 * 1024 is 262144 bytes; a missing file reports length 0 and is skipped, and
            // runCatching ignores any failure, so logging then continues in the same file.
            if (perfFile.length() > 256 * 1024L) {
                perfFile.renameTo(File(filesDir, "perf.old.log"))
            }
        }
        AppLogger.logFile = perfFile

        ServiceLocator.appContext = applicationContext

        Logger2.context = applicationContext
        // Server base URL from assets, without a trailing slash; empty if missing.
        Logger2.baseUrl = runCatching {
            // A file holding a URL followed by a slash and a newline is reduced to the bare URL;
            // any read failure yields "".
            applicationContext.assets.open("server_url.txt").bufferedReader().use { it.readText() }.trim().trimEnd('/')
        }.getOrDefault("")

        // The old handler must be read before it is replaced, because afterwards it can no longer
        // be queried.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(applicationContext, defaultHandler))

        // Warm-up runs on a background thread.
        Thread(StartupTask(applicationContext, 0)).start()

        SourceRepository.appContext = applicationContext

        // Register the EPG database helper once; open does nothing when it already exists.
        val epg = EpgRepository
        val context = applicationContext
        synchronized(epg) { epg.open(context) }

        // This runs on SourceRepository's scope, so onCreate returns without waiting for database
        // initialization.
        SourceRepository.scope.launch { DatabaseProvider.getDatabase(this@MelitoApplication) }
    }

}
