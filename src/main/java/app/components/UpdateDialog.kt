/*
 * Offers a newer version found on the update mirrors: install (download, check, hand to the installer) or later.
 */
package app.components

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.background.AvailableUpdate
import com.qualario.tv.R

@Composable
fun UpdateDialog(update: AvailableUpdate, downloading: Boolean, installFailed: Boolean, onInstall: () -> Unit, onDismiss: () -> Unit) {
    val text = if (installFailed) stringResource(R.string.update_failed) else update.notes
    val actions = if (downloading) emptyList() else listOf(stringResource(R.string.install) to onInstall, stringResource(R.string.later) to onDismiss)
    StatePanel(stringResource(R.string.update_available, update.versionName), text, null, actions) {
        if (downloading) CircularProgressIndicator()
    }
}
