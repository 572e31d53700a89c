<<<<<<< HEAD
/* Stand-in for the NBS APM agent's activity hooks (vendor agent not served): do nothing. */
=======
/* Stand-in for the APM agent's activity lifecycle hooks: records nothing. */
>>>>>>> main
package com.networkbench.agent.impl.instrumentation;

public class NBSAppInstrumentation {

	public static void activityCreateEndIns() {
	}

<<<<<<< HEAD
	public static void activityRestartBeginIns(String name) {
	}

	public static void activityRestartEndIns() {
	}

=======
>>>>>>> main
	public static void activityResumeBeginIns(String name) {
	}

	public static void activityResumeEndIns() {
	}

<<<<<<< HEAD
=======
	public static void activityRestartBeginIns(String name) {
	}

	public static void activityRestartEndIns() {
	}

>>>>>>> main
	public static void activityStartEndIns() {
	}
}
