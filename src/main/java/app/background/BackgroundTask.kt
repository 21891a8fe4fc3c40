package app.background

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.LongSparseArray
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.ui.PlayerView
import androidx.profileinstaller.ProfileInstallerInitializer
import app.player.LifecycleHandler
import com.qualario.tv.MainActivity
import com.qualario.tv.db.LiveChannelEntity
import com.qualario.tv.db.MelitoDb
import com.qualario.tv.db.WatchProgressEntity
import org.json.JSONArray
import java.io.File
import java.util.ArrayList
import java.util.Random
import kotlin.math.max

class BackgroundTask(
        val second: Any?,
        val kind: Int,
        val first: Any?
) : Runnable {
    constructor(first: ProfileInstallerInitializer, second: Context) : this(second, 18, first)

    override fun run() {
        val payload = first
        val target = second
        when (kind) {
            0 -> {
                val context = target as Context
                val s = payload as String
                try {
                    val migrations = context.getSharedPreferences("melito_migrations", Context.MODE_PRIVATE)
                    if (!migrations.getBoolean("progress_v1", false)) {
                        val raw = context.getSharedPreferences("melito_progress", Context.MODE_PRIVATE)
                                .getString("items", null)
                        if (!raw.isNullOrBlank()) {
                            val arr = JSONArray(raw)
                            val out = ArrayList<WatchProgressEntity>()
                            for (i in 0 until arr.length()) {
                                val o = arr.getJSONObject(i)
                                val contentKey = o.optString("key")
                                val isEpisode = contentKey.startsWith("ep:")
                                if (!isEpisode && !contentKey.startsWith("vod:")) continue
                                val streamId = contentKey.substringAfter(':')
                                val contentType = if (isEpisode) "EPISODE" else "MOVIE"
                                out.add(
                                        WatchProgressEntity(
                                                contentKey = contentKey,
                                                listId = s,
                                                streamId = streamId,
                                                contentType = contentType,
                                                seriesId = null,
                                                seasonNumber = 0,
                                                episodeNumber = 0,
                                                title = o.optString("title"),
                                                subtitle = "",
                                                poster = o.opt("poster") as? String,
                                                url = o.optString("url"),
                                                positionMs = o.optLong("pos"),
                                                durationMs = o.optLong("dur"),
                                                completed = false,
                                                watched = false,
                                                lastWatched = o.optLong("at")
                                        )
                                )
                            }
                            if (out.isNotEmpty()) WatchProgressRepository.openDatabase().insertAll(out)
                        }
                        migrations.edit().putBoolean("progress_v1", true).apply()
                    }
                } catch (_: Exception) {}
            }
            1 -> {
                val file = target as File
                val s = payload as String
                try {
                    file.appendText("$s\n")
                } catch (_: Throwable) {}
            }
            2 -> {
                val db = target as MelitoDb
                val channels = payload as ArrayList<LiveChannelEntity>
                db.live().insertAll(channels)
            }
            3 -> {
                val storeSetupCheck = target as Y.c_2
                val channelFactories = payload as LongSparseArray<*>
                Y.a_2.a(storeSetupCheck, channelFactories)
            }
            4 -> {
                val db = target as MelitoDb
                val listId = payload as String
                db.catalog().deleteCategoriesByList(listId)
                db.catalog().deleteEpisodesBySeason(listId)
                db.catalog().deleteSyncState(listId)
                db.catalog().deleteLiveChannelsByList(listId)
                db.catalog().deleteVodItemsByList(listId)
                db.catalog().deleteSeriesItemsByList(listId)
                val sync = db.openHelper.writableDatabase
                for (kind in listOf("live", "vod", "series")) {
                    sync.execSQL("DELETE FROM melito_sync_stage WHERE listId = ?1 AND kind = ?2", arrayOf<Any>(listId, kind))
                }
            }
            5 -> {
                val typeface = payload as Typeface
                val overloads = target as D.w_2
                (overloads.b as v2.g_2<Typeface>).resumeWith(typeface)
            }
            6 -> {
                val simpleBasePlayer = target as SimpleBasePlayer
                val player = payload as R1.y_2
                SimpleBasePlayer.p(simpleBasePlayer, player)
            }
            7 -> {
                val looper = payload as ConditionVariable
                val context = target as Context
                AudioManagerCompat.a(context, looper)
            }
            8 -> {
                val metricsListener = target as MediaMetricsListener
                val trackChange = payload as TrackChangeEvent
                MediaMetricsListener.d(metricsListener, trackChange)
            }
            9 -> {
                val metricsListener = target as MediaMetricsListener
                val network = payload as NetworkEvent
                MediaMetricsListener.c(metricsListener, network)
            }
            10 -> {
                val metricsListener = target as MediaMetricsListener
                val playbackError = payload as PlaybackErrorEvent
                MediaMetricsListener.a(metricsListener, playbackError)
            }
            11 -> {
                val metricsListener = target as MediaMetricsListener
                val metrics = payload as PlaybackMetrics
                MediaMetricsListener.b(metricsListener, metrics)
            }
            12 -> {
                val metricsListener = target as MediaMetricsListener
                val playbackState = payload as PlaybackStateEvent
                MediaMetricsListener.e(metricsListener, playbackState)
            }
            13 -> {
                val eventDispatcher = target as AudioRendererEventListener.EventDispatcher
                val event = payload as String
                AudioRendererEventListener.EventDispatcher.l(eventDispatcher, event)
            }
            14 -> {
                val listener = target as AudioSink.Listener
                val config = payload as AudioSink.AudioTrackConfig
                DefaultAudioSink.a(listener, config)
            }
            15 -> {
                val gLSurfaceView = target as SphericalGLSurfaceView
                val surfaceTexture = payload as SurfaceTexture
                SphericalGLSurfaceView.b(gLSurfaceView, surfaceTexture)
            }
            16 -> {
                val playerView = target as PlayerView
                val bitmap = payload as Bitmap
                PlayerView.a(playerView, bitmap)
            }
            17 -> {
                val activity = target as MainActivity
                val player = payload as c.z_2
                val event = c.k_2.v
                val viewLifecycleOwner = LifecycleHandler(player, 1, activity)
                activity.lifecycle.addObserver(viewLifecycleOwner)
            }
            18 -> {
                val initializer = payload as ProfileInstallerInitializer
                initializer.javaClass
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    v1.g_2.a(Looper.getMainLooper())
                } else {
                    val looper = Looper.getMainLooper()
                    Handler(looper)
                }
                val bound = 1000
                val delayMillis = Random().nextInt(max(bound, 1))
                val context = target as Context
                handler.postDelayed(
                        StartupTask(context, 1),
                        (delayMillis + 5000).toLong()
                )
            }
            else -> {
                val runnable = target as Runnable
                val measure = payload as x1.A_2
                try {
                    runnable.run()
                } finally {
                    measure.a()
                }
            }
        }
    }
}
