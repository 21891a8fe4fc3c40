/*
 * Checks that a stored parental PIN hides categories flagged adult, and the channels in them, on
 * the live tab. Rows are seeded as in CategoryScreenTest, with one category flagged true. The test
 * then tries a wrong PIN and the right one through the parental overlay.
 */
package app.dialogs

import com.qualario.tv.withComponentActivity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.background.SavedList
import app.iptv.EpgRepository
import app.iptv.SourceRepository
import com.qualario.tv.db.CategoryEntity
import com.qualario.tv.db.SyncStateEntity
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

// With a PIN set, the live tab hides the adult category and its channel; a wrong PIN in the parental tab leaves them
// hidden, the right one shows them.
@RunWith(RobolectricTestRunner::class)
class ParentalLockTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val rules: RuleChain = withComponentActivity(rule)

    /**
     * Exact, case-sensitive match that returns false instead of failing when nothing matches.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Replaces any previous input rather than appending to it, so the second attempt is not
     * "00001234".
     */
    private fun unlock(pin: String) {
        // The last text field: the PIN in the parental overlay, above the channel search.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(pin)
        rule.onNodeWithText("Desbloquear").performClick()
        // waitForIdle lets a rejected PIN settle before the caller checks that the adult rows are
        // still hidden.
        rule.waitForIdle()
    }

    @Test
    fun adultChannelsStayHiddenUntilTheRightPin() {
        // commit() writes synchronously, so the PIN is stored before the screen composes and reads
        // it.
        context.getSharedPreferences("melito_parental", Context.MODE_PRIVATE).edit().putString("pin", "1234").commit()
        SourceRepository.appContext = context
        EpgRepository.open(context)
        thread {
            val dao = SourceRepository.database().contentDao()
            // The boolean is the category's adult flag: true only for Adultos.
            dao.insertCategories(listOf(CategoryEntity("P", "live", "p1", "Filmes", false, 0), CategoryEntity("P", "live", "p2", "Adultos", true, 1)))
            dao.setSyncState(SyncStateEntity("P", "live", 1L))
            val db = SourceRepository.database().openHelper.writableDatabase
            // Each channel's adult column matches its category's flag, and its category id is "p"
            // plus the channel id.
            for ((id, name, adult) in listOf(Triple("1", "Canal Livre", 0), Triple("2", "Canal Adulto", 1))) {
                db.execSQL(
                    "INSERT OR REPLACE INTO live_channel (listId, streamId, name, categoryId, url, adult, gen, sortIdx) VALUES ('P', ?, ?, ?, ?, ?, 0, ?)",
                    arrayOf<Any?>(id, name, "p$id", "http://127.0.0.1:9/$id.ts", adult, id.toLong())
                )
            }
        }.join()
        val list = SavedList("P", "Lista", "m3u", null, null, null, "http://127.0.0.1:9/lista.m3u", null)
        rule.setContent { CategoryScreen(list, {}, 0, null, null) }
        rule.waitUntil(10_000) { shown("Canal Livre") && shown("Filmes") }
        // One check covers both the category label and its channel.
        assertFalse(shown("Canal Adulto") || shown("Adultos"))

        rule.onNodeWithText("Controlo parental").performClick()
        // After a wrong PIN, both the category and its channel must stay hidden.
        unlock("0000")
        assertFalse(shown("Canal Adulto") || shown("Adultos"))
        unlock("1234")
        // A wait is needed here, since the unlocked rows appear asynchronously.
        rule.waitUntil(10_000) { shown("Canal Adulto") && shown("Adultos") }
    }
}
