/* Stand-in for the APM agent's click and key hooks: records nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Every hook is empty; nothing is recorded.
 */
public class NBSActionInstrumentation {

	public static void onClickEventEnter(View view, Object listener) {
	}

	public static void onClickEventExit() {
	}

	public static void onKeyDownAction(int keyCode, String name) {
	}

	public static void onItemClickEnter(View view, int position, Object listener) {
	}

	public static void onItemClickExit() {
	}
}
