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
import app.home.PlaylistsScreen
import app.iptv.IptvProvider
import app.iptv.SourceRepository
import com.qualario.tv.FakeAndroidKeyStore
import com.qualario.tv.MainActivity
import com.qualario.tv.R
import com.qualario.tv.data.AppRepository
import java.net.InetAddress
import java.net.ServerSocket
import java.security.Security
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// An M3U address or an Xtream account typed into AddPlaylistScreen, with the real repository, syncs into melito.db and shows in
// PlaylistsScreen; a failed first load shows its list failure code in the form.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AddPlaylistTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private lateinit var repository: AppRepository

    // Rows of a table for the list of that name.
    private fun rows(table: String, name: String): Int = repository.lists.value.filter { it.name == name }.sumOf { list ->
        SourceRepository.database().openHelper.readableDatabase.query("SELECT COUNT(*) FROM $table WHERE listId = ?", arrayOf<Any?>(list.listId))
            .use { it.moveToFirst(); it.getInt(0) }
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun type(field: Int, text: String) = rule.onNodeWithText(context.getString(field)).performTextReplacement(text)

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
                fill()
                rule.onNodeWithText(context.getString(R.string.save)).performSemanticsAction(SemanticsActions.OnClick)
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

    @Test
    fun xtreamAccountSyncsAndIsListed() = addPlaylist({
        rule.onNodeWithText(context.getString(R.string.add_xtream)).performSemanticsAction(SemanticsActions.OnClick)
        type(R.string.field_name, "Conta")
        type(R.string.field_url, IptvProvider.base)
        type(R.string.field_user, "demo")
        type(R.string.field_password, "demo123")
    }) {
        rule.waitUntil(20_000) { synced("Conta") && rows("vod_item", "Conta") == 3 }
        rule.onNodeWithText("Conta", substring = true).assertExists()
    }

    // A wrong password, then a closed port: the form stays with the list failure code, and nothing is saved.
    @Test
    fun wrongPasswordAndUnreachableAddressShowTheFailureCode() = addPlaylist({
        rule.onNodeWithText(context.getString(R.string.add_xtream)).performSemanticsAction(SemanticsActions.OnClick)
        type(R.string.field_url, IptvProvider.base)
        type(R.string.field_user, "demo")
        type(R.string.field_password, "errada")
    }) {
        rule.waitUntil(20_000) { shown("LIST_FAIL_HTTP_401") }
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        rule.onNodeWithText(IptvProvider.base).performTextReplacement("http://127.0.0.1:$port")
        rule.onNodeWithText(context.getString(R.string.save)).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(20_000) { shown("LIST_FAIL_CONNECT") }
        assertTrue(repository.lists.value.isEmpty())
    }
}
