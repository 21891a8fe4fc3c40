package app.dialogs

import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import app.guide.cache.HomeContent
import app.home.PlaylistsScreen
import app.iptv.IptvProvider
import app.iptv.SourceRepository
import com.qualario.tv.FakeAndroidKeyStore
import com.qualario.tv.MainActivity
import com.qualario.tv.R
import com.qualario.tv.hideWarmupOverlay
import com.qualario.tv.data.AppRepository
import com.qualario.tv.data.AppState
import java.net.InetAddress
import java.net.ServerSocket
import java.security.Security
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// An M3U address or an Xtream account typed into AddPlaylistScreen, with the real repository, syncs into melito.db and shows in
// PlaylistsScreen or opens from the dashboard; a failed first load shows its list failure code in the form.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AddPlaylistTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private lateinit var repository: AppRepository

    // The repository keeps the list store of an earlier test's application: start with none (and no warm-up overlay).
    private fun noLists() {
        hideWarmupOverlay()
        rule.waitForIdle()
        repository.listRepository.saveLists(ArrayList())
        repository.mutableLists.value = emptyList() // what MainActivity's own start loaded
    }

    // Rows of a table for the list of that name.
    private fun rows(table: String, name: String): Int = repository.lists.value.filter { it.name == name }.sumOf { list ->
        SourceRepository.database().openHelper.readableDatabase.query("SELECT COUNT(*) FROM $table WHERE listId = ?", arrayOf<Any?>(list.listId))
            .use { it.moveToFirst(); it.getInt(0) }
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun type(field: Int, text: String) = rule.onNodeWithText(context.getString(field)).performTextReplacement(text)

    private fun click(label: Int) = rule.onNodeWithText(context.getString(label)).performSemanticsAction(SemanticsActions.OnClick)

    // AddPlaylistScreen, then PlaylistsScreen once the list is added; fill types into the form and taps Save.
    private fun addPlaylist(fill: () -> Unit, check: () -> Unit) {
        FakeAndroidKeyStore.install()
        try {
            ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
                activity.setContent {
                    repository = viewModel()
                    var added by remember { mutableStateOf(false) }
                    if (!added) AddPlaylistScreen(repository, "ABCD-2345", {}, { added = true })
                    else PlaylistsScreen("ABCD-2345", repository.lists.collectAsState().value, {}, {})
                }
            }.use {
                noLists()
                fill()
                click(R.string.save)
                check()
            }
        } finally {
            Security.removeProvider("AndroidKeyStore")
        }
    }

    private fun synced(name: String) = !shown(context.getString(R.string.field_url)) && SourceRepository.activeSyncs.isEmpty() && rows("live_channel", name) == 5

    @Test
    fun m3uAddressSyncsAndIsListed() = addPlaylist({
        type(R.string.field_name, "Casa")
        type(R.string.field_url, "${IptvProvider.base}/playlist.m3u")
    }) {
        rule.waitUntil(20_000) { synced("Casa") }
        rule.onNodeWithText("Casa", substring = true).assertExists()
    }

    // Through HomeContent as HomeRoute gives it the repository's lists: a wrong password and a closed port show their codes and save
    // nothing; the right password saves the account and opens its live tab; after a second list the picker offers both.
    @Test
    fun failedThenSavedListOpensItsLiveTabAndASecondOneThePicker() {
        FakeAndroidKeyStore.install()
        try {
            ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
                activity.setContent {
                    repository = viewModel()
                    HomeContent(repository, true, null, null, AppState.Active("ABCD-2345", "mensal"), repository.lists.collectAsState().value, emptyList())
                }
            }.use { scenario ->
                noLists()
                click(R.string.add_playlist)
                click(R.string.add_xtream)
                type(R.string.field_name, "Conta")
                type(R.string.field_url, "http://127.0.0.1:${ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }}")
                type(R.string.field_user, "demo")
                type(R.string.field_password, "errada")
                click(R.string.save)
                rule.waitUntil(20_000) { shown("LIST_FAIL_CONNECT") }
                type(R.string.field_url, IptvProvider.base)
                click(R.string.save)
                rule.waitUntil(20_000) { shown("LIST_FAIL_HTTP_401") }
                assertTrue(repository.lists.value.isEmpty())
                type(R.string.field_password, "demo123")
                click(R.string.save)
                rule.waitUntil(20_000) { shown("Desporto") && synced("Conta") && rows("vod_item", "Conta") == 3 }
                assertFalse(shown("LIST_FAIL"))

                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                rule.waitUntil(20_000) { shown(context.getString(R.string.section_live)) }
                click(R.string.add_playlist)
                assertFalse(shown("LIST_FAIL"))
                type(R.string.field_name, "Casa")
                type(R.string.field_url, "${IptvProvider.base}/playlist.m3u")
                click(R.string.save)
                rule.waitUntil(20_000) { shown(context.getString(R.string.choose_playlist)) }
                rule.onNodeWithText("Conta").assertExists()
                rule.onNodeWithText("Casa").assertExists()
                rule.waitUntil(20_000) { synced("Casa") }
            }
        } finally {
            Security.removeProvider("AndroidKeyStore")
        }
    }
}
