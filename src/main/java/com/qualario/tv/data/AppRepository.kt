/*
 * The home screen's view model: the licence state, the saved lists, the backend's messages and
 * branding. fetchAppState asks the backend for the device status (blocking; run on IO), applies the
 * pushed list items, and turns the reply into an AppState. A trial or active reply counts only with
 * a licence token that AppHelper.verifyToken accepts for this device code; that token is kept for an
 * offline grace period (grace_* prefs, guarded against clock rollback) while the backend can't be
 * reached. Refused states clear the grace state. AppStateLoop (started by start) polls it.
 */
package com.qualario.tv.data

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.background.ActionFunction
import app.background.AppPrompt
import app.background.AppStateLoop
import app.background.AppStateStore
import app.background.Brand
import app.background.DispatchTask
import app.background.MarkSeenLambda
import app.background.SavedList
import app.background.TvMessage
import app.common.helpers.ListItem
import app.common.helpers.applyEntries
import app.guide.cache.RepositoryAction
import app.net.ApiClient
import app.security.AppHelper
import com.qualario.tv.R
import app.background.Logger2
import java.util.Collections
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class AppRepository(application: Application) : AndroidViewModel(application) {
    val store = AppStateStore(application)
    val api = ApiClient(Logger2.baseUrl)
    val appVersion: String = runCatching { application.packageManager.getPackageInfo(application.packageName, 0).versionName }.getOrNull() ?: "0"
    val listRepository = AppHelper(application, 15)
    // The licence public key (asset license_pubkey.txt); without it no token passes.
    private val licenceKey: AppHelper? by lazy { runCatching { AppHelper(application, 0) }.getOrNull() }

    val mutableState = MutableStateFlow<AppState>(AppState.Loading)
    val state: StateFlow<AppState> = mutableState
    val mutableLists = MutableStateFlow<List<SavedList>>(emptyList())
    val lists: StateFlow<List<SavedList>> = mutableLists
    val mutableMessages = MutableStateFlow<List<TvMessage>>(emptyList())
    val messages: StateFlow<List<TvMessage>> = mutableMessages
    val dismissedLocally: MutableSet<String> = Collections.synchronizedSet(HashSet())
    val mutableNotice = MutableStateFlow<String?>(null)
    private val mutableBranding = MutableStateFlow<Brand?>(null)
    val branding: StateFlow<Brand?> = mutableBranding
    // Wakes AppStateLoop before its interval ends.
    val events = Channel<Unit>(Channel.CONFLATED)
    @Volatile var inGrace = false
    @Volatile var lastCheckTime = 0L
    // The backend's prompt shows once per start; a later poll doesn't bring back one the user closed.
    @Volatile private var promptShown = false
    private var started = false

    // Base64 of the device's list public key (made on first use), to which the backend seals pushed lists.
    fun getStoredListKey(): String {
        store.ensureListKeys()
        return store.prefs.getString("list_pub_k1", "").orEmpty()
    }

    fun start(context: Context, fromIntent: Boolean) {
        if (started) return
        started = true
        viewModelScope.launch {
            mutableLists.value = listRepository.loadLists()
            AppStateLoop(this@AppRepository).run()
        }
    }

    fun refresh() {
        viewModelScope.launch { AppStateLoader(this@AppRepository) }
    }

    fun removePlaylist(listId: String) {
        RepositoryAction(this, 0)(listId)
    }

    fun dismissMessage(messageId: String) {
        RepositoryAction(this, 2)(messageId)
    }

    fun openMessage(messageId: String) {
        viewModelScope.launch(Dispatchers.IO) { runBody(MarkSeenLambda(this@AppRepository, messageId, null)) }
    }

    fun acceptPrompt() = answerPrompt(true)

    fun declinePrompt() = answerPrompt(false)

    private fun answerPrompt(consent: Boolean) {
        AppPrompt.dismiss()
        Thread(DispatchTask(0, api, consent)).start()
    }

    private fun fetch(): AppState {
        val context = getApplication<Application>()
        val reply = try {
            val androidId = Settings.Secure.getString(context.contentResolver, "android_id") ?: "unknown"
            // Without a list key (no keystore) the status still counts; pushed lists then can't be sealed to the device.
            api.getDeviceStatus(store.getInstallId(), androidId, appVersion, runCatching { getStoredListKey() }.getOrDefault(""), false)
        } catch (e: Exception) {
            return graceOrFailure(e.message ?: e.javaClass.simpleName)
        }
        val json = try {
            if (reply.code !in 200..299) return graceOrFailure("HTTP ${reply.code}")
            JSONObject(reply.body)
        } catch (e: Exception) {
            return graceOrFailure(e.message ?: e.javaClass.simpleName)
        }
        inGrace = false
        val messages = json.optJSONArray("messages")
        val received = (0 until (messages?.length() ?: 0)).map { messages!!.getJSONObject(it) }
            .map { TvMessage(it.optString("id"), it.optString("title"), it.optString("body")) }
            .filter { it.id !in dismissedLocally }
        val brand = json.optJSONObject("branding")?.let { Brand(it.optString("name"), it.optString("color").ifEmpty { null }) }
        val showPrompt = json.optBoolean("prompt") && !promptShown
        if (showPrompt) promptShown = true
        // fetch runs on IO; the screen's state changes on the main thread, where the composition reads it.
        Handler(Looper.getMainLooper()).post {
            mutableMessages.value = received
            mutableBranding.value = brand
            if (showPrompt) AppPrompt.visible.value = true
        }
        applyItems(json)
        val code = json.optString("device_code")
        return when (json.optString("state")) {
            "trial", "active" -> {
                val token = json.optString("token")
                val payload = licenceKey?.let { AppHelper.verifyToken(it, token, code) }
                    ?: return AppState.Failed(context.getString(R.string.licence_invalid))
                val kind = if (json.optString("state") == "trial") "trial" else payload.optString("kind", json.optString("kind"))
                val clock = store.snapshotClock()
                store.prefs.edit().putString("grace_token", token).putString("grace_kind", kind)
                    .putLong("grace_ends", minOf(payload.optLong("exp") * 1000, clock.utcMillis + GRACE_MS))
                    .putLong("grace_saved", clock.utcMillis).putLong("grace_last_elapsed", clock.elapsedRealtimeMs)
                    .putInt("grace_boot", clock.bootCount).apply()
                stateOf(kind, code, if (json.has("days_left")) json.optInt("days_left") else null)
            }
            "ended" -> { store.clearGraceState(); AppState.Ended(code, json.optString("reason")) }
            "blocked" -> { store.clearGraceState(); AppState.Blocked(code) }
            "mismatch" -> { store.clearGraceState(); AppState.Mismatch(code.ifEmpty { null }) }
            else -> AppState.Failed(json.optString("state"))
        }
    }

    private fun stateOf(kind: String, code: String, daysLeft: Int?): AppState =
        if (kind == "trial") AppState.Trial(code, daysLeft) else AppState.Active(code, kind)

    // Offline: the last verified licence holds until grace_ends, unless the clock went back since it was saved.
    private fun graceOrFailure(message: String): AppState {
        val prefs = store.prefs
        val token = prefs.getString("grace_token", null)
        val clock = store.snapshotClock()
        if (token != null) {
            val sameBoot = clock.bootCount >= 0 && clock.bootCount == prefs.getInt("grace_boot", -1)
            val rolledBack = clock.utcMillis < prefs.getLong("grace_saved", 0L) ||
                (sameBoot && clock.elapsedRealtimeMs < prefs.getLong("grace_last_elapsed", 0L))
            val sub = runCatching {
                JSONObject(String(android.util.Base64.decode(token.split(".")[1], 11))).optString("sub")
            }.getOrDefault("")
            val payload = if (rolledBack || clock.utcMillis >= prefs.getLong("grace_ends", 0L)) null
                else licenceKey?.let { AppHelper.verifyToken(it, token, sub) }
            if (payload != null) {
                inGrace = true
                prefs.edit().putLong("grace_last_elapsed", clock.elapsedRealtimeMs).putInt("grace_boot", clock.bootCount).apply()
                return stateOf(prefs.getString("grace_kind", "").orEmpty(), sub, null)
            }
            if (!rolledBack) store.clearGraceState()
        }
        inGrace = false
        return AppState.Failed(message)
    }

    // Pushed list items: sealed configs are opened with the device's list key and saved; results go back to the backend.
    private fun applyItems(json: JSONObject) {
        val array = json.optJSONArray("items") ?: return
        val items = ArrayList<ListItem>()
        for (i in 0 until array.length()) {
            val o = array.getJSONObject(i)
            items.add(ListItem(o.optString("id"), o.optString("list_id"), o.optString("action"), o.optString("name"), o.optString("ciphertext")))
        }
        if (items.isEmpty()) return
        val results = applyEntries(
            items,
            { RepositoryAction(this, 3)(it) as ByteArray? },
            { item, plain -> ActionFunction(0, this).invoke(item, plain) },
            { RepositoryAction(this, 4)(it) }
        )
        mutableLists.value = listRepository.loadLists()
        runCatching { api.sendListResults(store.getInstallId(), results) }
    }

    companion object {
        private const val GRACE_MS = 3 * 24 * 3600 * 1000L

        @JvmStatic
        fun fetchAppState(repo: AppRepository): AppState = repo.fetch()
    }
}

// Runs a compiled coroutine body (a Java SuspendLambda invoked with scope and continuation) in the calling coroutine.
internal suspend fun runBody(body: (Any?, Any?) -> Any?): Any? = suspendCoroutineUninterceptedOrReturn { body(null, it) }
