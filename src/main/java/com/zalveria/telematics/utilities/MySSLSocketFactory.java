/*
 * A lazily created singleton with no state of its own. Each get call builds a new socket factory
 * over the given trust store, and the flag chooses the implementation.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Hands out the socket factory for the pinned certificate: the checked one (subject, issuer,
 * expiry and public key of the server's certificate) or the one trusting the key store as is.
 */
public class MySSLSocketFactory
{
    private static MySSLSocketFactory instance;

    private MySSLSocketFactory()
    {

    }

    /**
     * synchronized stops two first callers from each creating an instance.
     */
    public static synchronized MySSLSocketFactory getInstance()
    {
        if (instance == null)
        {
            instance = new MySSLSocketFactory();
        }
        return instance;
    }

    public SSLSocketFactory get(Context context, KeyStore truststore, boolean checkHostNameVerifier) throws Exception
    {
        // true selects SSLSocketFactoryImpl and false selects SSLSocketFactoryUnCheckedImpl.
        // Either constructor may throw, and get passes the exception on.
        if (checkHostNameVerifier)
        {
            return new SSLSocketFactoryImpl(context, truststore);
        }
        return new SSLSocketFactoryUnCheckedImpl(context, truststore);
    }
}
