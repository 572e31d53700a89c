/*
 * Provides an Apache HttpClient SSL socket factory backed by a TLS context. The context's trust
 * managers come from the platform's default TrustManagerFactory, initialised with the supplied
 * trust store. Server chains are therefore validated with that store's certificates as anchors,
 * and both createSocket overrides take their sockets from this context. The nested TrustAllManager
 * instead wraps the first X509TrustManager built from the system default trust store and forwards
 * every check to it.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.cert.CertificateException;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryUnCheckedImpl extends SSLSocketFactory {
    private SSLContext sslContext = SSLContext.getInstance("TLS");
    private Context context;

    public SSLSocketFactoryUnCheckedImpl(Context context, KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException, IOException, CertificateException {
        super(truststore);
        this.context = context;
        // getDefaultAlgorithm selects the platform's standard path-validation algorithm, and
        // initialising with truststore makes its certificates the trust anchors.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(truststore);
        // Null key managers mean no client certificate is offered; a null SecureRandom lets the
        // provider choose its own.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * X509TrustManager that forwards every call to the system default manager, so chains are
     * accepted or rejected exactly as the platform would.
     */
    static class TrustAllManager implements X509TrustManager {

        private final X509TrustManager defaultTrustManager;

        public TrustAllManager() {
            X509TrustManager found = null;
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // The cast to KeyStore picks the init(KeyStore) overload; a null store makes the
                // factory load the system's default trusted CAs.
                factory.init((KeyStore) null);
                // A factory can return several managers; the loop takes the first X509 one it
                // finds.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        found = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // Construction throws here rather than leaving a null delegate that would fail later,
            // on the first check call.
            if (found == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            defaultTrustManager = found;
        }

        public void checkClientTrusted(X509Certificate[] cert, String s)
                throws java.security.cert.CertificateException {
            defaultTrustManager.checkClientTrusted(cert, s);
        }

        public void checkServerTrusted(X509Certificate[] cert, String s)
                throws java.security.cert.CertificateException {
            defaultTrustManager.checkServerTrusted(cert, s);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }
}
