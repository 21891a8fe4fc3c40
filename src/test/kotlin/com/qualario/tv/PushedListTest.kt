package com.qualario.tv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.background.Logger2
import app.background.SavedList
import app.iptv.IptvProvider
import app.iptv.SourceRepository
import com.qualario.tv.data.AppRepository
import java.security.Security
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A list the backend pushes, sealed to the device's list key, is opened, saved in the list store and acknowledged; a pushed delete removes it.
@RunWith(RobolectricTestRunner::class)
class PushedListTest {
    @get:Rule val rule = createEmptyComposeRule()

    // The app started against the backend stand-in pushing [lists] (its data folder's when null): the saved lists once [done].
    private fun savedAfterPushes(lists: String?, done: (String, List<SavedList>) -> Boolean): List<SavedList> {
        FakeAndroidKeyStore.install()
        try {
            BackendStandIn(lists = lists).use { backend ->
                Logger2.baseUrl = backend.url
                ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                    var saved = emptyList<SavedList>()
                    rule.waitUntil(20_000) {
                        scenario.onActivity { saved = ViewModelProvider(it)[AppRepository::class.java].listRepository.loadLists() }
                        done(backend.log(), saved)
                    }
                    return saved
                }
            }
        } finally {
            Security.removeProvider("AndroidKeyStore")
        }
    }

    @Test
    fun pushedListIsDecryptedAndAdded() {
        val saved = savedAfterPushes(null) { log, saved -> saved.any { it.name == "Lista de teste" } && log.contains("\"item-1\": \"OK\"") }
        // Robolectric keeps the list store of an earlier test's application, so other lists may be there too.
        assertTrue(saved.any { it.name == "Lista de teste" && it.url == "http://127.0.0.1:18081/playlist.m3u" })
    }

    // A push names its list by list_id: a delete removes the list an add saved, and a second add of the same list replaces the first and syncs it.
    @Test
    fun pushesActOnTheirListId() {
        val m3u = "${IptvProvider.base}/playlist.m3u"
        fun push(id: String, listId: String, action: String, url: String) =
            """{"id": "$id", "device": "*", "list_id": "$listId", "action": "$action", "name": "$listId", "config": {"type": "m3u", "url": "$url"}}"""
        val items = listOf(push("p1", "gone", "add", m3u), push("p2", "gone", "delete", m3u), push("p3", "kept", "add", "http://127.0.0.1:9/x.m3u"),
            push("p4", "kept", "add", m3u)).joinToString(",", "[", "]")
        val saved = savedAfterPushes(items) { log, _ -> log.contains("\"p4\": \"OK\"") && SourceRepository.activeSyncs.isEmpty() }
        // Robolectric keeps the list store of an earlier test's application: only the pushed ids count.
        assertEquals(listOf("kept" to m3u), saved.filter { it.listId in setOf("gone", "kept", "p1", "p3", "p4") }.map { it.listId to it.url })
        val channels = SourceRepository.database().openHelper.readableDatabase
            .query("SELECT COUNT(*) FROM live_channel WHERE listId = 'kept'").use { it.moveToFirst(); it.getInt(0) }
        assertEquals(5, channels)
    }
}
