/*
 * Packs many unrelated one-argument lambdas into one callable class. Each branch casts its
 * argument to the type it expects, so a wrong argument type throws ClassCastException, and any
 * kind above 28 or below 0 falls to the SeriesItem branch. Branches cover log-masking
 * replacements, byte-to-hex, entity decoding, at-rest string encryption, a background draw,
 * full-row grid spans and key selectors.
 */
package app.common.helpers

import android.util.Base64
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import app.background.AtRestKeyProvider
import app.background.ContinueItem
import app.iptv.Episode
import app.iptv.LiveCategory
import app.iptv.SeriesItem
import app.iptv.VodItem
import com.qualario.tv.db.LiveEntity
import com.qualario.tv.db.SeriesEntity
import com.qualario.tv.db.VodEntity
import javax.crypto.Cipher

// Shared function object; [kind] selects which mapping is applied.
class MultiMapper(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Kinds 0 to 2 build the same replacements LogSanitizer uses for resolved hosts,
            // account paths and credentials.
            0 -> (p1 as MatchResult).let { "${it.groupValues[1]} <host>" }
            1 -> (p1 as MatchResult).let { "/${it.groupValues[1]}/<u>/<p>/" }
            2 -> (p1 as MatchResult).let { "${it.groupValues[1]}=<x>" }
            // Writes a byte as two lowercase hex digits; negative bytes still give two digits,
            // e.g. -1 gives ff.
            3 -> (p1 as Byte).let { "%02x".format(it) }
            4 -> (p1 as Byte).let { "%02x".format(it) }
            // Decodes the entity name in group 1: the five named XML entities, or "#x" hex and "#"
            // decimal code points in 1..0x10FFFF; any other name, or a number out of range or
            // unparsable, becomes an empty string. E.g. "#x41" and "#65" both give "A".
            5 -> (p1 as MatchResult).let { m ->
                when (val name = m.groupValues[1]) {
                    "lt" -> "<"
                    "gt" -> ">"
                    "amp" -> "&"
                    "quot" -> "\""
                    "apos" -> "'"
                    else -> {
                        when {
                            name.startsWith("#x") -> name.substring(2).toIntOrNull(16)
                            else -> name.substring(1).toIntOrNull()
                        }?.takeIf { it in 1..0x10FFFF }?.let { String(Character.toChars(it)) }.orEmpty()
                    }
                }
            }
            6 -> (p1 as Int).let { "Episódio $it" }
            7 -> (p1 as Pair<*, *>).let { "${it.first} ${it.second}" }
            // Encrypts UTF-8 text with AES-GCM under the AtRestKeyProvider key and returns Base64
            // of the IV followed by the ciphertext and tag, so a reader must split the IV off the
            // front; the IV comes from the cipher, so repeated calls give different output.
            8 -> (p1 as String).let { raw ->
                val key = AtRestKeyProvider.getOrCreateKey()
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(Cipher.ENCRYPT_MODE, key)
                val ciphertext = cipher.doFinal(raw.toByteArray(Charsets.UTF_8))
                val iv = cipher.iv
                Base64.encodeToString(iv + ciphertext, Base64.NO_WRAP)
            }
            9 -> (p1 as Byte).let { "%02x".format(it) }
            10 -> (p1 as Byte).let { "%02x".format(it) }
            11 -> (p1 as String).let { "?" }
            12 -> (p1 as String) + "*"
            // Builds two radial gradients sized from the draw area, one near the top right and a
            // fainter one near the bottom left, and paints them in that order behind the content.
            13 -> (p1 as CacheDrawScope).let { scope ->
                val bg = Brush.radialGradient(
                    listOf(Color(0xFF13294A), Color(0x0013294A)),
                    Offset(scope.size.width * 0.86f, -scope.size.height * 0.05f),
                    scope.size.width * 0.55f
                )
                val glow = Brush.radialGradient(
                    listOf(Color(0x332A1D5C), Color(0x002A1D5C)),
                    Offset(-scope.size.width * 0.05f, scope.size.height * 0.85f),
                    scope.size.width * 0.45f
                )
                scope.onDrawBehind {
                    drawRect(bg)
                    drawRect(glow)
                }
            }
            // Makes the item span the whole grid row.
            14 -> (p1 as LazyGridItemSpanScope).let { GridItemSpan(it.maxLineSpan) }
            15 -> (p1 as LazyGridItemSpanScope).let { GridItemSpan(it.maxLineSpan) }
            16 -> (p1 as LazyGridItemSpanScope).let { GridItemSpan(it.maxLineSpan) }
            17 -> (p1 as VodEntity).rowId
            18 -> (p1 as LiveCategory).id
            19 -> (p1 as ContinueItem).row.contentKey
            20 -> (p1 as String).drop(1)
            21 -> (p1 as LazyGridItemSpanScope).let { GridItemSpan(it.maxLineSpan) }
            22 -> (p1 as LazyGridItemSpanScope).let { GridItemSpan(it.maxLineSpan) }
            23 -> (p1 as LazyGridItemSpanScope).let { GridItemSpan(it.maxLineSpan) }
            24 -> (p1 as SeriesEntity).rowId
            25 -> (p1 as LiveEntity).rowId
            26 -> (p1 as Episode).id
            27 -> (p1 as LiveEntity).rowId
            28 -> (p1 as VodItem).let { "n${it.itemId}" }
            else -> (p1 as SeriesItem).let { "n${it.id}" }
        }
    }
}
