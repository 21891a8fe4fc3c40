package app.dialogs

import com.qualario.tv.withComponentActivity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.background.SavedList
import app.guide.cache.ActionRunnable
import app.iptv.EpgRepository
import app.iptv.SourceRepository
import app.iptv.tlsIptvProvider
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A list on a stand-in with a self-signed certificate: the live tab offers the certificate for trust, trusting it
// syncs the list, and forgetting trusted certificates (ActionRunnable 2) makes the sync fail again.
@RunWith(RobolectricTestRunner::class)
class TrustedCertificateTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(rule)

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun selfSignedServerIsOfferedTrustedThenForgotten() {
        SourceRepository.appContext = context
        EpgRepository.open(context)
        val list = SavedList("T", "TLS", "m3u", null, null, null, "${tlsIptvProvider()}/playlist.m3u", null)
        rule.setContent { CategoryScreen(list, {}, 0, null, null) }
        rule.waitUntil(30_000) { shown("Confiar") }
        rule.onNodeWithText("Confiar").performClick()
        rule.waitUntil(30_000) { shown("Desporto") }

        val counter = mutableIntStateOf(1)
        ActionRunnable(context, 2, counter).invoke()
        assertEquals(0, counter.intValue)
        // A resumed TLS session skips the trust manager; the hostname check refuses it then.
        val failure = try {
            Executors.newSingleThreadExecutor().submit(Callable { SourceRepository.refresh(list, "live", true) }).get(); null
        } catch (e: ExecutionException) { e }
        assertNotNull(failure)
    }
}
