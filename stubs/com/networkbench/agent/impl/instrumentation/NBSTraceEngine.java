/* Stand-in for the APM agent's tracer: records nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

	/**
	 * Starts no trace here.
	 */
	public static void startTracing(String name) {
	}
}
