/*
 * Stateless helpers that order and filter ids, restore a saved track choice and compare colours.
 * They also vet the size of a fetched list, turn list failures into codes and make repeatable
 * sampling decisions. The rest fill in missing timestamps, format clock times and apply list
 * entries with a result for each id. The functions share no state. parseSavedState builds the
 * TrackChoice that findBestMatch scores, formatTimeRange builds on formatTime, and contrastRatio
 * and findBestMatch use the private luminance and toIso3Language helpers at the end.
 */
package app.common.helpers

import app.background.SavedList
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

sealed class AppUtils {

    companion object {

        internal val palette: Palette = Palette(
            background = 0xFF0A74DC.toInt(),
            onSurface = 0xFFFFFFFF.toInt(),
            primary = 0xFF4AA6FF.toInt(),
            secondary = 0xFF69C2FF.toInt(),
            surface = 0xFF154777.toInt(),
        )

        /**
         * Ordena os ids: primeiro os da ordem salva que ainda existem, depois os demais,
         * sem repetição e sem os ocultos.
         */
        internal fun orderVisibleIds(ids: List<String>, staleOrder: List<String>?, hiddenSet: Set<String>): ArrayList<String> {
            val existing = ids.toHashSet()
            // The insertion-ordered set keeps the first position of each id, so saved ids come
            // first and a duplicate in either list is dropped. For example, ids [a,b,c], saved
            // order [c,x,a] and hidden {b} give [c,a].
            val seen = linkedSetOf<String>()
            staleOrder?.forEach { id -> if (existing.contains(id)) seen.add(id) }
            ids.forEach { id -> seen.add(id) }
            val result = arrayListOf<String>()
            seen.forEach { id ->
                if (!hiddenSet.contains(id)) result.add(id)
            }
            return result
        }

        /**
         * Índice da trilha salva (idioma + rótulo) na lista, ou -1 se a trilha está desligada
         * ou nada corresponde.
         *
         * Idioma igual vale 2, com +1 se o rótulo também bate; sem idioma salvo, só o rótulo
         * igual vale 2.
         */
        internal fun findBestMatch(saved: TrackChoice, values: ArrayList<Pair<String, String?>>): Int {
            if (saved.off) return -1
            val savedLanguage = saved.language?.toIso3Language()
            var best = -1
            var best2 = 0
            // Scores run from 0 to 3, and only a strictly higher score replaces best, so on a tie
            // the earliest index wins. A score of 0 never counts, which keeps the result at -1
            // when nothing matches.
            values.forEachIndexed { i, t ->
                val (language, label) = t
                val labeledLanguage = saved.label
                val labelsMatch = labeledLanguage != null && !labeledLanguage.isBlank() && label != null && !label.isBlank() &&
                    labeledLanguage.trim().equals(label.trim(), ignoreCase = true)
                // With a saved language, a language match scores 2, or 3 with the label too, and a
                // mismatch scores 0 even if the label matches. Without a saved language, only a
                // matching label keeps the 2.
                var score = 2
                if (savedLanguage != null && language.toIso3Language() == savedLanguage) {
                    if (labelsMatch) score++
                } else if (savedLanguage != null || !labelsMatch) {
                    score = 0
                }
                if (score > best2) {
                    best2 = score
                    best = i
                }
            }
            return best
        }

        internal fun contrastRatio(fg: Int, bg: Int): Double {
            val l2 = luminance(fg)
            val l1 = luminance(bg)
            // Adding 0.05 keeps the denominator above zero, and ordering by max and min makes the
            // result at least 1 whichever colour is lighter. For example, white against black
            // gives (1 + 0.05) / (0 + 0.05) = 21.
            return (max(l2, l1) + 0.05) / (min(l2, l1) + 0.05)
        }

        /** Os 6 primeiros bytes do SHA-256 do id de instalação, em hexadecimal. */
        internal fun installIdHash(installId: String): String {
            val bytes = MessageDigest.getInstance("SHA-256").digest("melito-beta:$installId".toByteArray())
            // Each byte becomes exactly two lowercase hex digits, so the result is always 12
            // characters.
            return bytes.take(6).joinToString("") { "%02x".format(it) }
        }

        internal fun checkListCount(total: Int, fetched: Int, storeCount: Int?): Outcome {
            // Lista vazia com itens esperados é sempre retida.
            if (total > 0 && fetched == 0) return Hold("O servidor da lista devolveu a lista vazia")
            // Em listas grandes, menos da metade só passa se estiver a até 10% da contagem guardada.
            if (total >= 200 && fetched * 2 < total) {
                return if (fetched == 0) {
                    Hold("O servidor da lista devolveu a lista vazia")
                } else {
                    val saved = storeCount?.let {
                        val delta = abs(it - fetched)
                        val scale = max(it, fetched).toDouble()
                        scale > 0 && delta.toDouble() / scale <= 0.10
                    } == true
                    if (saved) NoError else Hold("O servidor da lista devolveu só $fetched de $total itens")
                }
            }
            return NoError
        }

        /** Lê a escolha de trilha salva: "off" ou "t|idioma|rótulo". */
        internal fun parseSavedState(s: String?): TrackChoice? = when {
            s == null || s.isEmpty() -> null
            s == "off" -> TrackChoice.DISABLED
            s.startsWith("t|") -> {
                // A limit of 3 keeps any later '|' inside the label. "t|" alone gives a choice
                // with neither language nor label that is still not off.
                val parts = s.split('|', limit = 3)
                TrackChoice(language = parts.getOrNull(1)?.takeIf { !it.isBlank() }, label = parts.getOrNull(2)?.takeIf { !it.isBlank() }, off = false)
            }

            else -> null
        }

        internal fun computeProgress(startSec: Long, stopSec: Long, posMs: Long): Float? {
            // Progress is the share of the span already past, clamped to 0..1. For example, a span
            // from 100 to 200 s with a position of 150000 ms gives 0.5.
            if (startSec <= 0 || stopSec <= startSec) return null
            val pos = posMs / 1000.0
            return ((pos - startSec) / (stopSec - startSec)).coerceIn(0.0, 1.0).toFloat()
        }

        /**
         * Formata um intervalo "HH:mm – HH:mm" com o deslocamento offsetMin dado.
         * Devolve null se os horários são inválidos (start>=stop ou não positivos).
         */
        internal fun formatTimeRange(offsetMin: Int, s: Long, e: Long): String? {
            if (s <= 0 || e <= s) return null
            return "${formatTime(offsetMin, s)} – ${formatTime(offsetMin, e)}"
        }

        /** Lista salva a partir do JSON de SavedList.toJson. */
        internal fun savedListFromJson(o: JSONObject): SavedList = SavedList(
            o.getString("id"), o.optString("name"), o.optString("type"),
            o.opt("server") as? String, o.opt("username") as? String, o.opt("password") as? String,
            o.opt("url") as? String, o.opt("epg_url") as? String
        )
    }
}

