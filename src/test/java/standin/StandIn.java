/*
 * Helpers for Robolectric tests of the app against a local StandInServer. server() starts the
 * server once and routes the JVM's HTTP proxy properties to it. offline() breaks that route for
 * one step, until() pumps the main looper while answers come in on worker threads, and next()
 * opens the activity the app launched last. Call server() before offline(): offline() restores the
 * saved proxy port, and System.setProperty rejects the null it would otherwise restore.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/** Test side of the stand-in server: one server a JVM, the proxy setting pointing every host at it. */
public final class StandIn {

	private static StandInServer server;

	private StandIn() {
	}

	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				server = StandInServer.start(0);
			} catch (Exception e) {
				// A start failure fails the test at once as an AssertionError, and the proxy
				// properties stay unset.
				throw new AssertionError(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	/** Runs the step with the servers out of reach (the proxy pointed at a closed port). */
	public static void offline(Runnable step) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "9");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Runs the main looper until the condition holds (the app's HTTP answers arrive on other threads). */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					// fail throws an AssertionError, which is an Error, so the catch below does
					// not wrap it.
					fail("timed out");
				}
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that the running one started last, and prints its name: the screen reached. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + ", started: " + intent);
		}
		System.out.println("screen: " + type.getSimpleName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
