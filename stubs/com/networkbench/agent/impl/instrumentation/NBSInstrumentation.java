/* Stand-in for the NBS APM agent's connection hook (vendor agent not served): hands the connection back unchanged. */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {

	/**
	 * Returns it unwrapped; nothing measured.
	 */
	public static URLConnection openConnection(URLConnection connection) {
		return connection;
	}
}
