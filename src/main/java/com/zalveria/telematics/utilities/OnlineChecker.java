/*
 * Opens a plain TCP connection to the host and port of the service base URL, then closes it at
 * once. No request is sent, so success only shows that the port accepts connections.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Checks that the web services' host can be reached, not only that a network is up.
 */
public class OnlineChecker
{
    private final static String logTag = OnlineChecker.class.getSimpleName();

    public boolean isOnline(Context context)
    {
        Socket socket = new Socket();
        try
        {
            URL url = new URL(ResourceUtils.getServiceBaseUrl(context));
            // getPort returns -1 when the URL names no port; the scheme's default then applies,
            // 443 for https or 80 for http.
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            // Waits at most 5000 ms. A timeout, a refused connection, an unknown host or a
            // malformed URL all end in the catch and give false.
            socket.connect(new InetSocketAddress(url.getHost(), port), 5000);
            return true;
        }
        catch (Exception e)
        {
            ExternalLogger.w(context, logTag, "Service host not reachable " + e.toString());
            return false;
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch (Exception e)
            {
                // ignore
            }
        }
    }
}
