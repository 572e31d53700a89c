/* Stand-in for the NBS APM agent's marker annotation (vendor agent not served): marks a class, does nothing. */
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
