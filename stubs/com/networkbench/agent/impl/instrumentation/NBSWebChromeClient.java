/* Stand-in for the NBS APM agent's web-page monitor hook (vendor agent not served): does nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;

public class NBSWebChromeClient {

	/**
	 * Injects no page monitor.
	 */
	public static void initJSMonitor(WebView view, int progress) {
	}
}
