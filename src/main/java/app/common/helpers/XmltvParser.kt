/*
 * Streams an XMLTV guide through a small hand-written tokenizer and emits one Programme for each
 * programme element it keeps. parse pulls characters from an XmlReader and turns them into
 * StartTag, EndTag and TextToken values. When text comes before a tag, the text is returned first
 * and the tag waits in the reader's pending slot. A state machine tracks whether it is inside a
 * programme and which child is collecting text, and on the closing programme tag it builds the
 * entry and hands it to the callback. decodeEntities and parseTime turn raw values into plain
 * strings and epoch milliseconds.
 */
package app.common.helpers

import app.xml.XmlReader
import java.io.InputStreamReader

object XmltvParser {

    /**
     * Group 1 is the name, group 2 a double-quoted value and group 3 a single-quoted one.
     */
    @JvmField
    val attributeRegex = Regex("([A-Za-z_:][-A-Za-z0-9_:.]*)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')")

    /**
     * Matches hex references of up to six digits, decimal ones of up to seven, and the five
     * predefined names. Any other named entity is left as written.
     */
    @JvmField
    val entityRegex = Regex("&(#x[0-9A-Fa-f]{1,6}|#[0-9]{1,7}|amp|lt|gt|quot|apos);")

    // Resolves the predefined XML entities and numeric character references.
    fun decodeEntities(text: StringBuilder): String {
        if (text.indexOf('&') < 0) return text.toString()
        return entityRegex.replace(text) { m ->
            when (val ref = m.groupValues[1]) {
                "amp" -> "&"
                "lt" -> "<"
                "gt" -> ">"
                "quot" -> "\""
                "apos" -> "'"
                else -> {
                    val code = if (ref.startsWith("#x")) ref.substring(2).toIntOrNull(16)
                               else ref.substring(1).toIntOrNull()
                    // A valid code such as &#x41; becomes 65, the letter A, and supplementary code
                    // points become surrogate pairs. Invalid codes keep the original reference
                    // text.
                    if (code != null && Character.isValidCodePoint(code)) String(Character.toChars(code))
                    else m.value
                }
            }
        }
    }

