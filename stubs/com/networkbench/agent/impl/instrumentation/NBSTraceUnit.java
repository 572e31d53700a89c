/* Stand-in for the NBS APM agent's trace record (vendor agent not served). */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
