/* Stand-in for the NBS APM agent's activity hooks (vendor agent not served): do nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSAppInstrumentation {

	public static void activityCreateEndIns() {
	}

	public static void activityRestartBeginIns(String name) {
	}

	public static void activityRestartEndIns() {
	}

	public static void activityResumeBeginIns(String name) {
	}

	public static void activityResumeEndIns() {
	}

	public static void activityStartEndIns() {
	}
}
