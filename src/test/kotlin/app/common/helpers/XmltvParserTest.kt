/*
 * Feeds XmltvParser a small XMLTV document and checks which programmes survive the time window,
 * the wanted channels and each channel's archive limit, and how titles and times are decoded.
 */
package app.common.helpers

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.InputStreamReader

class XmltvParserTest {
    private val xml = """<?xml version="1.0"?><!DOCTYPE tv><tv>
        <channel id="a"><display-name>A</display-name></channel>
        <programme channel="a" start="20250101100000 +0100" stop="20250101103000 +0100">
          <title>News &amp; more</title><sub-title><![CDATA[Part <1>]]></sub-title><desc>Daily &#x41;</desc></programme>
        <programme channel="a" start="20250101050000 +0000"><title>Too early</title></programme>
        <programme channel="b" start="20250101070000 +0000" stop="20250101073000"><title>Archive</title></programme>
        <programme channel="c" start="20250101090000 +0000" stop="20250101100000"><title>Unwanted</title></programme>
        <programme channel="a" start="20250103090000 +0000" stop="20250103100000"><title>Too late</title></programme>
        </tv>"""

    @Test
    fun keepsWantedProgrammesInsideTheWindowOrTheChannelArchive() {
        // The window runs from 08:00 on the first day to 08:00 the next; times without an offset
        // parse as the reference.
        val since = XmltvParser.parseTime("20250101080000")
        val until = XmltvParser.parseTime("20250102080000")
        val out = ArrayList<Programme>()
        // Only channels a and b are wanted; b's archive starts a day before since, so its 07:00
        // programme counts, while a gets no archive.
        val n = XmltvParser.parse(InputStreamReader(xml.byteInputStream()), since, until, setOf("a", "b"),
            { if (it == "b") since - 86_400_000L else Long.MAX_VALUE }, { out.add(it) })
        // 2 kept: a's 10:00 +0100 programme (09:00 at +0000) and b's archive one; the rest fall
        // outside or are unwanted.
        assertEquals(2, n)
        // Title and sub-title join with " — ", and entities and CDATA are decoded.
        assertEquals(Programme("a", XmltvParser.parseTime("20250101090000"), XmltvParser.parseTime("20250101093000"),
            "News & more — Part <1>", "Daily A"), out[0])
        assertEquals("Archive", out[1].title)
        // The stop time without an offset still gives 30 minutes.
        assertEquals(30 * 60_000L, out[1].stop - out[1].start)
    }
}
