/*
 * Robolectric test of a tagging session from start to end. A shake connects the app to the test
 * server's tagging socket, the operator tags the button and the host simulates a click. Once the
 * session closes, the same click is reported to the analytics server. An accelerometer is added to
 * the shadow sensor manager so the shake listener has a sensor to register on. Waits use
 * StandIn.until, except the first socket connection, which is polled with real sleeps.
 */
package com.brarizo.mobile.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.brarizo.mobile.config.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.AnalyticsRequests;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsControlTest {

	/** The app's screen: one button. */
	public static class ShopActivity extends Activity {
		Button buy;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			buy = new Button(this);
			buy.setText("buy");
			// An empty listener still makes the button clickable, so performClick takes the normal
			// click path.
			buy.setOnClickListener(v -> { });
			setContentView(buy);
		}
	}

	/** Shake → tagging host session (screen, tag, simulated click, heartbeats); after it closes, clicks are reported as MarsEvent. */
	@Test
	public void taggingSessionThenClickReport() throws Exception {
		AnalyticsRequests server = StandIn.server().area(AnalyticsRequests.class);
		Configuration config = Configuration.getInstance();
		config.setAppkey("bfd-demo-key");
		config.setMarsConfig("mars.analytics.example");
		// The mars host points at the local port where the test server listens for tagging
		// connections.
		config.setMarsHost("127.0.0.1:" + server.taggingPort());
		Application app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);

		// the caller's part: tagging on, then a screen
		AnalyticsControl control = AnalyticsControl.getInstance();
		control.startMarsConfig(app);
		control.startMars(app);
		control.activityListener(app);
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		// The screen is ready once a sensor listener is registered and the screen's one clickable
		// view, the button, has been collected.
		StandIn.until(() -> !shadowOf(sensors).getListeners().isEmpty() && control.getCurrentCLickViewList().size() == 1);

		// a shake connects to the host (the socket opens before the screen goes out), which accepts the app
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30f, 0f, 9.8f}).build());
		// The connection runs over real sockets, so this loop sleeps in 20 ms steps for up to 10
		// seconds until the server sees a phone.
		for (long end = System.currentTimeMillis() + 10000; server.phones.isEmpty() && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
		}
		StandIn.until(() -> control.isConnect);
		AnalyticsRequests.Phone phone = server.phone("bfd-demo-key");
		assertEquals("ShopActivity", phone.info.getString("cur_class_name"));
		String buyId = phone.info.getJSONArray("element_list").getJSONObject(0).getString("element_id");
		// The element id the server received must match the one the app assigned to the button.
		assertEquals(control.getCurrentCLickViewList().get(0).element_id, buyId);

		// the operator tags the button: the app fetches the configuration; a click is simulated on the host
		server.tag("bfd-demo-key", buyId, "buy");
		StandIn.until(() -> control.currentConfigViews.size() == 1);
		shop.buy.performClick();
		// The simulated click must arrive exactly once, and at least one heartbeat must have been
		// sent.
		StandIn.until(() -> phone.count("simulate_click") == 1 && phone.count("heart_beat") > 0);

		// the operator closes the session: a click now goes to the analytics server
		server.close("bfd-demo-key");
		StandIn.until(() -> !control.isConnect);
		shop.buy.performClick();
		StandIn.until(() -> {
			for (JSONObject action : server.actions) {
				if ("MarsEvent".equals(action.getString("method"))) {
					// The first MarsEvent found must carry the tag name given by the operator and
					// the button's element id.
					assertEquals("buy", action.getJSONObject("params").getString("name"));
					return buyId.equals(action.getJSONObject("params").getString("element_id"));
				}
			}
			return false;
		});
		// After the close, the server must hold no connected phone.
		assertTrue(server.phones.isEmpty());
	}
}
