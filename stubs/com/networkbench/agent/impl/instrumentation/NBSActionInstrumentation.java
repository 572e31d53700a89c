<<<<<<< HEAD
/* Stand-in for the NBS APM agent's action hooks (vendor agent not served): do nothing. */
=======
/* Stand-in for the APM agent's click and key hooks: records nothing. */
>>>>>>> main
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {

	public static void onClickEventEnter(View view, Object listener) {
	}

	public static void onClickEventExit() {
	}

	public static void onKeyDownAction(int keyCode, String name) {
	}
<<<<<<< HEAD
=======

	public static void onItemClickEnter(View view, int position, Object listener) {
	}

	public static void onItemClickExit() {
	}
>>>>>>> main
}
