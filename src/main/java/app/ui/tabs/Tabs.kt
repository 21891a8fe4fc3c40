package app.ui.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.background.ParentalControl
import app.guide.cache.LambdaAdapter
import app.player.PinAction
import app.ui.player.showCard
import theme.ColorTokens

/** The tag it is given, and a close entry. */
@Composable
fun DetailsTab(tag: String, onClose: () -> Unit) {
    Text(tag, color = ColorTokens.textPrimary, fontSize = 16.sp)
    showCard("Fechar", false, onClose)
}

/** The key it is given. */
@Composable
fun NotesTab(key: String) {
    Text(key, color = ColorTokens.textPrimary, fontSize = 14.sp)
}

/** The caller's items, one entry each; choosing one reports it through onSelect. */
@Composable
fun OptionsTab(items: List<Any?>, onSelect: (Any?) -> Unit, onClose: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        for (item in items) {
            val label = (item as? Pair<*, *>)?.first ?: item
            showCard(label.toString(), false, { onSelect(item) })
        }
        showCard("Fechar", false, onClose)
    }
}

/**
 * The 4-digit PIN of ParentalControl. Without a PIN one can be set (PinAction 1, the filter goes on);
 * with one, the right PIN (LambdaAdapter 5) turns the filter off, or removes the PIN (PinAction 0).
 */
@Composable
fun ParentalLockTab(parentalControl: ParentalControl, filterOn: Boolean, onChange: (Boolean) -> Unit) {
    val typed = remember { mutableStateOf("") }
    val check = remember(parentalControl) { LambdaAdapter(5, parentalControl) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(if (filterOn) "Conteúdo adulto oculto" else "Conteúdo adulto visível", color = ColorTokens.textPrimary, fontSize = 16.sp)
        OutlinedTextField(
            typed.value,
            { text -> typed.value = text.filter { it.isDigit() }.take(4) },
            Modifier,
            label = { Text("PIN") },
        )
        if (!parentalControl.hasPin()) {
            showCard("Definir PIN", false, PinAction(parentalControl, onChange, typed, 1))
        } else {
            showCard("Desbloquear", false, {
                if (check(typed.value) == true) onChange(false)
                typed.value = ""
            })
            showCard("Remover PIN", false, {
                if (check(typed.value) == true) PinAction(parentalControl, onChange, typed, 0).invoke()
                typed.value = ""
            })
        }
    }
}

/** Takes nothing, shows nothing of its own. */
@Composable
fun HelpTab() {
}

/** A close entry. */
@Composable
fun AboutTab(onClose: () -> Unit) {
    showCard("Fechar", false, onClose)
}
