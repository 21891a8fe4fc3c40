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
import androidx.compose.ui.test.performTextInput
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
import java.security.Security
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// An M3U address typed into AddPlaylistScreen, with the real repository, syncs into melito.db and shows in PlaylistsScreen.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AddPlaylistTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private lateinit var repository: AppRepository

    // Channels of the list named Casa that sit in one of its categories.
    private fun liveChannels(): Int = repository.lists.value.filter { it.name == "Casa" }.sumOf { list ->
        SourceRepository.database().openHelper.readableDatabase.query("SELECT COUNT(*) FROM live_channel l JOIN category c " +
            "ON c.listId = l.listId AND c.categoryId = l.categoryId WHERE l.listId = ?", arrayOf<Any?>(list.listId))
            .use { it.moveToFirst(); it.getInt(0) }
    }

    @Test
    fun m3uAddressSyncsAndIsListed() {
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
                rule.onNodeWithText(context.getString(R.string.field_name)).performTextInput("Casa")
                rule.onNodeWithText(context.getString(R.string.field_url)).performTextInput("${IptvProvider.base}/playlist.m3u")
                rule.onNodeWithText(context.getString(R.string.save)).performSemanticsAction(SemanticsActions.OnClick)
                rule.waitUntil(20_000) { rule.onAllNodesWithText(context.getString(R.string.field_url)).fetchSemanticsNodes().isEmpty() && liveChannels() == 5 }
                rule.onNodeWithText("Casa", substring = true).assertExists()
            }
        } finally {
            Security.removeProvider("AndroidKeyStore")
        }
    }
}
