/*
 * Thrown by the pinned trust check when a server certificate is neither trusted nor pinned; sha256
 * is its fingerprint (lower-case hex), which the trust dialog offers to pin for the host.
 */
package app.iptv

import java.security.cert.CertificateException

class UntrustedCert(val sha256: String, cause: Throwable) : CertificateException(cause)
