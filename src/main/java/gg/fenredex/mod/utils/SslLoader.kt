/*
 * Builds an X509 trust manager from the JVM's default trust store and a TLS context that uses it.
 */
package gg.fenredex.mod.utils

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The JVM's default trust, handed to the shared HTTP client.
 */
object SslLoader {
    /**
     * A null KeyStore makes init fall back to the default certificates, and first() throws if no
     * manager returned is X509.
     */
    val trustManager: X509TrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }
        .trustManagers.filterIsInstance<X509TrustManager>().first()

    val ctx: SSLContext = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }
}
