/*
 * Supplies one value per opcode on demand: PerfMonitor switches, a handler thread and handler,
 * three builder-based objects, TLS trust material and socket factories, the set of user-trusted
 * host fingerprints, and initial UI states. Each call builds a fresh object, except opcode 12,
 * which reads preferences once and then serves TrustCache. Opcode 9 links the pieces: its
 * CertificateTrust combines the system and bundled certificate stores with a ServiceFactory(12)
 * instance. Opcodes 10 and 11 wrap the default or pinned trust manager from
 * ServiceLocator.getStore() in a TLS socket factory.
 */
package app.guide.cache

import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import app.background.PerfMonitor
import app.common.helpers.CertificateTrust
import app.iptv.ServiceLocator
import app.net.TrustCache
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import com.qualario.tv.data.AppRepository
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

internal class ServiceFactory(
    private val opcode: Int,
) : () -> Any? {

    constructor(repository: AppRepository, opcode: Int) : this(opcode)

    override fun invoke(): Any? {
        when (opcode) {
            // Opcodes 0 and 1 toggle PerfMonitor on and off; opcode 2 marks it dismissed and hides
            // it.
            0 -> {
                PerfMonitor.setActive(true)
                return Unit
            }
            1 -> {
                PerfMonitor.setActive(false)
                return Unit
            }
            2 -> {
                PerfMonitor.dismissed = true
                PerfMonitor.visible.value = false
                return Unit
            }
            3 -> {
                // Opcodes 3, 7 and 8 each start from a new builder and differ in the trust setup
                // and timing values they pass. Opcodes 3 and 7 use the default trust manager,
                // while 8 uses the pinned one with its hostname verifier.
                val builder = OkHttpClient.Builder()
                builder.sslSocketFactory(ServiceLocator.systemSocketFactory.value as SSLSocketFactory, ServiceLocator.getStore().systemChecker)
                val unit = TimeUnit.SECONDS
                builder.connectTimeout(10L, unit)
                builder.readTimeout(15L, unit)
                return builder.build()
            }
            4 -> {
                val thread: Thread = HandlerThread("perf-monitor", Process.THREAD_PRIORITY_BACKGROUND)
                thread.start()
                return thread
            }
            5 -> {
                // HandlerThread.getLooper returns null for a thread that was never started, so
                // PerfMonitor.handlerThread must already be running. Opcode 4 returns an already
                // started thread.
                val looper = PerfMonitor.handlerThread.looper
                return Handler(looper)
            }
            6 -> return ""
            7 -> {
                val builder = OkHttpClient.Builder()
                builder.sslSocketFactory(ServiceLocator.systemSocketFactory.value as SSLSocketFactory, ServiceLocator.getStore().systemChecker)
                val unit = TimeUnit.SECONDS
                builder.connectTimeout(8L, unit)
                builder.readTimeout(20L, unit)
                builder.callTimeout(0L, unit)
                builder.followRedirects(true)
                return builder.build()
            }
            8 -> {
                val builder = OkHttpClient.Builder()
                builder.sslSocketFactory(ServiceLocator.pinnedSocketFactory.value as SSLSocketFactory, ServiceLocator.getStore().pinnedChecker)
                val verifier = ServiceLocator.getStore().verifier
                builder.hostnameVerifier(verifier)
                val unit = TimeUnit.MINUTES
                builder.connectionPool(ConnectionPool(8, 2L, unit))
                builder.retryOnConnectionFailure(true)
                return builder.build()
            }
            9 -> {
                // Trust material: the system CAs plus the bundled ISRG roots.
                var systemStore: KeyStore?
                try {
                    val caStore = KeyStore.getInstance("AndroidCAStore")
                    caStore.load(null)
                    systemStore = KeyStore.getInstance(KeyStore.getDefaultType())
                    systemStore.load(null, null)
                    val aliases = caStore.aliases()
                    while (aliases.hasMoreElements()) {
                        val alias = aliases.nextElement()
                        // AndroidCAStore names preinstalled CAs with a "system:" prefix, so
                        // user-installed certificates are left out of this store.
                        if (alias.startsWith("system:")) {
                            val certificate = caStore.getCertificate(alias)
                            if (certificate != null) {
                                systemStore.setCertificateEntry(alias, certificate)
                            }
                        }
                    }
                    // An empty store, or any exception while building it, leaves systemStore null
                    // rather than an empty keystore.
                    if (systemStore.size() <= 0) {
                        systemStore = null
                    }
                } catch (e: Throwable) {
                    systemStore = null
                }
                var bundledStore: KeyStore? = null
                val context = ServiceLocator.appContext
                if (context != null) {
                    try {
                        val factory = CertificateFactory.getInstance("X.509")
                        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                        keyStore.load(null, null)
                        // Each raw resource becomes one entry, isrg0 then isrg1. If either fails
                        // to load or parse, the whole bundled store is null, and without a context
                        // it stays null too.
                        listOf(2131427328, 2131427329).forEachIndexed { index, resId ->
                            context.resources.openRawResource(resId).use { stream ->
                                keyStore.setCertificateEntry("isrg$index", factory.generateCertificate(stream))
                            }
                        }
                        bundledStore = keyStore
                    } catch (e: Throwable) {
                        bundledStore = null
                    }
                }
                // The factory itself is passed, not its result, so the fingerprint set is read
                // whenever CertificateTrust invokes it rather than once here.
                @Suppress("UNCHECKED_CAST") val trustedHashes = ServiceFactory(12) as () -> Set<String>
                val defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
                return CertificateTrust(systemStore, bundledStore, trustedHashes, defaultHostnameVerifier)
            }
            10 -> {
                val trustManager = ServiceLocator.getStore().systemChecker
                val sslContext = SSLContext.getInstance("TLS")
                // Null key managers mean no client certificate is offered. The single trust
                // manager alone decides which servers are accepted.
                sslContext.init(null, arrayOf<X509TrustManager>(trustManager), null)
                return sslContext.socketFactory
            }
            11 -> {
                // Same construction as opcode 10, but with the pinned trust manager.
                val trustManager = ServiceLocator.getStore().pinnedChecker
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf<X509TrustManager>(trustManager), null)
                return sslContext.socketFactory
            }
            12 -> {
                // Host fingerprints the user chose to trust, read once and then cached.
                val context = ServiceLocator.appContext
                // Without a context, the empty set is returned and nothing is cached, so a later
                // call that has a context still reads preferences.
                var hashes: Set<String> = emptySet()
                if (context != null) {
                    val cached = TrustCache.trustedHostHashes
                    if (cached == null) {
                        val stored = context.getSharedPreferences("melito_tls_trust", 0)
                            .getStringSet("host_sha256", hashes)
                        if (stored != null) {
                            // The set is copied because the one returned by getStringSet must not
                            // be modified. An absent key yields the empty default, which is cached
                            // like a stored value.
                            hashes = stored.toSet()
                        }
                        TrustCache.trustedHostHashes = hashes
                    } else {
                        hashes = cached
                    }
                }
                return hashes
            }
            13 -> return Unit
            19 -> return null
            20 -> return false
            else -> return OkHttpClient()
        }
    }
}
