/*
 * Writes subtitle text into a "subs" folder under the app cache, in a file named after the current
 * offset. When the offset is non-zero, every matched timestamp is shifted by it. Afterward, every
 * other file in the folder is deleted. SubtitleMediaLoader runs it on Dispatchers.IO.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.MutableLongState
import app.data.SrtShifter
import app.data.TimestampShift
import kotlinx.coroutines.CoroutineScope
import java.io.File

/** Writes [srt] into the cache, shifted by the current offset, and returns the file. */
class SubtitleCacheWriter(
    val context: Context,
    val offset: MutableLongState,
    val srt: String,
) : suspend (CoroutineScope) -> File {

        override suspend fun invoke(scope: CoroutineScope): File {
            val dir = File(context.cacheDir, "subs")
            dir.mkdirs()
            // For example, an offset of -500 gives online_-500.srt, and an offset of zero gives
            // online_0.srt with the text unchanged.
            val file = File(dir, "online_" + offset.longValue + ".srt")
            val shift = offset.longValue
            var text = srt
            if (shift != 0L) {
                text = SrtShifter.timestampRegex.replace(text, TimestampShift(shift, 1))
            }
            file.writeText(text, Charsets.UTF_8)
            // Only the file just written is kept.
            dir.listFiles()?.filter { it != file }?.forEach { it.delete() }
            return file
        }
    }
