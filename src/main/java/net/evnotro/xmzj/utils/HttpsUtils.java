/*
 * Builds the TLS settings for HTTPS clients: an SSLSocketFactory and the X509TrustManager it uses,
 * returned together so a client can be given both.
 */
package net.evnotro.xmzj.utils;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * TLS with the platform's default trust manager.
     */
    public static SSLParams getSslSocketFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default certificate store.
            factory.init((KeyStore) null);
            SSLParams params = new SSLParams();
            // Takes the first trust manager, which must be an X509TrustManager or the cast fails.
            params.trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{params.trustManager}, null);
            params.sSLSocketFactory = sslContext.getSocketFactory();
            return params;
        } catch (Exception e) {
            // Turns any setup failure into an unchecked exception, so callers need no checked
            // handling.
            throw new IllegalStateException(e);
        }
    }
}
