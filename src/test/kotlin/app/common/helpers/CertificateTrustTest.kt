/*
 * Checks CertificateTrust's two checkers against a self-signed certificate. The pinned checker
 * throws UntrustedCert carrying the certificate's SHA-256 until a pin for it exists, while the
 * system checker rejects it regardless. The pin set is read through a lambda on each check, so
 * changing pins takes effect on the same instance.
 */
package app.common.helpers

import app.iptv.UntrustedCert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection

class CertificateTrustTest {
    private val cert = CertificateFactory.getInstance("X.509").generateCertificate("""-----BEGIN CERTIFICATE-----
MIIBgTCCASegAwIBAgIUA6iuByP4YasgofBLjsWwN7Hb8IowCgYIKoZIzj0EAwIw
FTETMBEGA1UEAwwKdHYuZXhhbXBsZTAgFw0yNjEyMTgwNDM4MDlaGA8yMTI2MTEy
NDA0MzgwOVowFTETMBEGA1UEAwwKdHYuZXhhbXBsZTBZMBMGByqGSM49AgEGCCqG
SM49AwEHA0IABLhDOQR0X+6Xx197uWzPDMB3efXM3Rftl5f+QZZ/oWaeax2DqY1W
acyGvqCidmFqJBcMZm2y4bzSB3D4b71MXYejUzBRMB0GA1UdDgQWBBRVqVnlfYrX
5HBTyCZoEeFBQclK7zAfBgNVHSMEGDAWgBRVqVnlfYrX5HBTyCZoEeFBQclK7zAP
BgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIBkLrlAHShdVQw6nAl+d
O6T5zhxfgJKrPLS5FHes1RS7AiEAijlLCyGC7g8pdFW3v/Lh9aNC8T7FX1fAJ2Jb
OY9AJ/o=
-----END CERTIFICATE-----""".byteInputStream()) as X509Certificate
    /**
     * Lowercase hex SHA-256 over the DER encoding: the form UntrustedCert.sha256 and the pins use.
     */
    private val sha = MessageDigest.getInstance("SHA-256").digest(cert.encoded).joinToString("") { "%02x".format(it) }

    @Test
    fun selfSignedServerPassesThePinnedCheckOnlyOnceItsFingerprintIsPinned() {
        var pins = emptySet<String>()
        val trust = CertificateTrust(null, null, { pins }, HttpsURLConnection.getDefaultHostnameVerifier())
        val e = assertThrows(UntrustedCert::class.java) { trust.pinnedChecker.checkServerTrusted(arrayOf(cert), "ECDHE_ECDSA") }
        assertEquals(sha, e.sha256)
        // A pin is a host, a bar, then the fingerprint.
        pins = setOf("tv.example|$sha")
        trust.pinnedChecker.checkServerTrusted(arrayOf(cert), "ECDHE_ECDSA")
        // Pinning affects only pinnedChecker; systemChecker still throws.
        assertThrows(CertificateException::class.java) { trust.systemChecker.checkServerTrusted(arrayOf(cert), "ECDHE_ECDSA") }
    }
}
