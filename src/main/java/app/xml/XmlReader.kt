/*
 * Character source for XmltvParser: reads from source through buffer, keeps one token the parser
 * has set aside (pending) and skips or collects text up to a terminator.
 */
package app.xml

import java.io.Reader

class XmlReader {
    var source: Reader? = null
    var buffer: CharArray = CharArray(8192)
    var pending: Any? = null
    private var pos = 0
    private var limit = 0

    // Next character, or -1 at the end of the input.
    fun read(): Int {
        if (pos >= limit) {
            limit = source?.read(buffer, 0, buffer.size) ?: -1
            pos = 0
            if (limit <= 0) { limit = 0; return -1 }
        }
        return buffer[pos++].code
    }

    // Reads past the next terminator; returns the text before it when keep is set, else "".
    fun readUntil(terminator: String, keep: Boolean): String {
        val text = StringBuilder()
        while (true) {
            val c = read()
            if (c < 0) break
            text.append(c.toChar())
            if (text.endsWith(terminator)) { text.setLength(text.length - terminator.length); break }
            if (!keep && text.length > terminator.length) text.deleteCharAt(0)
        }
        return if (keep) text.toString() else ""
    }
}
