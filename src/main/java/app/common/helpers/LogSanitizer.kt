/*
 * Masks URLs, hosts, IP addresses, emails, credentials and account path segments in log text by
 * running a fixed chain of regex replacements, each applied to the previous result.
 */
package app.common.helpers

object LogSanitizer {
    val URL_PATTERN = Regex("""(?i)\b[a-z][a-z0-9+.\-]{1,15}://[^\s"'<>()\[\]]+""")
    val PATH_PATTERN = Regex("""(?i)/(live|movie|series|timeshift)/[^/\s]+/[^/\s]+/""")
    val CREDENTIAL_PATTERN = Regex("""(?i)\b(username|password|user|pass|token|api_key)=[^&\s"']+""")
    val IP_PATTERN = Regex("""\b(?:\d{1,3}\.){3}\d{1,3}\b""")
    val EMAIL_PATTERN = Regex("""[A-Za-z0-9._%+\-]+@[A-Za-z0-9.\-]+\.[A-Za-z]{2,}""")
    val HOST_PORT_PATTERN = Regex("""(?i)\b[a-z0-9\-]+(\.[a-z0-9\-]+)+:\d{2,5}\b""")
    val RESOLVE_HOST_PATTERN = Regex("""(?i)\b(resolve host|hostname|connect to)[ \t]+"?[a-z0-9\-]+(\.[a-z0-9\-]+)+"?""")
    val HOST_PATH_PATTERN = Regex("""(?i)\b[a-z0-9\-]+(\.[a-z0-9\-]+)+/(?=\d{1,3}\.)""")
    val QUOTED_HOST_PATTERN = Regex("""(?i)"[a-z0-9\-]+(\.[a-z0-9\-]+)+"""")

    fun sanitize(message: String): String {
        val withUrls = URL_PATTERN.replace(message, "<url>")
        val withResolvedHosts = RESOLVE_HOST_PATTERN.replace(withUrls) { "${it.groupValues[1]} <host>" }
        val withHostPaths = HOST_PATH_PATTERN.replace(withResolvedHosts, "<host>/")
        val withQuotedHosts = QUOTED_HOST_PATTERN.replace(withHostPaths, "\"<host>\"")
        val withPaths = PATH_PATTERN.replace(withQuotedHosts) { "/${it.groupValues[1]}/<u>/<p>/" }
        val withCredentials = CREDENTIAL_PATTERN.replace(withPaths) { "${it.groupValues[1]}=<x>" }
        val withEmails = EMAIL_PATTERN.replace(withCredentials, "<email>")
        val withIps = IP_PATTERN.replace(withEmails, "<ip>")
        return HOST_PORT_PATTERN.replace(withIps, "<host>")
    }
}
