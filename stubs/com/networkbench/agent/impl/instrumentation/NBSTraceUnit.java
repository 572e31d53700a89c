/* Stand-in for the APM agent's trace record: the field type its plugin adds to activities. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
