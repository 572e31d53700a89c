/*
 * Sends HTTP and HTTPS requests for the app and returns the response body as a string, or null
 * when a request fails. Each request method builds the URL from host, optional port and path, and
 * opens an instrumented connection. For POST it encodes the body according to
 * Configuration.getEnc(), signs the encoded bytes into an Authorization header, writes them and
 * reads the reply through getResponse. Static strings keep the last response and, for plain HTTP,
 * the last exchange. The static synchronized methods all lock the class, so they run one at a
 * time. The context-and-asset HTTPS variant trusts one bundled certificate and falls back to the
 * simpler HTTPS method when no asset name is given.
 */
package com.brarizo.mobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.brarizo.mobile.config.Configuration;
import com.mob.mobapm.instrumentation.MobInstrumented;
import com.mob.mobapm.proxy.URLConnectionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

@MobInstrumented
@NBSInstrumented
public class HttpUtils {

    /**
     * Holds the JSON of the last plain-HTTP POST's response headers, then a newline, then the
     * request body as the caller passed it before encoding; only httpRequest writes it.
     */
    public static String httpRequestString;
    /**
     * The last plain-HTTP POST exchange: httpRequestString, a newline, then responseString. This
     * is the text broadcast when BROAD_CAST is set.
     */
    public static String requestResponseString;
    public static String httpsResponseString;
    /**
     * Overwritten by getResponse with every body it reads, success or error, from any request
     * method. It is left unchanged when the stream is null or reading fails.
     */
    public static String responseString;

    /**
     * When true, httpRequest sends requestResponseString in a local broadcast after each POST.
     */
    public static boolean BROAD_CAST = false;
    /**
     * Chooses how the context-free httpsRequest initialises its SSLContext. True passes the
     * default TrustManagerFactory's trust managers; false passes the KeyManagerFactory's key
     * managers and no trust managers.
     */
    public static boolean TRUST_ALL_CERT;
    private Context context;

    /**
     * These two constants are passed to EncUtils.md5 together with the body when building the
     * Authorization signature.
     */
    private static final String FIRST_PART = "FIRST_PART_SECRET";
    private static final String SECOND_PART = "SECOND_PART_SECRET";

    /**
     * Passed to EncUtils for modes 1 and 3 and the default mode, so set it before any POST that
     * uses those modes.
     */
    public static String desKey = "";

