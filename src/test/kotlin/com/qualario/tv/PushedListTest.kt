package com.qualario.tv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import app.background.Logger2
import app.background.SavedList
import com.qualario.tv.data.AppRepository
import java.security.Security
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A list the backend pushes, sealed to the device's list key, is opened, saved in the list store and acknowledged.
@RunWith(RobolectricTestRunner::class)
class PushedListTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun pushedListIsDecryptedAndAdded() {
        FakeAndroidKeyStore.install()
        try {
            BackendStandIn().use { backend ->
                Logger2.baseUrl = backend.url
                ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                    var saved = emptyList<SavedList>()
                    rule.waitUntil(20_000) {
                        scenario.onActivity { saved = ViewModelProvider(it)[AppRepository::class.java].listRepository.loadLists() }
                        saved.any { it.name == "Lista de teste" } && backend.log().contains("\"item-1\": \"OK\"")
                    }
                    // Robolectric keeps the list store of an earlier test's application, so other lists may be there too.
                    assertTrue(saved.any { it.name == "Lista de teste" && it.url == "http://127.0.0.1:18081/playlist.m3u" })
                }
            }
        } finally {
            Security.removeProvider("AndroidKeyStore")
        }
    }
}
