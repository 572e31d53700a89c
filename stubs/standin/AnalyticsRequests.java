/* Stand-in server, analytics recommendation and event endpoints, tagging host. */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The analytics server: signed POSTs of user actions (/2.0/multi, or the probes path of another
 * host), recommendations ranked from those actions (/rec) and the tagged-event configuration
 * (/app/mars/marsconfig/). The tagging host: a TCP server on 127.0.0.1 reading the phone's JSON
 * messages, each ended by a NUL, and answering them; the operator's side (tag, close) is called
 * by tests.
 */
public class AnalyticsRequests {

	/** Every action posted, with the appkey and gid of its request. */
	public final List<JSONObject> actions = new CopyOnWriteArrayList<>();
	/** Phones connected to the tagging host; an accepted one has its info. */
	public final List<Phone> phones = new CopyOnWriteArrayList<>();
	private final List<String> apps;
	private final Map<String, List<JSONObject>> events = new ConcurrentHashMap<>();
	private final ServerSocket host;
	private int rids;

	AnalyticsRequests(StandInServer server) throws IOException {
		apps = ((JSONObject) StandInServer.seed("analytics.json")).getJSONArray("apps").toJavaList(String.class);
		server.route("/2.0/multi", this::actions);
		server.route("/probes/2.0/multiInput/UserAction", this::actions);
		server.route("/rec", this::recommend);
		server.route("/app/mars/marsconfig/", this::config);
		host = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::accept, "tagging-host");
		accept.setDaemon(true);
		accept.start();
	}

	public int taggingPort() {
		return host.getLocalPort();
	}

	/** The request of a POST signed MD5(body + the two secret parts) for a known app, else null (403 sent). */
	private JSONObject signed(HttpExchange ex) throws Exception {
		String body = StandInServer.read(ex.getRequestBody());
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update((body + "FIRST_PART_SECRET" + "SECOND_PART_SECRET").getBytes(StandardCharsets.UTF_8));
		String sign = String.format("%032x", new BigInteger(1, md.digest()));
		JSONObject request = sign.equals(ex.getRequestHeaders().getFirst("Authorization")) ? JSON.parseObject(body) : null;
		if (request == null || !apps.contains(request.getString("appkey"))) {
			StandInServer.send(ex, 403, "{\"code\":403}");
			return null;
		}
		return request;
	}

	private void actions(HttpExchange ex) throws Exception {
		JSONObject request = signed(ex);
		if (request == null) {
			return;
		}
		for (Object item : request.getJSONArray("actions")) {
			JSONObject action = (JSONObject) item;
			action.put("appkey", request.getString("appkey"));
			action.put("gid", request.getString("gid"));
			actions.add(action);
		}
		StandInServer.send(ex, 200, "{\"code\":0}");
	}

	/** Items (params.iid) ranked by how many of the app's actions name them. */
	private void recommend(HttpExchange ex) throws Exception {
		JSONObject request = signed(ex);
		if (request == null) {
			return;
		}
		Map<String, Integer> counts = new HashMap<>();
		for (JSONObject action : actions) {
			JSONObject params = action.getJSONObject("params");
			String iid = params == null ? null : params.getString("iid");
			if (iid != null && request.getString("appkey").equals(action.getString("appkey"))) {
				counts.merge(iid, 1, Integer::sum);
			}
		}
		List<String> items = new ArrayList<>(counts.keySet());
		items.sort((a, b) -> counts.get(b) - counts.get(a));
		JSONArray data = new JSONArray();
		for (String iid : items) {
			JSONObject item = new JSONObject();
			item.put("iid", iid);
			item.put("count", counts.get(iid));
			data.add(item);
		}
		JSONObject answer = new JSONObject();
		synchronized (this) {
			answer.put("rid", request.getString("bid") + "-" + (++rids));
		}
		answer.put("data", data);
		StandInServer.send(ex, 200, answer.toJSONString());
	}

	private void config(HttpExchange ex) throws Exception {
		String appkey = StandInServer.field(String.valueOf(ex.getRequestURI().getRawQuery()), "appkey");
		JSONObject answer = new JSONObject();
		answer.put("events", events.getOrDefault(String.valueOf(appkey), new ArrayList<>()));
		StandInServer.send(ex, 200, answer.toJSONString());
	}

	/** A phone connected to the tagging host. */
	public static class Phone {
		private final Socket socket;
		/** data of its first phone_connection (appkey, os, device, app version) */
		public volatile JSONObject info;
		/** data of its latest phone_connection (screen, elements) */
		public volatile JSONObject screen;
		public final List<JSONObject> messages = new CopyOnWriteArrayList<>();

		Phone(Socket socket) {
			this.socket = socket;
		}

		public int count(String method) {
			int n = 0;
			for (JSONObject message : messages) {
				n += method.equals(message.getString("method")) ? 1 : 0;
			}
			return n;
		}

		synchronized void send(String method, JSONObject data) throws IOException {
			JSONObject message = new JSONObject();
			message.put("method", method);
			message.put("timestamp", System.currentTimeMillis());
			message.put("data", data == null ? new JSONObject() : data);
			OutputStream out = socket.getOutputStream();
			out.write(message.toJSONString().getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	private void accept() {
		while (true) {
			try {
				Phone phone = new Phone(host.accept());
				new Thread(() -> serve(phone), "tagging-phone").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Phone phone) {
		phones.add(phone);
		try {
			InputStream in = new BufferedInputStream(phone.socket.getInputStream());
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1; ) {
				if (b != 0) {
					message.write(b);
				} else {
					handle(phone, JSON.parseObject(new String(message.toByteArray(), StandardCharsets.UTF_8)));
					message.reset();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			phones.remove(phone);
			try {
				phone.socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** First phone_connection: accepted for a known app key, else denied. A click is acknowledged with code 0 if tagged. */
	private void handle(Phone phone, JSONObject message) throws IOException {
		phone.messages.add(message);
		String method = message.getString("method");
		JSONObject data = message.getJSONObject("data");
		if ("phone_connection".equals(method)) {
			if (phone.info == null) {
				if (!apps.contains(data.getString("appkey"))) {
					phone.send("deny_connection", null);
					return;
				}
				phone.info = data;
				phone.send("accept_connection", null);
			}
			phone.screen = data;
		} else if ("simulate_click".equals(method) && phone.info != null) {
			boolean tagged = false;
			for (JSONObject event : events.getOrDefault(phone.info.getString("appkey"), new ArrayList<>())) {
				tagged |= event.getString("id").equals(data.getString("element_id"));
			}
			JSONObject answer = new JSONObject();
			answer.put("code", tagged ? 0 : 1);
			phone.send("response", answer);
		}
	}

	/** The accepted phone of an app, or null. */
	public Phone phone(String appkey) {
		for (Phone phone : phones) {
			if (phone.info != null && appkey.equals(phone.info.getString("appkey"))) {
				return phone;
			}
		}
		return null;
	}

	/** The operator tags an element of the app's current screen as event name; the app's phones are told to fetch the configuration. */
	public void tag(String appkey, String elementId, String name) throws IOException {
		Phone phone = phone(appkey);
		for (Object item : phone.screen.getJSONArray("element_list")) {
			JSONObject element = (JSONObject) item;
			if (elementId.equals(element.getString("element_id"))) {
				JSONObject event = new JSONObject();
				event.put("id", elementId);
				event.put("name", name);
				event.put("path", element.getString("element_path"));
				event.put("pk", appkey);
				event.put("cur_class_name", phone.screen.getString("cur_class_name"));
				event.put("app_version", Objects.toString(phone.info.getString("app_version"), ""));
				event.put("take_effect", true);
				events.computeIfAbsent(appkey, k -> new CopyOnWriteArrayList<>()).add(event);
			}
		}
		phone.send("configuration", null);
	}

	/** The operator ends the app's tagging session. */
	public void close(String appkey) throws IOException {
		phone(appkey).send("close", null);
	}
}