    /**
     * Compresses data with GZIP into an in-memory buffer. finish() writes the trailer and close()
     * flushes the buffered layer, so out holds the complete stream when toByteArray runs. Closing
     * a ByteArrayOutputStream keeps its bytes. If writing throws, the exception is dropped and
     * whatever bytes reached out are returned.
     */
    @SuppressLint("NewApi")
    private static byte[] getGZIPData(byte[] data) {
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            gzip = new GZIPOutputStream(new BufferedOutputStream(out));

            gzip.write(data);
            gzip.finish();
            gzip.flush();
        } catch (Exception e) {
        } finally {
            try {
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return out.toByteArray();
    }

    /**
     * Reads the whole stream in 1024-byte chunks into a growable buffer, closes the stream, and
     * decodes the bytes with the platform default charset. As a side effect it stores the same
     * text in responseString. A null stream returns null without touching responseString. A read
     * failure is printed and also returns null.
     */
    private static String getResponse(InputStream in) {
        String response = null;
        ByteArrayOutputStream out = null;

        if (in != null) {
            try {
                out = new ByteArrayOutputStream(4096);
                byte[] temp = new byte[1024];
                int size;
                while ((size = in.read(temp)) != -1) {
                    out.write(temp, 0, size);
                }
                in.close();

                HttpUtils.responseString = new String(out.toByteArray());

                response = new String(out.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return response;
    }

    /**
     * System.setProperty is JVM-wide, so this affects every later connection in the process, not
     * just the caller's.
     */
    private static void disableConnectionReuseIfNecessary() {
        // keep-alive is turned off only before Froyo
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a request over HTTPS without a pinned certificate and returns the body on success. Any
     * exception, such as a failed handshake or an unreachable host, is printed and yields null.
     */
    public static synchronized String httpsRequest(String baseUrl, String port, String request, byte[] data, String httpMethod, String mEncrypt) {
        HttpsURLConnection uc = null;
        String response = null;
        InputStream in = null;

        try {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

            kmf.init(ks, null);
            SSLContext sslContext = SSLContext.getInstance("TLS");

            String httpRequest;

            if (TRUST_ALL_CERT) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);

                sslContext.init(null, tmf.getTrustManagers(), null);
            } else {
                sslContext.init(kmf.getKeyManagers(), null, null);
            }

            // The empty-string check is null-safe, so a null or an empty port both give scheme +
            // baseUrl + request. For example, baseUrl "host", port "8443" and request "/a" give
            // "host:8443/a" after the scheme.
            if (!"".equals(port) && port != null) {
                httpRequest = "https://" + baseUrl + ":" + port + request;
            } else {
                httpRequest = "https://" + baseUrl + request;
            }
            URL url = new URL(httpRequest);
            uc = (HttpsURLConnection) NBSInstrumentation.openConnection(URLConnectionInstrumentation.openConnection(url.openConnection()));
            uc.setDoInput(true);
            // The 5000 ms limit bounds only connecting. No read timeout is set, so a stalled reply
            // blocks while the class lock is held.
            uc.setConnectTimeout(5000);

            disableConnectionReuseIfNecessary();

            // The socket factory has to be set before the connection opens, or the handshake would
            // not use this context.
            uc.setSSLSocketFactory(sslContext.getSocketFactory());

            if ("POST".equals(httpMethod)) {
                uc.setDoOutput(true);
                uc.setRequestMethod("POST");

                // mEncrypt "REC" sends the body unchanged and omits the mEnc and mDebug headers.
                // Any other value, including null, applies the mode table.
                if (!"REC".equals(mEncrypt)) {

                    // Mode 1 passes data and desKey to EncUtils.desEncCrypto, mode 2 to
                    // base64Crypto, and mode 3 to rsaCrypto with desKey. Mode 4 sends the bytes
                    // unchanged. Any other value, such as 0, is handled as mode 1 and labelled
                    // mEnc=1, so the header always matches the transform used.
                    switch (Configuration.getInstance().getEnc()) {
                        case 1:
                            data = EncUtils.desEncCrypto(data, desKey);
                            uc.setRequestProperty("mEnc", "1");
                            break;
                        case 2:
                            data = EncUtils.base64Crypto(data);
                            uc.setRequestProperty("mEnc", "2");
                            break;
                        case 3:
                            data = EncUtils.rsaCrypto(data, desKey);
                            uc.setRequestProperty("mEnc", "3");
                            break;
                        case 4:
                            uc.setRequestProperty("mEnc", "4");
                            break;
                        default:
                            data = EncUtils.desEncCrypto(data, desKey);
                            uc.setRequestProperty("mEnc", "1");
                            break;
                    }

                    if (Configuration.getInstance().getDebugMode()) {
                        uc.setRequestProperty("mDebug", "1");
                    }
                }

                String httpSign;

                // The signature covers the bytes after encoding, so it matches exactly what is
                // written below. With null data no Authorization header is sent.
                if (data != null) {
                    httpSign = EncUtils.md5(data, FIRST_PART.getBytes(), SECOND_PART.getBytes());
                } else {
                    httpSign = null;
                }

                uc.setRequestProperty("Content-Type", "application/json");
                uc.setRequestProperty("Accept", "application/json");

                if (httpSign != null) {
                    uc.setRequestProperty("Authorization", httpSign);
                }

                // All request properties must be set before connect(); HttpURLConnection rejects
                // changes once connected.
                uc.connect();

                // With null data, write throws NullPointerException, which the outer catch turns
                // into a null result.
                uc.getOutputStream().write(data);
                uc.getOutputStream().flush();
                uc.getOutputStream().close();

                Map<String, List<String>> headerFields = uc.getHeaderFields();
                Map<String, Object> treeMap = new HashMap<String, Object>();
                for (String s : headerFields.keySet()) {
                    treeMap.put(s != null && !s.isEmpty() ? s : "HTTP", headerFields.get(s));
                }
                JSONObject jsonObj = new JSONObject(treeMap);
                NBSJSONObjectInstrumentation.toString(jsonObj);

                // Only status 200 counts as success, so 201 or 204 take the error path and return
                // null unless the host check below matches.
                if (uc.getResponseCode() == 200) {
                    in = uc.getInputStream();
                    response = getResponse(in);
                } else {
                    // 获取错误码
                    in = uc.getErrorStream();
                    // getErrorStream can return null when the server sent no body; getResponse
                    // then returns null.
                    String errorResponse = getResponse(in);
                    BFDLog.e(errorResponse);

                    // Only for this one host is the error body handed back. For every other host,
                    // a non-200 status returns null.
                    if ("stats.vendor.example".equals(baseUrl)) {
                        response = errorResponse;
                    }
                }
            } else {
                // GET sends no body and none of the encoding or signature headers. getInputStream
                // throws for 4xx and 5xx statuses, and the catch turns that into null.
                uc.setRequestMethod("GET");
                in = uc.getInputStream();
                response = getResponse(in);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both cleanups run even after an exception; a failed close is only printed.
            if (uc != null) {
                uc.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Plain-HTTP counterpart of the context-free httpsRequest, with the same encoding, signing and
     * status handling. It also records each POST in the static strings and can broadcast it. The
     * context is used only by LocalBroadcastManager, so it is needed only when BROAD_CAST is true.
     */
    public static synchronized String httpRequest(Context context, String baseUrl, String port, String request, byte[] data, String httpMethod, String mEncrypt) {
        HttpURLConnection uc = null;
        String response = null;
        InputStream in = null;

        try {
            int tag;
            String httpRequest;

            if (!"".equals(port) && port != null) {
                httpRequest = "http://" + baseUrl + ":" + port + request;
            } else {
                httpRequest = "http://" + baseUrl + request;
            }

            URL url = new URL(httpRequest);

            // The body is captured as text before encoding, so httpRequestString records the
            // caller's original payload rather than the encoded bytes. Decoding uses the default
            // charset, and null data gives "".
            String httpDataString = data != null ? new String(data) : "";

            uc = (HttpURLConnection) NBSInstrumentation.openConnection(URLConnectionInstrumentation.openConnection(url.openConnection()));
            uc.setDoInput(true);
            uc.setConnectTimeout(5000);

            disableConnectionReuseIfNecessary();

            if ("POST".equals(httpMethod)) {
                uc.setDoOutput(true);
                uc.setRequestMethod("POST");

                if (!"REC".equals(mEncrypt)) {

                    // Same mode table and headers as in httpsRequest.
                    tag = Configuration.getInstance().getEnc();

                    switch (tag) {
                        case 1:
                            data = EncUtils.desEncCrypto(data, desKey);
                            uc.setRequestProperty("mEnc", "1");
                            break;
                        case 2:
                            data = EncUtils.base64Crypto(data);
                            uc.setRequestProperty("mEnc", "2");
                            break;
                        case 3:
                            data = EncUtils.rsaCrypto(data, desKey);
                            uc.setRequestProperty("mEnc", "3");
                            break;
                        case 4:
                            uc.setRequestProperty("mEnc", "4");
                            break;
                        default:
                            data = EncUtils.desEncCrypto(data, desKey);
                            uc.setRequestProperty("mEnc", "1");
                            break;
                    }

                    if (Configuration.getInstance().getDebugMode()) {
                        uc.setRequestProperty("mDebug", "1");
                    }
                }

                String httpSign;

                if (data != null) {
                    httpSign = EncUtils.md5(data, FIRST_PART.getBytes(), SECOND_PART.getBytes());
                } else {
                    httpSign = null;
                }

                uc.setRequestProperty("Content-Type", "application/json");
                uc.setRequestProperty("Accept", "application/json");

                if (httpSign != null) {
                    uc.setRequestProperty("Authorization", httpSign);
                }

                uc.connect();

                uc.getOutputStream().write(data);
                uc.getOutputStream().flush();
                uc.getOutputStream().close();

                Map<String, List<String>> headerFields = uc.getHeaderFields();

                // the status line has a null key, stored under "HTTP"
                Map<String, Object> treeMap = new HashMap<String, Object>();
                for (String s : headerFields.keySet()) {
                    if (s != null && !s.isEmpty()) {
                        treeMap.put(s, headerFields.get(s));
                    } else {
                        treeMap.put("HTTP", headerFields.get(s));
                    }
                }
                JSONObject jsonObj = new JSONObject(treeMap);

                // These are the response headers, read after the body was written, not the headers
                // that were sent.
                HttpUtils.httpRequestString = NBSJSONObjectInstrumentation.toString(jsonObj) + "\n" + httpDataString;

                if (uc.getResponseCode() == 200) {
                    in = uc.getInputStream();
                    response = getResponse(in);
                } else {
                    // 获取错误码
                    in = uc.getErrorStream();
                    String errorResponse = getResponse(in);
                    BFDLog.e(errorResponse);

                    if ("stats.vendor.example".equals(baseUrl)) {
                        response = errorResponse;
                    }
                }
                // responseString is normally the text getResponse just stored. If the stream was
                // null, it still holds text from an earlier call.
                HttpUtils.requestResponseString = HttpUtils.httpRequestString + "\n" + HttpUtils.responseString;

                // The broadcast happens only for POST and only after the response is read.
                // LocalBroadcastManager delivers within this process only, under the action
                // "BDALocalBroadCastManager" with the text in the "data" extra.
                if (BROAD_CAST) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent("BDALocalBroadCastManager");
                    intent.putExtra("data", HttpUtils.requestResponseString);
                    localBroadcastManager.sendBroadcast(intent);
                }
            } else {
                // GET skips recording and broadcasting, so the static request strings keep the
                // last POST's values.
                uc.setRequestMethod("GET");
                in = uc.getInputStream();
                response = getResponse(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (uc != null) {
                uc.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Returns "" rather than null when context is null, because the assets cannot be opened
     * without it. An empty cats delegates to the context-free httpsRequest. This method is not
     * synchronized itself, so only the delegated path takes the class lock.
     */
    public static String httpsRequest(Context context, String baseUrl, String port, String cats, String request, byte[] data, String httpMethod, String mEncrypt) {
        if (context == null) {
            return "";
        }
        if (BFDUtils.isEmpty(cats)) {
            return httpsRequest(baseUrl, port, request, data, httpMethod, mEncrypt);
        }
        HttpsURLConnection uc = null;
        String response = null;
        InputStream in = null;

        try {
            // trust only the certificate bundled in the assets
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // cats names a file in the app's assets. If the file is missing or does not hold a
            // parsable X.509 certificate, an exception is thrown and the method returns null.
            InputStream caInput = new BufferedInputStream(context.getResources().getAssets().open(cats));
            Certificate ca;
            try {
                // The finally block closes the asset stream even when parsing the certificate
                // fails.
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) creates an empty keystore, which then holds only the bundled
            // certificate under the alias "ca".
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            String httpRequest;

            if (!"".equals(port) && port != null) {
                httpRequest = "https://" + baseUrl + ":" + port + request;
            } else {
                httpRequest = "https://" + baseUrl + request;
            }

            URL url = new URL(httpRequest);
            uc = (HttpsURLConnection) NBSInstrumentation.openConnection(URLConnectionInstrumentation.openConnection(url.openConnection()));
            // Set before connecting, so the handshake uses the context built from the asset
            // certificate.
            uc.setSSLSocketFactory(sslContext.getSocketFactory());

            uc.setDoInput(true);
            uc.setConnectTimeout(5000);

            disableConnectionReuseIfNecessary();

            if ("POST".equals(httpMethod)) {
                uc.setDoOutput(true);
                uc.setRequestMethod("POST");

                if (!"REC".equals(mEncrypt)) {

                    // Same encoding table and headers as the other request methods. Unlike
                    // httpRequest, nothing is recorded in httpRequestString or broadcast.
                    switch (Configuration.getInstance().getEnc()) {
                        case 1:
                            data = EncUtils.desEncCrypto(data, desKey);
                            uc.setRequestProperty("mEnc", "1");
                            break;
                        case 2:
                            data = EncUtils.base64Crypto(data);
                            uc.setRequestProperty("mEnc", "2");
                            break;
                        case 3:
                            data = EncUtils.rsaCrypto(data, desKey);
                            uc.setRequestProperty("mEnc", "3");
                            break;
                        case 4:
                            uc.setRequestProperty("mEnc", "4");
                            break;
                        default:
                            data = EncUtils.desEncCrypto(data, desKey);
                            uc.setRequestProperty("mEnc", "1");
                            break;
                    }

                    if (Configuration.getInstance().getDebugMode()) {
                        uc.setRequestProperty("mDebug", "1");
                    }
                }

                String httpSign;

                if (data != null) {
                    httpSign = EncUtils.md5(data, FIRST_PART.getBytes(), SECOND_PART.getBytes());
                } else {
                    httpSign = null;
                }

                uc.setRequestProperty("Content-Type", "application/json");
                uc.setRequestProperty("Accept", "application/json");

                if (httpSign != null) {
                    uc.setRequestProperty("Authorization", httpSign);
                }

                uc.connect();

                uc.getOutputStream().write(data);
                uc.getOutputStream().flush();
                uc.getOutputStream().close();

                if (uc.getResponseCode() == 200) {
                    in = uc.getInputStream();
                    response = getResponse(in);
                } else {
                    // 获取错误码
                    in = uc.getErrorStream();
                    String errorResponse = getResponse(in);
                    BFDLog.e(errorResponse);

                    if ("stats.vendor.example".equals(baseUrl)) {
                        response = errorResponse;
                    }
                }
            } else {
                // GET sends no body or signature, and a 4xx or 5xx status makes getInputStream
                // throw, which yields null.
                uc.setRequestMethod("GET");
                in = uc.getInputStream();
                response = getResponse(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (uc != null) {
                uc.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Fetches a text resource with GET and returns its lines, each followed by "\n". For example,
     * a reply "a\r\nb" becomes "a\nb\n". An empty serverUrl returns null. Otherwise the result
     * starts as "", and a failure returns whatever lines were read before it. The scheme comes
     * from serverUrl as given, and no timeouts are set.
     */
    public static synchronized String getMarsConfigContent(String serverUrl) {
        String response = null;
        HttpURLConnection url_con = null;
        InputStream urlStream = null;
        if (!BFDUtils.isEmpty(serverUrl)) {
            response = "";
            try {
                url_con = (HttpURLConnection) NBSInstrumentation.openConnection(URLConnectionInstrumentation.openConnection(new URL(serverUrl).openConnection()));
                url_con.setDoInput(true);
                url_con.setDoOutput(true);
                url_con.setUseCaches(false);
                url_con.setRequestMethod("GET");
                urlStream = url_con.getInputStream();
                // The reader decodes with the platform default charset. Only urlStream is closed
                // in finally, which also ends the readers built on it.
                InputStreamReader responseReader = new InputStreamReader(urlStream);
                BufferedReader stringReader = new BufferedReader(responseReader);
                String responseLine = "";
                while ((responseLine = stringReader.readLine()) != null) {
                    response += responseLine + "\n";
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (urlStream != null) {
                    try {
                        urlStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (url_con != null) {
                    url_con.disconnect();
                }
            }
        }
        return response;
    }
}
