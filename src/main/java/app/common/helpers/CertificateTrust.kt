/*
 * Builds trust managers from a system key store and an optional pinned key store, and exposes two
 * X509TrustManager wrappers and a hostname verifier that all route server chains through
 * checkChain. Both trust managers are created lazily, so an error building the system one surfaces
 * at the first check rather than at construction.
 */
package app.common.helpers

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class CertificateTrust(
    val systemKeyStore: KeyStore?,
    val pinnedKeyStore: KeyStore?,
    val trustedHashes: () -> Any?,
    val delegateVerifier: HostnameVerifier
) {
    val systemTrustManager by lazy { createTrustManager(systemKeyStore) }
    /**
     * A pinned store that is absent or fails to build leaves this null, and checkChain then
     * rethrows the system failure.
     */
    private val pinnedTrustManager by lazy {
        try {
            pinnedKeyStore?.let { createTrustManager(it) }
        } catch (e: Exception) {
            null
        }
    }
    /**
     * The two checkers differ only in whether a fingerprint listed in trustedHashes may still
     * accept a chain that both key stores reject.
     */
    val systemChecker: X509TrustManager = PinnedTrustManager(this, false)
    val pinnedChecker: X509TrustManager = PinnedTrustManager(this, true)
    val verifier: HostnameVerifier = PinnedHostnameVerifier(this)

    // Falls back to the pinned key store; the system failure is rethrown if that fails too.
    fun checkChain(chain: Array<out X509Certificate>, authType: String?) {
        try {
            systemTrustManager.checkServerTrusted(chain, authType)
        } catch (e: CertificateException) {
            val pinned = pinnedTrustManager ?: throw e
            try {
                pinned.checkServerTrusted(chain, authType)
            } catch (e1: CertificateException) {
                throw e
            }
        }
    }

    companion object {
        // A null store stands for the platform CAs.
        fun createTrustManager(keyStore: KeyStore?): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(keyStore)
            return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }
    }
}
