/* Stand-in for the NBS APM agent's tracer (vendor agent not served): does nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

	public static void startTracing(String name) {
	}
}
