/*
 * Picks the decoders media3 may use for a format, switching between the library's default order
 * and its software-first order according to a shared flag.
 */
package app.player

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

object DecoderSelector : MediaCodecSelector {
    /**
     * Volatile, so a value written on another thread is seen by the next decoder query.
     */
    @Volatile
    var preferSoftware: Boolean = false

    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean,
    ): List<MediaCodecInfo> {
        // The flag is read on every call, so changing it affects only decoders chosen afterwards.
        val base = if (preferSoftware) MediaCodecSelector.PREFER_SOFTWARE
                   else MediaCodecSelector.DEFAULT
        return base.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
    }
}
