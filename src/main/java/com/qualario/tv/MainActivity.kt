/*
 * Hosts the app's single Compose screen, applying a saved UI language before the activity is
 * created and feeding key, start and stop events into the shared PerfMonitor state. onCreate first
 * gives EpisodeTitles its string providers, then puts the main composable into an existing or new
 * ComposeView. It then schedules a one-time warm-up overlay after the first frame and launches a
 * coroutine that clears and then computes the featured EPG names. PerfMonitor fields are
 * process-wide and are read or written from key dispatch, the posted frame callback, onStart and
 * onStop.
 */
package com.qualario.tv

import android.content.ContextWrapper
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.iptv.EpgRepository
import app.guide.cache.ComposableLambdas
import app.guide.cache.DeferredTask
import app.guide.cache.LifecycleLaunchJob
import app.guide.cache.StringResolver
import app.background.AppLogger
import app.background.EpisodeTitles
import app.background.PerfMonitor

class MainActivity : ComponentActivity() {

    // Apply the user-selected UI language (stored in SharedPreferences) to the base
    // context before the activity is created, so all resources resolve in that locale.
    override fun attachBaseContext(newBase: android.content.Context) {
        val prefs = newBase.getSharedPreferences("melito_prefs", MODE_PRIVATE)
        // orEmpty turns a null result into "", so a missing and an empty "app_lang" both take the
        // early exit and keep the system locale.
        val tag = prefs.getString("app_lang", "").orEmpty()
        if (tag.isEmpty()) { super.attachBaseContext(newBase); return }
        // The tag is used only as a language with no country; for example "de" gives German in
        // general rather than a regional variant.
        val locale = java.util.Locale(tag)
        // setDefault also changes the JVM-wide default, so formatting that uses
        // Locale.getDefault() anywhere in the process follows the chosen language.
        java.util.Locale.setDefault(locale)
        // Copying the current configuration keeps every other setting, such as density and
        // orientation, and swaps only the locale.
        val config = android.content.res.Configuration(newBase.resources.configuration).apply {
            setLocale(locale)
        }
        super.attachBaseContext(ContextWrapper(newBase.createConfigurationContext(config)))
    }

    // Record the time of the latest key-down. dispatchKeyEvent sees the event before
    // the view hierarchy and Compose consume it.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN)
            // uptimeMillis does not advance in deep sleep, so this value can be compared only with
            // other uptimeMillis readings.
            PerfMonitor.lastKeyDownMs = SystemClock.uptimeMillis()
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These are set before setContent so they exist by the time the UI is built; the lambdas
        // capture this activity and resolve strings in its locale.
        EpisodeTitles.seasonEpisodePattern = getString(R.string.episode_season_episode_fmt)
        EpisodeTitles.episodeTitleFactory = { num, base ->
            StringResolver(this, 0)(num, base) as String
        }
        EpisodeTitles.nextEpisodeLabel = { season, episode -> StringResolver(this, 1)(season, episode) as String }
        EpisodeTitles.untitledLabel = { getString(R.string.empty_title_marker) }

        // Reuse the ComposeView already in the content frame, if there is one.
        var composeContainer: ComposeView? = null
        val contentContainer = window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)
        // On an empty frame this is null, which fails the is-check and sends control to the branch
        // that creates a new ComposeView.
        val child = contentContainer.getChildAt(0)
        if (child is ComposeView) {
            composeContainer = child
        }

        val composable: @Composable () -> Unit = { ComposableLambdas.themeComposable(currentComposer, 0) }
        val layoutParams = android.view.ViewGroup.LayoutParams(
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )

        if (composeContainer != null) {
            // Passing null clears any parent composition previously set on the reused view before
            // new content is attached.
            composeContainer.setParentCompositionContext(null)
            composeContainer.setContent(composable)
        } else {
            val newContainer = ComposeView(this)
            newContainer.setParentCompositionContext(null)
            newContainer.setContent(composable)
            // The new ComposeView needs the view-tree owners on the decor view.
            val decorView = window.decorView
            if (decorView.findViewTreeLifecycleOwner() == null) {
                decorView.setViewTreeLifecycleOwner(this)
            }
            if (decorView.findViewTreeViewModelStoreOwner() == null) {
                decorView.setViewTreeViewModelStoreOwner(this)
            }
            if (decorView.findViewTreeSavedStateRegistryOwner() == null) {
                decorView.setViewTreeSavedStateRegistryOwner(this)
            }
            // With WRAP_CONTENT the ComposeView is sized to its content rather than filling the
            // content frame.
            setContentView(newContainer, layoutParams)
        }

        intent

        // Runs once the first frame has been posted: show the warm-up overlay a single time.
        window.decorView.post {
            // The flag lives in PerfMonitor rather than in the activity, so a recreated activity
            // does not show the overlay again in the same process.
            if (!PerfMonitor.firstFrameDone) {
                PerfMonitor.firstFrameDone = true
                PerfMonitor.showWarmupOverlay()
                PerfMonitor.updateWarmupFps()
            }
        }
        // The first frame's time since process start goes to the log and PerfMonitor.
        window.decorView.post(DeferredTask(0))
        // While started, the monitor's listeners follow its on/off switch.
        lifecycleScope.launch { LifecycleLaunchJob(this@MainActivity)() }
        lifecycleScope.launch {
            // Featured names are cleared on every activity creation, before the featured-name
            // lookup starts.
            FeaturedNames.clear()

            try {
                val pairs = SharedDataRegistry.collectAllManualXmltvPairs()
                if (pairs.isEmpty()) {
                    // With no manual pairs, the EPG store is not queried at all.
                    epgFeaturedNames = emptySet()
                } else {
                    val map = SharedDataRegistry.mapPairsToEpgIds(pairs)
                    // Only the key set of the query result is kept; the query runs on the IO
                    // dispatcher and the assignment happens back on the main thread.
                    epgFeaturedNames = withContext(Dispatchers.IO) { EpgRepository.getAll(map).keys }
                    AppLogger.info("epg_ranking: featured mapped=${map.size} cached=${epgFeaturedNames.size} pairs=${pairs.size}")
                }
            } catch (e: Throwable) {
                // Any throwable is logged with its class name and leaves an empty set, so a failed
                // lookup simply means no featured names.
                AppLogger.w("epg_ranking: feat query failed ${e::class.simpleName}: ${e.message}")
                epgFeaturedNames = emptySet()
            }
        }
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        // Without this, getIntent would keep returning the intent that first started the activity.
        setIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        // Sessions are counted only while monitoring is enabled, and the increment is made under
        // PerfMonitor.lock.
        if (PerfMonitor.enabled) synchronized(PerfMonitor.lock) { PerfMonitor.sessions++ }
    }

    override fun onStop() {
        super.onStop()
        if (PerfMonitor.enabled) {
            // Drop the pending display-listener callback, then queue the session flush.
            PerfMonitor.handler().removeCallbacks(PerfMonitor.sampler)
            PerfMonitor.handler().post(PerfMonitor::flushSession)
        }
    }
}
