/*
 * Builds the pieces every player of the app shares: a renderers factory that picks decoders
 * through DecoderSelector (with the extension renderers preferred off) and a load control.
 */
package app.player

import android.content.Context
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.RenderersFactory

object PlayerConfigs {
    @JvmStatic
    fun buildRenderersFactory(ctx: Context): RenderersFactory =
        DefaultRenderersFactory(ctx)
            .setMediaCodecSelector(DecoderSelector)
            .setEnableDecoderFallback(true)

    @JvmStatic
    fun buildLoadControl(ctx: Context): LoadControl = DefaultLoadControl.Builder().build()

    /** Badge for the video height the player reports: 4K from 2160 lines, else the height with "p". */
    @JvmStatic
    fun resolutionLabel(height: Int): String = if (height >= 2160) "4K" else "${height}p"
}
