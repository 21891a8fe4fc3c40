/*
 * "Abrir noutro leitor": hands the stream address to another installed player through a chooser.
 * kind is the tag the settings menu passes (3, the video player's entry); it has one form.
 */
package common

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

class OpenWithAction(
    private val context: Context,
    private val kind: Int,
    private val url: String,
) : () -> Unit {
    override fun invoke() {
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
        val chooser = Intent.createChooser(view, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
