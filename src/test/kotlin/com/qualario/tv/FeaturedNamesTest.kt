package com.qualario.tv

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import app.background.Logger2
import app.background.SavedList
import app.iptv.EpgRepository
import app.iptv.IptvProvider
import app.iptv.MapRow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeaturedNamesTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun theActivityKeepsTheManualNamesWhoseGuideIdsHaveProgrammes() {
        EpgRepository.saveChannelMap("F1", arrayListOf(MapRow("101", "news.pt", 0)), null)
        EpgRepository.refreshFromXmltv(SavedList("F1", "Teste", "xtream", IptvProvider.base, "demo", "demo123", null, null))
        SharedDataRegistry.manualXmltvPairs.addAll(listOf("Notícias" to "news.pt", "Outro" to "sem.guia"))
        try {
            BackendStandIn().use { backend ->
                Logger2.baseUrl = backend.url
                ActivityScenario.launch(MainActivity::class.java).use {
                    // The wait ends at the first non-empty set, so the assertion checks that
                    // snapshot: "Outro", whose guide id was never mapped, must be absent.
                    rule.waitUntil(20_000) { epgFeaturedNames.isNotEmpty() }
                    assertEquals(setOf("Notícias"), epgFeaturedNames)
                }
            }
        } finally {
            // The pairs live in a process-wide registry, so they are cleared even when the
            // assertion fails.
            SharedDataRegistry.manualXmltvPairs.clear()
        }
    }
}
