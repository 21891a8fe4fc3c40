package app.dialogs

import com.qualario.tv.hideWarmupOverlay
import com.qualario.tv.withComponentActivity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.test.core.app.ApplicationProvider
import app.background.SavedList
import app.guide.cache.HomeContent
import app.iptv.EpgRepository
import app.iptv.SourceRepository
import app.iptv.tlsIptvProvider
import com.qualario.tv.R
import com.qualario.tv.data.AppState
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A list on a stand-in with a self-signed certificate, opened from the dashboard: the live tab offers the certificate for trust,
// trusting it syncs the list, and the Listas screen counts the trusted certificates and forgets them, so the sync fails again.
@RunWith(RobolectricTestRunner::class)
class TrustedCertificateTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(rule)

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    @Test
    fun selfSignedServerIsOfferedTrustedThenForgottenFromTheListsScreen() {
        SourceRepository.appContext = context
        EpgRepository.open(context)
        val list = SavedList("T", "TLS", "m3u", null, null, null, "${tlsIptvProvider()}/playlist.m3u", null)
        hideWarmupOverlay()
        rule.setContent { HomeContent(viewModel(), true, null, null, AppState.Active("ABCD-2345", "mensal"), listOf(list), emptyList()) }
        click(context.getString(R.string.section_live))
        rule.waitUntil(30_000) { shown("Confiar") }
        click("Confiar")
        rule.waitUntil(30_000) { shown("Desporto") }

        rule.activity.onBackPressedDispatcher.onBackPressed()
        click(context.getString(R.string.playlists))
        rule.onNodeWithText(context.getString(R.string.trusted_certificates, 1)).assertExists()
        click(context.getString(R.string.forget_certificates))
        rule.waitUntil(10_000) { !shown(context.getString(R.string.forget_certificates)) }
        // A resumed TLS session skips the trust manager; the hostname check refuses it then.
        val failure = try {
            Executors.newSingleThreadExecutor().submit(Callable { SourceRepository.refresh(list, "live", true) }).get(); null
        } catch (e: ExecutionException) { e }
        assertNotNull(failure)
    }
}
