/* Stand-in for the MobTech APM connection hook (vendor agent not served): hands the connection back unchanged. */
package com.mob.mobapm.proxy;

import java.net.URLConnection;

public class URLConnectionInstrumentation {

	/**
	 * Returns it unwrapped; nothing measured.
	 */
	public static URLConnection openConnection(URLConnection connection) {
		return connection;
	}
}