/** Categoria do status HTTP: alguns códigos individualmente, os demais por classe. */
internal fun httpStatusCategory(code: Int): String = when (code) {
    // For example, 404 stays as "HTTP_404", 418 becomes "HTTP_4XX" and 302 becomes "HTTP_OTHER".
    401, 403, 404, 407, 408, 429, 451 -> "HTTP_$code"
    else -> when (code) {
        in 400..499 -> "HTTP_4XX"
        in 500..599 -> "HTTP_5XX"
        else -> "HTTP_OTHER"
    }
}

/** Código de falha da lista: certificado, status HTTP na mensagem ou classe da exceção. */
internal fun listFailureCode(exceptionName: String, httpLine: String?, chainExpired: Boolean): String {
    // The checks run in a fixed order: an expired chain first, then a status from 100 to 599 that
    // follows the word HTTP in httpLine, such as "HTTP 503" giving LIST_FAIL_HTTP_5XX, and only
    // then the exception name. Names must match exactly, so an exception class not listed falls to
    // LIST_FAIL_OTHER.
    if (chainExpired) return "LIST_FAIL_CERT"
    val hdr = httpLine ?: ""
    ("\\bHTTP\\s*([1-5][0-9]{2})\\b".toRegex().find(hdr))?.let {
        return "LIST_FAIL_" + httpStatusCategory(it.groupValues[1].toInt())
    }
    return when (exceptionName) {
        "UnknownHostException" -> "LIST_FAIL_DNS"
        "SocketTimeoutException", "InterruptedIOException" -> "LIST_FAIL_TIMEOUT"
        "ConnectException", "NoRouteToHostException" -> "LIST_FAIL_CONNECT"
        "SSLHandshakeException", "SSLPeerUnverifiedException", "SSLException", "CertificateException" -> "LIST_FAIL_TLS"
        "SQLiteFullException", "SQLiteDiskIOException" -> "LIST_FAIL_DISK"
        "SQLiteConstraintException", "SQLiteException" -> "LIST_FAIL_DB"
        "XmlPullParserException", "JSONException", "NumberFormatException" -> "LIST_FAIL_PARSE"
        "OutOfMemoryError" -> "LIST_FAIL_MEMORY"
        "EOFException", "ProtocolException", "IOException" -> "LIST_FAIL_NETWORK"
        else -> "LIST_FAIL_OTHER"
    }
}

