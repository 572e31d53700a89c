/*
 * Static helpers for connectivity checks and HTTP calls through the legacy Apache HttpClient on
 * Android, plus helpers that read the installed app version. The process methods build an HttpGet
 * or HttpPost with headers and a body, then hand it to executeRequest. executeRequest builds a new
 * client for each call via getThreadSafeClient, which registers plain http and an https factory
 * built around a certificate bundled in the app assets. Failures are caught and stored in the
 * returned HTTPRequestResult, so callers check for an exception as well as the status code.
 */
package com.zalveria.telematics.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;

import com.zalveria.ubi.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.UnsupportedCharsetException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HTTPUtils
{
	/**
	 * Tag passed to every ExternalLogger call so that messages from these helpers can be grouped.
	 */
	private final static String logTag = HTTPUtils.class.getSimpleName();
	
	/**
	 * Charset name shared by the JSON body, the compressed body and convertStreamToString, so text
	 * is encoded and decoded the same way in both directions.
	 */
	public final static String ENCODING_UTF8 = "UTF-8";
	
	// Global HTTP Status Values
	public final static int NO_INTERNET_CONNECTION = 98304; // Custom
	
	/**
	 * Returns true if a HTTP request can be completed
	 */
	public static boolean isHTTPConnectionPossible(Context context, boolean wiFiOnly)
	{
		// A null context is rejected at the start because the connectivity service is read from
		// it.
		if (context == null)
		{
			throw new IllegalArgumentException("Null Context Used");
		}
		
	    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    boolean isMobileConnected = false;

	    // With wiFiOnly set, the active network is never checked, so only the explicit Wi-Fi
	    // lookup below can make the result true.
	    if (!wiFiOnly)
	    {
	    	if (connectivityManager != null) 
	    	{
	    		// The active network can be of any type, so despite the variable name a connected
	    		// active Wi-Fi network also sets isMobileConnected.
	    		NetworkInfo mobileNetInfo = connectivityManager.getActiveNetworkInfo();
	    		if (mobileNetInfo != null) 
	    		{ 
	    			isMobileConnected = mobileNetInfo.isAvailable() && mobileNetInfo.isConnected();
	    		}
	    	}
	    }
	    
	    boolean isWifiConnected = false;
	    // Wi-Fi is checked separately from the active network, so a connected Wi-Fi network that
	    // is not the active one still counts.
	    NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    
	    if (wifiNetInfo != null)
	    {
	    	isWifiConnected = wifiNetInfo.isAvailable() && wifiNetInfo.isConnected();
	    }

	    // True if either check passed; for example, wiFiOnly=false with only mobile data connected
	    // gives false || true = true.
	    return isWifiConnected || isMobileConnected;
	}

	/**
	* Returns true if the connection uses WIFI as opposed to 3G
	*/
	public static boolean isOnWifi(Context context)
	{
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfoWIFI = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Reports only whether the TYPE_WIFI network is connected and does not look at
		// availability, unlike isHTTPConnectionPossible.
		return networkInfoWIFI.isConnected();
	}
	
	// -------------------------------------------------------------------------------------------------------------------------------------
	// GENERIC HTTP PROCESSING METHODS
	// -------------------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Sends the JSON body as a HTTP POST request and returns the request result
	 */
	public static HTTPRequestResult processJSONRequest(Context context, String url, boolean sendCompressed, boolean returnCompressed, HTTPAuthenticator authenticator, String objectString, String language, int appId)
	{
		// Unlike the other process methods, this one also rejects empty or whitespace-only URLs,
		// not just null.
		if (StringUtils.isNullOrWhiteSpace(url))
		{
			throw new IllegalArgumentException("Null or White Space URL");
		}

		HttpPost postRequest = new HttpPost(url);
		HTTPRequestResult requestResult = new HTTPRequestResult();
		
		postRequest.addHeader("AppId", String.valueOf(appId));
		// When the language_id resource equals 1, the v-language header gets a fixed value and the
		// language argument is ignored.
		if(context.getResources().getInteger(R.integer.language_id) == 1)
		{
			postRequest.addHeader("v-language", "zh-Hans");
		}
		else
		{
			postRequest.addHeader("v-language", language);
		}
		postRequest.addHeader("SDK-Version", context.getResources().getString(R.string.sdk_version));
		postRequest.addHeader("AppVersion", getAppVersionName(context));
		// The User-Agent includes the numeric versionCode, while the AppVersion header above
		// carries the versionName.
		postRequest.addHeader("User-Agent", "GoodDriver/" + HTTPUtils.getAppVersionCode(context) + " (android: " + Build.VERSION.RELEASE + ";Scale/1");
		
		if (sendCompressed)
		{
			// With sendCompressed, the body is the byte array produced by
			// StringUtils.createCompressedByteArray from the UTF-8 text, and it is labelled with
			// the "raw" content type instead of JSON.
			postRequest.addHeader("Content-Type", "raw");
			byte[] data = StringUtils.createCompressedByteArray(context, objectString, ENCODING_UTF8);
			postRequest.setEntity(new ByteArrayEntity(data));
		}
		else
		{
			postRequest.addHeader("Content-Type", "application/json");
			try
			{
				postRequest.setEntity(new StringEntity(objectString, ENCODING_UTF8));
			}
			catch (UnsupportedCharsetException e)
			{
				ExternalLogger.e(context, logTag, "Argument Encoding Exception on HTTP Request " + e.toString());
				requestResult.setException(e);
			}
		}
		
		if (authenticator != null)
		{
			// Basic credentials are "name:password" in Base64; for example, "user" and "pass" give
			// "Basic dXNlcjpwYXNz". getBytes() uses the platform default charset.
			String c = authenticator.getUserName() + ":" + authenticator.getPassword();
			// NO_WRAP keeps the encoded value on one line, because a line break inside a header
			// value would corrupt the request.
			postRequest.addHeader("Authorization", "Basic " + Base64.encodeToString(c.getBytes(), Base64.NO_WRAP));
		}
		
		// Perform the request
		requestResult = executeRequest(context, postRequest, returnCompressed, true);
		
		return requestResult;
	}
	
	/**
	 * Returns a request result following a HTTP GET request
	 */
	public static HTTPRequestResult processGETRequest(Context context, String url, boolean returnCompressed)
	{
		if (url == null)
		{
			throw new IllegalArgumentException();
		}
		
		HttpGet getRequest = new HttpGet(url);
		
		// This overload sends no credentials and always passes secure=true to the https socket
		// factory.
		return executeRequest(context, getRequest, returnCompressed, true);
	}
	
	/**
	 * Returns a request result following a HTTP GET request where the authentication 
	 * authenticator used is provided as parameters
	 */
	public static HTTPRequestResult processGETRequest(Context context, String url, boolean returnCompressed, HTTPAuthenticator authenticator, boolean secure)
	{
		if (url == null)
		{
			throw new IllegalArgumentException();
		}
		
		HttpGet getRequest = new HttpGet(url);
		
		// The credentials are built the same way as in processJSONRequest, and the secure flag is
		// passed through unchanged as checkHostNameVerifier.
		if (authenticator != null)
		{
			String c = authenticator.getUserName() + ":" + authenticator.getPassword();
			getRequest.addHeader("Authorization", "Basic " + Base64.encodeToString(c.getBytes(), Base64.NO_WRAP));
		}
		
		return executeRequest(context, getRequest, returnCompressed, secure);
	}
	
	/**
	 * Returns a request result following a HTTP POST request
	 */
	public static HTTPRequestResult processPOSTRequest(Context context, String url, HashMap<String, String> argumentList, boolean returnCompressed)
	{
		if (url == null)
		{
			throw new IllegalArgumentException();
		}
		
		// An empty map is allowed and produces an empty form body; only null is rejected here,
		// even though createPostRequest also handles null.
		if (argumentList == null)
		{
			throw new IllegalArgumentException();
		}
		
		// Perform the request
		HTTPRequestResult requestResult = new HTTPRequestResult();
		
		try
		{
			// Only UnsupportedEncodingException from building the form body is caught here;
			// network failures are already captured inside executeRequest.
			requestResult = executeRequest(context, createPostRequest(url, argumentList), returnCompressed, true);
		}
		catch (UnsupportedEncodingException e)
		{
			// Log the message
			ExternalLogger.e(context, logTag, "Argument Encoding Exception on HTTP Request " + e.toString());
			requestResult.setException(e);
		}
		
		return requestResult;
	}
	
	/**
	 * Executes a GET or a POST request and returns the resulting HTTP status code and
	 * streamed response, or the exception raised while executing it
	 */
	private static HTTPRequestResult executeRequest(Context context, HttpUriRequest request, boolean acceptCompressed, boolean secure)
	{
		if (request == null)
		{
			throw new IllegalArgumentException();
		}
		
		// A new result object is created for each call: the stream and status are set only on
		// success, and the exception is set only on failure.
		HTTPRequestResult requestResult = new HTTPRequestResult();
		
		try
		{
			if (acceptCompressed)
			{
				// This only asks the server for gzip; the stream stored below is passed on exactly
				// as received and is not decompressed here.
				request.addHeader("Accept-Encoding", "gzip");
			}
			
			// Any exception from building the client or its certificate factory, as well as from
			// the call itself, lands in the catch blocks below.
			HttpResponse response = getThreadSafeClient(context, secure).execute(request);
			
			// The response body is handed to the result unread, so the caller is responsible for
			// consuming the stream.
			requestResult.setStream(response.getEntity().getContent());
			requestResult.setStatusCode(response.getStatusLine().getStatusCode());
		}
		catch (ConnectTimeoutException e)
		{
			ExternalLogger.e(context, logTag, "Timeout Exception on HTTP Request " + e.toString());
			requestResult.setException(e);
		}
		catch (ClientProtocolException e)
		{
			// Make a structured message
			ExternalLogger.e(context, logTag, "Protocol Exception on HTTP Request " + e.toString());
			requestResult.setException(e);
		}
		catch (IOException e)
		{
			// Make a structured message
			ExternalLogger.e(context, logTag, "IO Exception on HTTP Request " + e.toString());
			requestResult.setException(e);
		}
		catch (Exception e)
		{
			// Make a structured message
			ExternalLogger.e(context, logTag, "Exception on HTTP Request " + e.toString());
			requestResult.setException(e);
		}
		
		return requestResult;
	}
	
	public static SocketFactory getSocketFactory(Context context, boolean checkHostNameVerifier) throws Exception
    {
        // The trusted certificate comes from the app asset "certification.cer" and is parsed as
        // X.509.
        final InputStream inputStream = context.getAssets().open("certification.cer");
        final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        final Certificate trusted = certificateFactory.generateCertificate(inputStream);
        final KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");

        // Loading with null arguments initialises an empty in-memory keystore; without this,
        // setCertificateEntry throws because the keystore is not initialised.
        keyStore.load(null, null);

        // The single bundled certificate is stored under the alias "trust" and passed to
        // MySSLSocketFactory together with the checkHostNameVerifier flag.
        keyStore.setCertificateEntry("trust", trusted);

        SSLSocketFactory sf = MySSLSocketFactory.getInstance().get(context, keyStore, checkHostNameVerifier);
        sf.setHostnameVerifier(new X509HostnameVerifier()
        {
        	@Override
            public boolean verify(String hostname, SSLSession session)
            {
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify("localhost", session);
            }

            @Override
            public void verify(String host, SSLSocket ssl) throws IOException
            {

            }

            @Override
            public void verify(String host, X509Certificate cert) throws SSLException
            {

            }

            @Override
            public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException
            {

            }
        });

        // The caller registers this factory for the https scheme on port 443.
        return sf;
    }
	
	public static DefaultHttpClient getThreadSafeClient(Context context, boolean secure) throws Exception
	{
		DefaultHttpClient client = null;
		
        HttpParams params = new BasicHttpParams();
        // Both the connect timeout and the socket read timeout are 20 * 1000 = 20000 ms, so a
        // stalled server fails after about 20 seconds in either phase.
        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
	    HttpConnectionParams.setSoTimeout(params, 20 * 1000);
	    // TCP_NODELAY sends small request packets immediately instead of batching them.
	    HttpConnectionParams.setTcpNoDelay(params, true);
	    
	    SchemeRegistry schemeRegistry = new SchemeRegistry();
	    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// The https factory is rebuilt on every call, which reopens the certificate asset each
		// time; if it fails, the exception propagates to the caller.
		schemeRegistry.register(new Scheme("https", getSocketFactory(context, secure), 443));
	    
	    // The thread-safe manager allows the returned client to be shared across threads, but each
	    // call to this method creates a separate manager and connection pool.
	    ThreadSafeClientConnManager m = new ThreadSafeClientConnManager(params, schemeRegistry);
	    client = new DefaultHttpClient(m, params);
	    
	    return client;
	}
	
	/**
	 * Creates and returns a HTTPPost object with the URL and arguments specified
	 */
	private static HttpPost createPostRequest(String url, HashMap<String, String> argumentList) throws UnsupportedEncodingException
	{
		HttpPost request = new HttpPost(url);
		
		if (argumentList != null)
		{
			// Entries come from a HashMap, so the order of fields in the form body is unspecified;
			// for example, {"a": "1 2"} is encoded as a=1+2.
			List<NameValuePair> arguments = new ArrayList<NameValuePair>(argumentList.size());
			
			// Add all of the arguments to the request
			Set<Map.Entry<String, String>> argumentSet = argumentList.entrySet();
			Iterator<Map.Entry<String, String>> iterator = argumentSet.iterator();
	
			while (iterator.hasNext()) 
			{
				Map.Entry<String, String> entry1 = (Map.Entry<String, String>) iterator.next();
				arguments.add(new BasicNameValuePair(entry1.getKey(), entry1.getValue()));
			}
			
			request.setEntity(new UrlEncodedFormEntity(arguments));
		}
		
		return request;
	}
	
	public static String getUrlContents(String theUrl)
    {
        // Any failure to open or read the URL is swallowed, so the caller gets an empty string
        // instead of an exception.
        String out = "";
        try
        {
            // create a url object
            URL url = new URL(theUrl);
 
            // create a urlconnection object
            URLConnection urlConnection = url.openConnection();
 
            // read the whole response body as a string
            out = convertStreamToString(urlConnection.getInputStream());
 
        }
        catch (Exception e)
        {
        }
        
        return out;
    }
	    
    public static String convertStreamToString(InputStream is) throws UnsupportedEncodingException 
    {
        // create input stream buffer
    	BufferedReader r1 = new BufferedReader(new InputStreamReader(is, ENCODING_UTF8));
        StringBuilder total = new StringBuilder();
        String line;

        try 
        {
            // readLine drops line terminators and none are added back, so a body of "a\nb" comes
            // back as "ab".
            while ((line = r1.readLine()) != null) 
            {
                total.append(line);
            }
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        } 
        finally
        {
            try 
            {
                // The stream is always closed in the finally block, even after a read error, so
                // the caller must not reuse it afterwards.
                is.close();
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }
        
        // If a read error occurs partway through, only the lines read before it are returned.
        return (total.toString());            
    }
    
		/**
		 *  Retrieves the name and code of the app version currently installed
		 */
		public static String getCurrentAppVersion(Context context)
		{
			String versionNameAndCode = "";
			PackageManager packageManager = context.getPackageManager();
	        try 
	        {
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				// Joins the version name and code with a dot; for example, versionName "1.4" and
				// versionCode 12 give "1.4.12". The result is an empty string if the package
				// lookup fails.
				versionNameAndCode = packageInfo.versionName + "." + packageInfo.versionCode;
			} 
	        catch (PackageManager.NameNotFoundException e) 
	        {
				ExternalLogger.ex(context, logTag, "Unable to get version name", e);
			}
			
			return versionNameAndCode;
		}
		
		public static String getAppVersionName(Context context)
		{
			// The default empty string is returned when the package lookup fails, so the
			// AppVersion header can end up empty.
			String versionName = "";
			PackageManager packageManager = context.getPackageManager();
			
	        try 
	        {
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			} 
	        catch (PackageManager.NameNotFoundException e) 
	        {
				ExternalLogger.ex(context, logTag, "Unable to get version name", e);
			}
			
			return versionName;
		}
		
		public static int getAppVersionCode(Context context)
		{
			// The default of 0 is returned when the lookup fails, and it then appears in the
			// User-Agent built by processJSONRequest.
			int versionCode = 0;
			PackageManager packageManager = context.getPackageManager();
			
	        try 
	        {
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
				versionCode = packageInfo.versionCode;
			} 
	        catch (PackageManager.NameNotFoundException e) 
	        {
				ExternalLogger.ex(context, logTag, "Unable to get version code", e);
			}
			
			return versionCode;
		}
		
}
