/*
 * Asks the user's consent to send anonymous performance reports. Accept and decline each post the
 * answer (AppRepository); Back only hides the prompt for now.
 */
package app.dialogs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.components.StatePanel
import com.qualario.tv.R

@Composable
fun PromptDialog(onAccept: () -> Unit, onDecline: () -> Unit, onDismiss: () -> Unit) {
    BackHandler(onBack = onDismiss)
    StatePanel(
        stringResource(R.string.perf_consent_title),
        stringResource(R.string.perf_consent_text),
        null,
        listOf(stringResource(R.string.accept) to onAccept, stringResource(R.string.decline) to onDecline)
    )
}
