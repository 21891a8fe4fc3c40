/*
 * What's new in this version, shown once per version code (HomeContent keeps prefs seen_version);
 * its button and Back both close it.
 */
package app.changelog

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.components.StatePanel
import com.qualario.tv.R

@Composable
fun WhatsNewDialog(onDismiss: () -> Unit) {
    BackHandler(onBack = onDismiss)
    StatePanel(
        stringResource(R.string.whats_new_title),
        stringResource(R.string.whats_new_text),
        null,
        listOf(stringResource(R.string.ok) to onDismiss)
    )
}
