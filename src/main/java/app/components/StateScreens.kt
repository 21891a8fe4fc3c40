/*
 * The full screens HomeContent shows for each licence state: loading, subscription (trial, active
 * without lists, ended), blocked, mismatch, error, and the invalid-signature screen of HomeRoute.
 * Each shows the device code where the state has one, so the user can quote it to the provider.
 */
package app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.qualario.tv.R

/**
 * Lays out every screen in this file, and also WhatsNewDialog, PlaylistPicker and UpdateDialog. It
 * shows the title, then the text when it is neither null nor empty, then the labelled device code
 * when one is given, then the custom content, then one row of action buttons.
 */
@Composable
internal fun StatePanel(
    title: String,
    text: String?,
    deviceCode: String?,
    actions: List<Pair<String, () -> Unit>> = emptyList(),
    // A small panel in the bottom corner over the screen, instead of the whole screen.
    corner: Boolean = false,
    content: @Composable () -> Unit = {}
) {
    // Full-screen mode paints an opaque dark box over everything. Corner mode leaves the screen
    // behind it visible and keeps the panel 32 dp from the edges, so only the panel itself is
    // dark.
    Box(
        if (corner) Modifier.fillMaxSize().padding(32.dp) else Modifier.fillMaxSize().background(Color(0xFF101418)),
        contentAlignment = if (corner) Alignment.BottomEnd else Alignment.Center
    ) {
        // Corner panels are capped at 480 dp and carry their own rounded background. Full-screen
        // columns are capped at 640 dp and sit on the already dark box.
        Column(
            (if (corner) Modifier.widthIn(max = 480.dp).background(Color(0xFF101418), RoundedCornerShape(12.dp)) else Modifier.widthIn(max = 640.dp))
                .padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(title, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            // An empty string is skipped like null, so spacedBy adds no blank 16 dp gap for it.
            if (!text.isNullOrEmpty()) Text(text, color = Color(0xFFCFD8DC), fontSize = 18.sp, textAlign = TextAlign.Center)
            if (deviceCode != null) {
                Text(stringResource(R.string.device_code_label), color = Color(0xFF90A4AE), fontSize = 16.sp)
                Text(
                    deviceCode,
                    Modifier.background(Color(0xFF263238), RoundedCornerShape(8.dp)).padding(horizontal = 20.dp, vertical = 10.dp),
                    color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold
                )
            }
            // Sits between the device code and the buttons: PlaylistPicker's list buttons,
            // UpdateDialog's progress indicator or SubscriptionScreen's extra.
            content()
            if (actions.isNotEmpty()) {
                // Only the first button gets this requester. With actions [Add playlist, Refresh],
                // the remote's focus lands on Add playlist.
                val focus = remember { FocusRequester() }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    actions.forEachIndexed { i, (label, onClick) ->
                        Button(onClick, if (i == 0) Modifier.focusRequester(focus) else Modifier) { Text(label) }
                    }
                }
                // Keyed on Unit, so it runs once each time the row enters composition and not when
                // the actions change. runCatching keeps a failed focus request from throwing out
                // of the effect.
                LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
            }
        }
    }
}

/**
 * Uses the same background colour as a full-screen StatePanel, but has no title, no device code
 * and no buttons.
 */
@Composable
fun LoadingScreen() {
    Box(Modifier.fillMaxSize().background(Color(0xFF101418)), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            CircularProgressIndicator(color = Color.White)
            Text(stringResource(R.string.loading), color = Color.White, fontSize = 18.sp)
        }
    }
}

@Composable
fun SubscriptionScreen(
    deviceCode: String,
    daysLeft: Int?,
    ended: Boolean,
    reason: String?,
    onRefresh: () -> Unit,
    onAddPlaylist: (() -> Unit)? = null,
    extra: (@Composable () -> Unit)? = null
) {
    // An ended subscription takes precedence: ended=true with daysLeft 3 still shows the ended
    // title. Otherwise a non-null daysLeft means a trial, and null means an active subscription.
    val title = stringResource(if (ended) R.string.subscription_ended else if (daysLeft != null) R.string.trial_active else R.string.subscription_active)
    // When ended, the reason is shown unless it is null or empty, in which case the generic ended
    // text is used. A trial shows the days left, and an active subscription shows the no-lists
    // text.
    val text = if (ended) reason?.ifEmpty { null } ?: stringResource(R.string.subscription_ended_text)
        else if (daysLeft != null) stringResource(R.string.trial_days_left, daysLeft)
        else stringResource(R.string.no_lists_text)
    // Refresh is always offered.
    val actions = mutableListOf(stringResource(R.string.refresh) to onRefresh)
    // Inserting at index 0 makes Add playlist the first button, so it takes the initial focus.
    if (onAddPlaylist != null) actions.add(0, stringResource(R.string.add_playlist) to onAddPlaylist)
    // extra fills the content slot, below the device code and above the buttons.
    StatePanel(title, text, deviceCode, actions) { extra?.invoke() }
}

@Composable
fun BlockedScreen(deviceCode: String) {
    // There are no actions, so no button is shown and no focus is requested; only the code is left
    // to quote.
    StatePanel(stringResource(R.string.device_blocked), stringResource(R.string.device_blocked_text), deviceCode)
}

@Composable
fun MismatchScreen(deviceCode: String?) {
    // deviceCode may be null here, and then the code label and its box are left out.
    StatePanel(stringResource(R.string.device_mismatch), stringResource(R.string.device_mismatch_text), deviceCode)
}

@Composable
fun ErrorScreen(message: String, onRetry: () -> Unit) {
    // The message becomes the body text; an empty message leaves only the title and Retry.
    StatePanel(stringResource(R.string.server_unreachable), message, null, listOf(stringResource(R.string.retry) to onRetry))
}

@Composable
fun InvalidSignatureScreen() {
    // Shows neither a device code nor any button.
    StatePanel(stringResource(R.string.invalid_signature), stringResource(R.string.invalid_signature_text), null)
}
