/*
 * Copies text to the system clipboard as a plain-text clip whose label is the same text.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ContextUtils {
    /** Puts the text on the clipboard (ActionRunnable 3). */
    @JvmStatic
    fun handleText(context: Context, text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
    }
}