/**
 * Sorteio estável (FNV-1a de "epoch#geração") que aceita a geração em [percent]% dos casos,
 * desde que ela esteja acima do piso.
 */
internal fun sampleBucket(generation: Int, percent: Int, stored: Int?, reduced: Boolean, floor: Int, epoch: String): Int? {
    // Com redução, mantém o valor guardado se ainda estiver acima do piso e não abaixo da geração.
    if (reduced && stored != null && stored > floor && stored >= generation) return stored
    if (generation <= floor) return null

    val p = percent.coerceIn(0, 100)
    // This is a 32-bit FNV-1a hash; the mask after each multiply keeps it in the unsigned 32-bit
    // range. The same epoch and generation always give the same bucket.
    val h = "$epoch#$generation".toByteArray().fold(0x811C9DC5L) { acc, b -> ((acc xor (b.toLong() and 0xFF)) * 0x01000193L) and 0xFFFFFFFFL }
    // h % 100 lies in 0..99, so a percent of 0 never accepts and 100 always accepts.
    return generation.takeIf { (h % 100).toInt() < p }
}

/**
 * Infere horários para os nomes sem timestamp, distribuindo-os entre as âncoras vizinhas
 * (ou em passos de 1024 quando falta uma âncora). Devolve só os inferidos, ou null se um
 * intervalo não comporta a quantidade de nomes.
 */
internal fun interpolateTimestamps(entries: Iterable<Pair<String, Long?>>): ArrayList<Pair<String, Long>>? {
    val actual = ArrayList<Pair<String, Long>>()
    val missing = ArrayList<String>()
    var previous: Long? = null
    entries.forEach { (name, timestamp) ->
        if (timestamp == null) {
            missing.add(name)
            return@forEach
        }
        if (missing.isNotEmpty()) {
            // Between two anchors, the names are spread evenly. For example, anchors 1000 and 4000
            // with two names between give 2000 and 3000. Names before the first anchor are placed
            // as if an anchor sat (n + 1) × 1024 earlier.
            val before = previous ?: (timestamp - (missing.size + 1) * 1024L)
            val width = timestamp - before
            // Each name needs its own whole value strictly between the anchors, so the gap must be
            // wider than the count. A gap of 2 for 2 names fails.
            if (width <= missing.size) return null
            for (i in missing.indices) {
                val adjusted = before + (width * (i + 1L) / (missing.size + 1L))
                actual.add(missing[i] to adjusted)
            }
            missing.clear()
        }
        previous = timestamp
    }
    val anchor = previous ?: 0L
    // Names after the last anchor, or all names when there is no anchor, go 1024 apart after it,
    // starting from 0 when there is none. Anchored entries are never part of the result.
    for (i in missing.indices) {
        actual.add(missing[i] to (anchor + 1024L * (i + 1L)))
    }
    return actual
}

/** Horário "HH:mm" de um instante em segundos, somado o deslocamento em minutos. */
internal fun formatTime(offsetMinutes: Int, totalSeconds: Long): String {
    // floorMod wraps negative or overflowing minutes into one day. For example, 3600 s with an
    // offset of -180 gives -120, which becomes 1320, or "22:00".
    val minuteOfDay = Math.floorMod(totalSeconds / 60 + offsetMinutes, 1440L)
    return "%02d:%02d".format(minuteOfDay / 60, minuteOfDay % 60)
}

