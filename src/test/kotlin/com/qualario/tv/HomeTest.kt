package com.qualario.tv

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.background.Logger2
import app.background.SavedList
import app.iptv.IptvProvider
import app.guide.cache.HomeContent
import com.qualario.tv.data.AppRepository
import com.qualario.tv.data.AppState
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// HomeContent past the licence gate (an active state given by the test), inside the real activity with the real repository.
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The URL is on port 9 of the loopback address, where these tests serve nothing, so the list
     * contributes only its name "Casa" to the screen.
     */
    private val lists = listOf(SavedList("l1", "Casa", "m3u", null, null, null, "http://127.0.0.1:9/lista.m3u", null))

    /**
     * Logger2.baseUrl is set before launch so the activity starts against the given address. The
     * content is swapped in onActivity right after launch, and the overlay is hidden only after
     * that, so the tests find HomeContent's nodes uncovered.
     */
    private fun home(baseUrl: String, lists: List<SavedList> = this.lists): ActivityScenario<MainActivity> {
        Logger2.baseUrl = baseUrl
        return ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            activity.setContent {
                val repository: AppRepository = viewModel()
                HomeContent(repository, true, null, null, AppState.Active("ABCD-2345", "mensal"), lists, repository.messages.collectAsState().value)
            }
        }.also { hideWarmupOverlay() }
    }

    private fun text(id: Int) = context.getString(id)

    /**
     * A timeout is the failure: the wait asserts nothing beyond at least one node showing the
     * text.
     */
    private fun waitFor(text: String) = rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Counts every occurrence of "device/status" anywhere in the log text, so one logged request
     * counts once only if its entry names the path once.
     */
    private fun statusCalls(backend: BackendStandIn) = Regex("device/status").findAll(backend.log()).count()

    @Test
    fun dashboardShowsTitleSubtitleAndDeviceCode() {
        BackendStandIn().use { backend ->
            home(backend.url).use {
                waitFor("Casa")
                rule.onNodeWithText(text(R.string.subscription_active)).assertExists()
                rule.onNodeWithText(context.getString(R.string.device_code_fmt, "ABCD-2345")).assertExists()
            }
        }
    }

    @Test
    fun refreshAsksTheBackendAgain() {
        BackendStandIn().use { backend ->
            home(backend.url).use {
                // Waiting for the startup status call before taking the baseline matters. Without
                // it, the baseline could be 0 and the startup call alone would satisfy the later
                // wait.
                rule.waitUntil(20_000) { statusCalls(backend) > 0 }
                val before = statusCalls(backend)
                rule.onNodeWithText(text(R.string.refresh)).performClick()
                rule.waitUntil(20_000) { statusCalls(backend) > before }
            }
        }
    }

    @Test
    fun backClosesThePromptThenDismissesTheBackendMessageAtTheBackend() {
        BackendStandIn(prompt = true).use { backend ->
            home(backend.url).use { scenario ->
                waitFor("Manutenção")
                waitFor(text(R.string.accept))
                // The first back press must close only the prompt, so the wait checks that the
                // Accept button is gone before the second press.
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                rule.waitUntil(20_000) { rule.onAllNodesWithText(text(R.string.accept)).fetchSemanticsNodes().isEmpty() }
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                rule.waitUntil(20_000) { "\"status\": \"dismissed\"" in backend.log() }
                rule.onNodeWithText("Manutenção").assertDoesNotExist()
            }
        }
    }

    @Test
    fun promptAcceptPostsTheConsent() {
        BackendStandIn(prompt = true).use { backend ->
            home(backend.url).use {
                waitFor(text(R.string.accept))
                rule.onNodeWithText(text(R.string.accept)).performClick()
                rule.waitUntil(20_000) { "\"consent\": true" in backend.log() }
            }
        }
    }

    // Each section button opens the catalogue of an Xtream list on the IPTV provider stand-in at its own tab.
    @Test
    fun eachSectionOpensTheCategoryScreenAtItsTabAndBackReturns() {
        home("http://127.0.0.1:9/", listOf(SavedList("l2", "Casa", "xtream", IptvProvider.base, "demo", "demo123", null, null))).use { scenario ->
            for ((section, category) in listOf(R.string.section_live to "Notícias", R.string.section_movies to "Ação", R.string.section_series to "Drama")) {
                waitFor(text(section))
                rule.onNodeWithText(text(section)).performSemanticsAction(SemanticsActions.OnClick)
                waitFor(category)
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                waitFor(text(section))
                // The section label being visible again and the category being gone together show
                // that back left the category screen.
                rule.onNodeWithText(category).assertDoesNotExist()
            }
        }
    }
}
