/* Stand-in for the NBS APM agent's web-view client (vendor agent not served): a plain WebViewClient. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