    /**
     * Returns how many programmes were passed to onProgramme. A null wanted set accepts every
     * channel.
     */
    fun parse(reader: InputStreamReader,
              sinceMs: Long,
              untilMs: Long,
              wanted: Set<String>?,
              cutoffForChannel: (String) -> Long, // per channel; the lower of this and sinceMs applies
              onProgramme: (Programme) -> Unit): Int {
        val r = XmlReader()
        r.source = reader
        r.buffer = CharArray(64 * 1024)
        val titleB = StringBuilder()
        val subB = StringBuilder()
        val descB = StringBuilder()

        var channel = ""; var start = -1L; var stop = -1L
        var inProg = false; var keep = false; var count = 0
        var inside = ""  // which child text we are currently collecting

        while (true) {
            // A token stashed on the previous pass is used first and cleared below, so a tag that
            // followed text is not lost.
            var next = r.pending as AppUtils?
            if (next == null) {
                val text = StringBuilder()
                while (true) {
                    val ch = r.read()
                    if (ch < 0) {
                        // At end of input, leftover text becomes a final token. If there is none,
                        // next stays null and the outer loop stops.
                        next = if (text.isNotEmpty()) TextToken(decodeEntities(text)) else null
                        break
                    }
                    if (ch != '<'.code) {
                        // Characters beyond the 4096 cap are dropped.
                        if (text.length < 4096) text.append(ch.toChar())
                        continue
                    }
                    val afterLt = r.read()
                    var found: AppUtils? = null
                    // Processing instructions, comments and declarations leave found null, so
                    // scanning continues and the text on either side merges into one run.
                    if (afterLt == '?'.code) {
                        r.readUntil("?>", false)
                    } else if (afterLt == '!'.code) {
                        val bang1 = r.read()
                        val bang2 = r.read()
                        if (bang1 == '-'.code && bang2 == '-'.code) {
                            r.readUntil("-->", false)
                        } else if (bang1 == '['.code) {
                            // skip the rest of "<![CDATA["
                            repeat(5) { r.read() }
                            found = TextToken(r.readUntil("]]>", true))
                        } else {
                            r.readUntil(">", false)
                        }
                    } else if (afterLt >= 0) {
                        val tag = StringBuilder()
                        tag.append(afterLt.toChar())
                        // quote holds the open quote character, so a > inside an attribute value
                        // does not end the tag.
                        var quote = 0
                        while (true) {
                            val c = r.read()
                            if (c < 0) break
                            if (quote != 0) {
                                if (c == quote) quote = 0
                                tag.append(c.toChar())
                                continue
                            }
                            if (c == '"'.code || c == '\''.code) {
                                tag.append(c.toChar())
                                quote = c
                                continue
                            }
                            if (c != '>'.code) {
                                if (tag.length < 8192) tag.append(c.toChar())
                                continue
                            }
                            var body = tag.toString()
                            if (body.startsWith("/")) {
                                found = EndTag(body.substring(1).trim())
                                break
                            }
                            val selfClosing = body.endsWith("/")
                            if (selfClosing) body = body.dropLast(1)
                            var nameEnd = body.indexOfFirst { it.isWhitespace() }
                            if (nameEnd < 0) nameEnd = body.length
                            val name = body.substring(0, nameEnd)
                            val attributes = HashMap<String, String>()
                            for (m in attributeRegex.findAll(body.substring(nameEnd))) {
                                // ifEmpty takes the single-quoted group when the double-quoted one
                                // is empty. A duplicate name keeps its last value.
                                val value = m.groupValues[2].ifEmpty { m.groupValues[3] }
                                attributes[m.groupValues[1]] = decodeEntities(StringBuilder(value))
                            }
                            found = StartTag(name, attributes, selfClosing)
                            break
                        }
                    }
                    if (found == null) continue
                    // Text before the tag comes first unless it is only whitespace.
                    if (text.any { !it.isWhitespace() }) {
                        r.pending = found
                        next = TextToken(decodeEntities(text))
                    } else {
                        text.setLength(0)
                        next = found
                    }
                    break
                }
            } else {
                r.pending = null
            }
            val tok = next ?: break
            when (tok) {
                is StartTag -> {
                    if (tok.name == "programme") {
                        inProg = true; keep = false; inside = ""
                        titleB.setLength(0); subB.setLength(0); descB.setLength(0)
                        channel = tok.attributes["channel"].orEmpty()
                        start = parseTime(tok.attributes["start"])
                        stop = parseTime(tok.attributes["stop"])
                        // A missing or unparseable stop gets a 30-minute default, so stop becomes
                        // start plus 1,800,000 ms.
                        if (stop <= 0 && start > 0) stop = start + 30L * 60_000L
                        // Keep only if it begins before untilMs and ends after the lower of
                        // sinceMs and the channel's own cutoff.
                        val wantedChan = wanted == null || channel in wanted
                        // Example: with sinceMs 1000 and a channel cutoff of 500, a programme
                        // ending at 800 is kept. Because && short-circuits, cutoffForChannel is
                        // called only after the earlier checks pass.
                        keep = start > 0 && stop > start && wantedChan &&
                                start < untilMs && stop > minOf(sinceMs, cutoffForChannel(channel))
                        // A self-closing programme has no children, so it ends here without
                        // emitting anything.
                        if (tok.selfClosing) inProg = false
                    } else if (inProg && keep &&
                        (tok.name == "title" || tok.name == "sub-title" || tok.name == "desc")
                    ) {
                        // Only these three children collect text. Other nested elements leave
                        // inside unchanged.
                        inside = if (tok.selfClosing) "" else tok.name
                    }
                }
                is TextToken -> if (inProg && keep) {
                    // Each cap is checked before appending, so a buffer can go past it by one
                    // token. The take calls below trim the final strings.
                    when (inside) {
                        "title" -> if (titleB.length < 200) titleB.append(tok.text)
                        "sub-title" -> if (subB.length < 200) subB.append(tok.text)
                        "desc" -> if (descB.length < 1000) descB.append(tok.text)
                    }
                }
                is EndTag -> {
                    if (tok.name == "programme") {
                        if (inProg && keep) {
                            val title = titleB.toString().trim().replace(Regex("\\s+"), " ")
                            val sub = subB.toString().trim().replace(Regex("\\s+"), " ")
                            // Title and sub-title are joined with an em dash, and a lone one is
                            // used by itself. If both are empty, the programme is skipped and not
                            // counted.
                            val full = if (sub.isNotEmpty() && title.isNotEmpty()) "$title — $sub"
                                       else if (title.isNotEmpty()) title else sub
                            if (full.isNotEmpty()) {
                                onProgramme(Programme(channel, start, stop,
                                    full.take(200), descB.toString().trim().take(600)))
                                count++
                            }
                        }
                        // Resetting these after every programme stops stray text after the close
                        // from being collected.
                        inProg = false; keep = false; inside = ""
                    } else if (tok.name == inside) {
                        inside = ""
                    }
                }
            }
        }
        return count
    }

