/*
 * Shows the backend's messages one at a time over the home screen. A message counts as opened
 * (seen) once it is on screen; its button and Back dismiss it, which HomeContent passes on to the
 * repository (removed locally, acknowledged to the backend).
 */
package app.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.background.AppPrompt
import app.background.TvMessage
import com.qualario.tv.R

@Composable
fun MessageDisplay(messages: List<TvMessage>, onDismiss: (String) -> Unit, onOpen: (String) -> Unit) {
    val message = messages.firstOrNull() ?: return
    LaunchedEffect(message.id) { onOpen(message.id) }
    // The prompt, drawn above the messages, takes Back first while it is open.
    val promptOpen by AppPrompt.visible.collectAsState()
    BackHandler(!promptOpen) { onDismiss(message.id) }
    val focus = remember { FocusRequester() }
    Box(Modifier.fillMaxSize().background(Color(0x99000000)), contentAlignment = Alignment.Center) {
        Column(
            Modifier.widthIn(max = 560.dp).background(Color(0xFF1C2329), RoundedCornerShape(12.dp)).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(message.title, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text(message.body, color = Color(0xFFCFD8DC), fontSize = 16.sp)
            Button({ onDismiss(message.id) }, Modifier.focusRequester(focus)) { Text(stringResource(R.string.ok)) }
        }
    }
    LaunchedEffect(message.id) { runCatching { focus.requestFocus() } }
}
