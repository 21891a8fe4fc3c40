/*
 * Server checks go through CertificateTrust.checkChain. When checkPinned is set, a chain that both
 * key stores reject is still accepted if the leaf's SHA-256 fingerprint appears in any
 * trustedHashes entry; otherwise it throws UntrustedCert carrying that fingerprint. Client checks
 * and accepted issuers come from the system trust manager alone.
 */
package app.common.helpers

import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.X509TrustManager

class PinnedTrustManager(
    val config: CertificateTrust,
    val checkPinned: Boolean
) : X509TrustManager {
    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String?) {
        if (checkPinned) config.systemTrustManager.checkClientTrusted(chain, authType)
        else config.systemTrustManager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String?) {
        if (!checkPinned) {
            config.checkChain(chain, authType)
            return
        }
        try {
            config.checkChain(chain, authType)
        } catch (e: CertificateException) {
            // An empty chain rethrows the original failure, since there is no leaf to fingerprint.
            val serverCertificate = chain.firstOrNull() ?: throw e
            val fingerprint = MessageDigest.getInstance("SHA-256").digest(serverCertificate.encoded)
                .joinToString("") { "%02x".format(it) }
            val pins = config.trustedHashes() as Set<String>
            // Pins are stored as "host|sha256"; any entry for this certificate is accepted here.
            val suffix = "|" + fingerprint.lowercase(Locale.ROOT)
            if (pins.any { it.endsWith(suffix) }) {
                return
            }
            serverCertificate.subjectX500Principal.name
            // The fingerprint passed on is the same 64-character lowercase hex string that is
            // matched against the pins.
            throw app.iptv.UntrustedCert(fingerprint, e)
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return if (checkPinned) config.systemTrustManager.acceptedIssuers else config.systemTrustManager.acceptedIssuers
    }
}