    // XMLTV timestamps: yyyyMMddHHmm[ss] with an optional +HH[:]MM or -HH[:]MM offset.
    fun parseTime(raw: String?): Long {
        // Returns -1 for null input, fewer than 12 characters, non-digits in the first 12, or a
        // field out of range.
        val s = raw?.trim() ?: return -1L
        if (s.length < 12) return -1L
        val core = s.substring(0, 12)
        if (!core.all { it.isDigit() }) return -1L
        val y = s.substring(0, 4).toInt(); val mo = s.substring(4, 6).toInt()
        val d = s.substring(6, 8).toInt(); val h = s.substring(8, 10).toInt()
        val mi = s.substring(10, 12).toInt()
        // Seconds are read only when both characters after the minutes are digits, and they
        // default to 0.
        val sec = if (s.length >= 14 && s[12].isDigit() && s[13].isDigit())
            s.substring(12, 14).toInt() else 0
        if (mo !in 1..12 || d !in 1..31 || h > 23 || mi > 59 || sec > 60) return -1L
        // The offset must end the string. Without one, the time is treated as UTC.
        val tz = Regex("([+-])(\\d{2}):?(\\d{2})\\s*$").find(s.substring(12))
        val offMin = tz?.let {
            val sign = if (it.groupValues[1] == "-") -1 else 1
            sign * (it.groupValues[2].toInt() * 60 + it.groupValues[3].toInt())
        } ?: 0
        val epochDay = daysFromCivil(y, mo, d)
        // Subtracting the offset turns local time into UTC: +0130 gives offMin 90 and subtracts
        // 5400 seconds, while -0500 adds 18000.
        val utc = epochDay * 86_400L + h * 3600L + mi * 60L + sec - offMin * 60L
        return utc * 1000L
    }

    // Days since 1970-01-01 for a proleptic Gregorian date.
    private fun daysFromCivil(y: Int, m: Int, d: Int): Long {
        // Years are counted from March, so January and February belong to the previous year and
        // any leap day falls at the end of the year.
        val yy = if (m <= 2) y - 1 else y
        // Subtracting 399 before dividing makes negative years floor into the right 400-year era.
        val era = (if (yy >= 0) yy else yy - 399) / 400
        val yoe = (yy - era * 400)
        // Months are indexed from March, so m=3 gives d - 1 and m=1 gives (153*10+2)/5 = 306 plus
        // d - 1.
        val doy = (153 * (if (m > 2) m - 3 else m + 9) + 2) / 5 + d - 1
        // Adds a leap day every fourth year except centuries within the era. era * 146097 then
        // adds the whole eras.
        val doe = yoe * 365 + yoe / 4 - yoe / 100 + doy
        return era * 146097L + doe - 719468L
    }
}
