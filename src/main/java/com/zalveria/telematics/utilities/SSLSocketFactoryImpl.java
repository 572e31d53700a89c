/*
 * Builds an Apache HttpClient SSL socket factory whose sockets come from a private TLS context
 * with a custom server-certificate check. The constructor first passes the trust store to the
 * superclass. It then installs an anonymous X509TrustManager that matches the server certificate's
 * subject and issuer against two string resources and requires the certificate to be unexpired. It
 * also compares the certificate's public key with the certificate stored under the alias "trust".
 * Both createSocket overrides use that context, so the check applies to layered sockets and plain
 * sockets alike.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;

import com.zalveria.ubi.R;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.security.cert.CertificateException;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryImpl extends SSLSocketFactory {
    /**
     * Runs as a field initialiser before the constructor body, so a missing TLS provider surfaces
     * as the constructor's NoSuchAlgorithmException.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");
    private Context context;

    public SSLSocketFactoryImpl(Context context, KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException, IOException, CertificateException {
        super(truststore);
        // Kept so the trust manager can read the expected subject and issuer strings from
        // resources during each handshake, not once at construction.
        this.context = context;
        TrustManager manager = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws java.security.cert.CertificateException {
            }

            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws java.security.cert.CertificateException {
                // Only the first entry, the server's own certificate, is examined; the rest of the
                // chain is not inspected.
                X509Certificate cert = chain[0];
                if (cert != null) {
                    String subjectName = cert.getSubjectDN().getName();
                    String issuerDN = cert.getIssuerDN().getName();
                    // All three conditions must hold; for example, a matching subject and issuer
                    // with a notAfter date in the past still fails the handshake with
                    // CertificateException.
                    if (subjectName.equals(SSLSocketFactoryImpl.this.context.getString(R.string.certification_subject))
                            && issuerDN.equals(SSLSocketFactoryImpl.this.context.getString(R.string.certification_issuer))
                            && cert.getNotAfter().after(new Date())) {
                        PublicKey publicKey = cert.getPublicKey();
                        try {
                            java.security.cert.Certificate ct = truststore.getCertificate("trust");
                            // Compares public keys rather than whole certificates, so a reissued
                            // certificate that keeps the same key pair still passes.
                            if (!ct.getPublicKey().equals(publicKey)) {
                                throw new java.security.cert.CertificateException();
                            }
                        } catch (KeyStoreException e) {
                            e.printStackTrace();
                        }
                    } else {
                        throw new java.security.cert.CertificateException();
                    }
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };
        // Null key managers and a null SecureRandom leave those to the provider defaults, so only
        // the anonymous manager decides server trust.
        sslContext.init(null, new TrustManager[]{manager}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, such as a tunnel; autoClose controls
        // whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