/** Aplica cada entrada (remoção, ou decriptar e aplicar) e devolve o resultado por id; ids vazios são ignorados. */
internal fun applyEntries(
    entries: ArrayList<ListItem>,
    decrypt: (ListItem) -> ByteArray?,
    addAction: (ListItem, ByteArray) -> Unit,
    deleteEntry: (ListItem) -> Unit,
): LinkedHashMap<String, ApplyResult> {
    // The map keeps the order of first appearance; a repeated id overwrites the earlier result but
    // keeps its position.
    val result = LinkedHashMap<String, ApplyResult>()
    entries.forEach(k@{ entry ->
        if (entry.id.isEmpty()) return@k
        // The outer catch turns an exception from deleteEntry into CONFIG_FAILED. Only Exception
        // is caught, so an Error still propagates.
        result[entry.id] = try {
            if (entry.action == "delete") {
                deleteEntry(entry); ApplyResult.OK
            } else {
                // An exception from decrypt and a null return are both reported as DECRYPT_FAILED,
                // and addAction is not called.
                val plain = try {
                    decrypt(entry)
                } catch (e: Exception) {
                    null
                }
                if (plain == null) {
                    ApplyResult.DECRYPT_FAILED
                } else {
                    try {
                        addAction(entry, plain); ApplyResult.OK
                    } catch (e: Exception) {
                        ApplyResult.CONFIG_FAILED
                    }
                }
            }
        } catch (e: Exception) {
            ApplyResult.CONFIG_FAILED
        }
    })
    return result
}

/**
 * Alpha is ignored, and h, s and l all come out in 0..1. For example, 0xFFFF0000 gives (0, 1,
 * 0.5), and any grey gives hue and saturation 0.
 */
internal fun rgbToHsl(rgb: Int): Triple<Double, Double, Double> {
    fun f(c: Int) = c / 255.0
    val r = f(rgb shr 16 and 0xFF)
    val g = f(rgb shr 8 and 0xFF)
    val b = f(rgb and 0xFF)
    val mx = max(r, max(g, b))
    val mn = min(r, min(g, b))
    val l = (mx + mn) / 2.0
    if (mx == mn) return Triple(0.0, 0.0, l)
    val d = mx - mn
    val s = if (l > 0.5) d / (2.0 - mx - mn) else d / (mx + mn)
    val h = when (mx) {
        r -> ((g - b) / d + (if (g < b) 6.0 else 0.0)) / 6
        g -> ((b - r) / d + 2.0) / 6
        else -> ((r - g) / d + 4.0) / 6
    }
    return Triple(h, s, l)
}

/**
 * The result is always fully opaque. Channels are truncated rather than rounded, so grey at l =
 * 0.5 becomes 127, not 128.
 */
internal fun hslToRgb(h: Double, s: Double, l: Double): Int {
    val hue2rgb = { p: Double, q: Double, tIn: Double ->
        var t = tIn
        var result = p
        if (t < 0.0) t += 1.0
        if (t > 1.0) t -= 1.0
        if (t < 1.0 / 6.0) result = p + (q - p) * 6 * t else if (t < 1.0 / 2.0) result = q else if (t < 2.0 / 3.0) result = p + (q - p) * (2.0 / 3.0 - t) * 6
        result
    }
    return if (s == 0.0) {
        val v = (l * 255).toInt().coerceIn(0, 255)
        (0xFF000000L or (v.toLong() shl 16) or (v.toLong() shl 8) or v.toLong()).toInt()
    } else {
        val q = if (l < 0.5) l * (1 + s) else l + s - l * s
        val p = 2 * l - q
        val r = (hue2rgb(p, q, h + 1.0 / 3.0) * 255).toInt().coerceIn(0, 255)
        val g = (hue2rgb(p, q, h) * 255).toInt().coerceIn(0, 255)
        val b = (hue2rgb(p, q, h - 1.0 / 3.0) * 255).toInt().coerceIn(0, 255)
        (0xFF000000L or (r.toLong() shl 16) or (g.toLong() shl 8) or b.toLong()).toInt()
    }
}

private fun luminance(color: Int): Double {
    val lin = { c: Int ->
        val v = c / 255.0
        if (v <= 0.03928) v / 12.92 else Math.pow((v + 0.055) / 1.055, 2.4)
    }
    return 0.2126 * lin((color shr 16) and 0xFF) + 0.7152 * lin((color shr 8) and 0xFF) + 0.0722 * lin(color and 0xFF)
}

private fun String?.toIso3Language(): String? {
    if (this == null) return null
    val tag = trim().replace('_', '-')
    if (tag.isEmpty() || tag.equals("und", ignoreCase = true)) return null
    // isO3Language can throw when no three-letter code exists. The fallback then uses the subtag
    // before the first hyphen, so "pt_BR" gives "por", while an unknown tag keeps its first subtag
    // in lower case. Blank and "und" give null, so they never match.
    val iso3 = runCatching { Locale.forLanguageTag(tag).isO3Language }.getOrNull()
    return (if (iso3.isNullOrEmpty()) tag.substringBefore('-') else iso3).lowercase(Locale.ROOT)
}
