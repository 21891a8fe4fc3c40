/*
 * Checks a TLS session's host. A chain that CertificateTrust.checkChain accepts is passed on to
 * the delegate verifier, while a rejected chain passes only if its leaf fingerprint is pinned for
 * exactly this host.
 */
package app.common.helpers

import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

class PinnedHostnameVerifier(
    val config: CertificateTrust
) : HostnameVerifier {
    override fun verify(host: String, session: SSLSession): Boolean {
        val chain = try {
            session.peerCertificates.filterIsInstance<X509Certificate>().toTypedArray()
        } catch (e: Exception) {
            return false
        }
        if (chain.isEmpty()) return false
        try {
            val keyAlg = chain.first().publicKey.algorithm
            // The auth type is inferred from the leaf key: EC keys map to ECDHE_ECDSA and every
            // other algorithm to ECDHE_RSA.
            val authType = if (keyAlg == "EC") "ECDHE_ECDSA" else "ECDHE_RSA"
            config.checkChain(chain, authType)
        } catch (e: Exception) {
            // Chain not trusted: accept only a certificate pinned for this host ("host|sha256").
            val pins = config.trustedHashes() as Set<String>
            val fingerprint = MessageDigest.getInstance("SHA-256").digest(chain[0].encoded)
                .joinToString("") { "%02x".format(it) }
            // The host is lowercased and stripped of trailing dots, so "Example.COM." matches a
            // pin stored as "example.com|" followed by the hash.
            val expected = host.lowercase(Locale.ROOT).trimEnd('.')
            return pins.contains("$expected|${fingerprint.lowercase(Locale.ROOT)}")
        }
        return config.delegateVerifier.verify(host, session)
    }
}
