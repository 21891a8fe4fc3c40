/*
 * Adds a list by hand: an M3U address, or an Xtream-style server with user name and password, plus an
 * optional guide address. Its live channels load first: a failure shows its code (listFailureCode) and the
 * list is not saved; else the list is saved with the others and its sync starts (RepositoryAction 1). An
 * untrusted server certificate is left to the live tab, which offers it for trust. onAdded is called as
 * the caller gives it after the saved lists have reached it.
 */
package app.dialogs

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.background.SavedList
import app.common.helpers.listFailureCode
import app.components.StatePanel
import app.guide.cache.RepositoryAction
import app.iptv.SourceRepository
import app.iptv.UntrustedCert
import com.qualario.tv.R
import com.qualario.tv.data.AppRepository
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun AddPlaylistScreen(repository: AppRepository, deviceCode: String?, onCancel: () -> Unit, onAdded: () -> Unit) {
    BackHandler(onBack = onCancel)
    var xtream by rememberSaveable { mutableStateOf(false) }
    var name by rememberSaveable { mutableStateOf("") }
    var url by rememberSaveable { mutableStateOf("") }
    var user by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var epg by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val added by rememberUpdatedState(onAdded)
    val onSave: () -> Unit = {
        if (url.isBlank() || (xtream && user.isBlank())) error = "" else scope.launch {
            val id = UUID.randomUUID().toString()
            val list = SavedList(id, name.trim(), if (xtream) "xtream" else "m3u", if (xtream) url.trim() else null,
                if (xtream) user.trim() else null, if (xtream) password else null, if (xtream) null else url.trim(), epg.trim().ifEmpty { null })
            val failure = try { withContext(Dispatchers.IO) { SourceRepository.refresh(list, "live", true) }; null } catch (e: Exception) { e }
            if (failure != null && generateSequence<Throwable>(failure) { it.cause }.none { it is UntrustedCert }) {
                error = listFailureCode(failure.javaClass.simpleName, failure.message, false)
                return@launch
            }
            try {
                val lists = repository.listRepository.loadLists()
                lists.add(list)
                repository.listRepository.saveLists(lists)
                repository.mutableLists.value = repository.listRepository.loadLists()
                RepositoryAction(repository, 1)(id)
                // The next frame recomposes the caller with the new lists; its onAdded then sees them.
                withFrameNanos { }
                added()
            } catch (e: Exception) {
                error = e.message ?: e.javaClass.simpleName
            }
        }
    }
    val actions = listOf(stringResource(R.string.save) to onSave, stringResource(R.string.cancel) to onCancel)
    StatePanel(stringResource(R.string.add_playlist), error, deviceCode, actions) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            FilterChip(!xtream, { xtream = false }, { Text(stringResource(R.string.add_m3u)) })
            FilterChip(xtream, { xtream = true }, { Text(stringResource(R.string.add_xtream)) })
        }
        OutlinedTextField(name, { name = it }, label = { Text(stringResource(R.string.field_name)) }, singleLine = true)
        OutlinedTextField(url, { url = it }, label = { Text(stringResource(R.string.field_url)) }, singleLine = true)
        if (xtream) {
            OutlinedTextField(user, { user = it }, label = { Text(stringResource(R.string.field_user)) }, singleLine = true)
            OutlinedTextField(password, { password = it }, label = { Text(stringResource(R.string.field_password)) },
                singleLine = true, visualTransformation = PasswordVisualTransformation())
        }
        OutlinedTextField(epg, { epg = it }, label = { Text(stringResource(R.string.field_epg)) }, singleLine = true)
    }
}
