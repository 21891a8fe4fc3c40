/*
 * Checks that LogSanitizer.sanitize swaps URLs, IPs, emails, user= values and host names, quoted
 * or not, for placeholder tags.
 */
package app.common.helpers

import org.junit.Assert.assertEquals
import org.junit.Test

class LogSanitizerTest {
    @Test
    fun addressesCredentialsAndHostsAreMasked() {
        assertEquals("falhou <url> em <ip>, conta <email>, user=<x> unable to resolve host <host>, \"<host>\"",
            LogSanitizer.sanitize("falhou http://tv.example:8080/live/bob/pw/1.ts em 10.0.0.7, conta bob@mail.pt, " +
                "user=bob unable to resolve host tv.example.com, \"cdn.tv.example\""))
    }
}
