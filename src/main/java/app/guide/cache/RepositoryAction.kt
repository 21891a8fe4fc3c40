/*
 * Runs one repository command, chosen by opcode, on a single argument: remove a saved list, sync a
 * list, dismiss a message, open an encrypted list item, drop a list without republishing, or push
 * the next check time forward. Removals filter by id and save the survivors. The slow work then
 * goes to coroutines on SourceRepository.scope or viewModelScope, so invoke returns at once. Opcode 3
 * returns the decrypted bytes or null, the default branch returns a DisposableEffectResult, and the others
 * return Unit.
 */
package app.guide.cache

import android.os.SystemClock
import android.util.Base64
import androidx.lifecycle.viewModelScope
import app.background.SodiumHolder
import app.background.BackgroundTask
import app.background.RefreshCoroutine
import app.background.SavedList
import app.background.DismissCoroutine
import app.background.TvMessage
import app.common.helpers.ListItem
import app.iptv.EpgRepository
import app.iptv.SourceRepository
import androidx.compose.runtime.DisposableEffectResult
import com.goterl.lazysodium.interfaces.Box
import com.qualario.tv.data.AppRepository
import kotlinx.coroutines.launch

internal class RepositoryAction(
    private val repository: AppRepository,
    private val opcode: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        var result: ByteArray? = null
        when (opcode) {
            0 -> {
                val listId = value as String
                val repo = repository
                val store = repo.listRepository
                try {
                    val lists = store.loadLists()
                    val kept = ArrayList<SavedList>()
                    // Every entry whose listId matches is dropped, so duplicates go too. An
                    // unknown id leaves the lists unchanged, but they are still saved back.
                    for (entry in lists) {
                        if (!(entry as SavedList).listId.equals(listId)) {
                            kept.add(entry)
                        }
                    }
                    store.saveLists(kept)
                } catch (e: Exception) {
                    // If reading or saving fails, nothing further happens: the catalog cache is
                    // not cleared and mutableLists keeps its old value.
                    return Unit
                }
                clearCatalog(listId)
                // Rereads the store after saving, so observers of mutableLists see what was
                // actually persisted.
                val lists = store.loadLists()
                val mutableLists = repo.mutableLists
                mutableLists.value = lists
                return Unit
            }
            1 -> {
                val listId = value as String
                val repo = repository
                repo.viewModelScope.launch { RefreshCoroutine(repo, listId).run() }
                return Unit
            }
            2 -> {
                val messageId = value as String
                val repo = repository
                val dismissed = repo.dismissedLocally
                (dismissed as MutableCollection<String>).add(messageId)
                val messages = repo.mutableMessages
                val remaining = ArrayList<TvMessage>()
                for (entry in messages.value as Iterable<*>) {
                    if (!(entry as TvMessage).id.equals(messageId)) {
                        remaining.add(entry)
                    }
                }
                messages.value = remaining
                repo.viewModelScope.launch { DismissCoroutine(repo, messageId).run() }
                return Unit
            }
            3 -> {
                // Opens a sealed box (48 bytes of overhead) with the stored list key pair.
                val item = value as ListItem
                val sealed = Base64.decode(item.ciphertextB64, 0)
                val publicStore = repository.store
                publicStore.ensureListKeys()
                val publicKey = Base64.decode(publicStore.prefs.getString("list_pub_k1", ""), 2)
                val privateStore = repository.store
                privateStore.ensureListKeys()
                val secret = privateStore.secureStore.getSecret("list_priv")
                val privateKey = Base64.decode(secret ?: "", 2)
                // Example: an 80-byte box opens into 32 bytes. A box of 48 bytes or fewer, or one
                // that fails to open, yields null.
                if (sealed.size > 48) {
                    val opened = ByteArray(sealed.size - 48)
                    val box = SodiumHolder.sodium as Box.Native
                    if (box.cryptoBoxSealOpen(opened, sealed, sealed.size.toLong(), publicKey, privateKey)) {
                        result = opened
                    }
                }
                return result
            }
            4 -> {
                // Unlike opcode 0, this path does not catch storage errors and does not refresh
                // mutableLists.
                val item = value as ListItem
                val store = repository.listRepository
                val listId = item.listId
                val lists = store.loadLists()
                val kept = ArrayList<SavedList>()
                for (entry in lists) {
                    if (!(entry as SavedList).listId.equals(listId)) {
                        kept.add(entry)
                    }
                }
                store.saveLists(kept)
                clearCatalog(listId)
                return Unit
            }
            else -> {
                val repo = repository
                // 600000 ms puts lastCheckTime ten minutes ahead on the elapsedRealtime clock,
                // which keeps counting during sleep.
                repo.lastCheckTime = SystemClock.elapsedRealtime() + 600000L
                repo.events.trySend(Unit)
                return object : DisposableEffectResult { override fun dispose() {} }
            }
        }
    }
}

// Clears a removed list's catalogue rows and its guide data.
private fun clearCatalog(listId: String) = SourceRepository.scope.launch {
    BackgroundTask(SourceRepository.database(), 4, listId).run()
    EpgRepository.deleteListData(listId)
}
