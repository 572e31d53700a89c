/*
 * Stand-in for the app's servers, which can't be had here: one small HTTP server on 127.0.0.1.
 * The JVM's proxy setting (http.proxyHost/http.proxyPort) points every host the app calls at it,
 * so it answers by path whatever host a URL names. The interface servlet decrypts the form field
 * requestJson with the app's own Des and dispatches on requestType (and reqBizInfo.serviceName and
 * the first tableInfo name); other paths are routes. Each area of the app keeps its requests and
 * its in-memory state in a class of its own beside this one.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.common.des.Des;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

	/** Answers one decrypted interface request with the plain JSON the app parses. */
	public interface Request {
		Object handle(JSONObject request) throws Exception;
	}

	/** Answers any other path. */
	public interface Route {
		void handle(HttpExchange exchange) throws Exception;
	}

	public static final String INTERFACE = "/gstcinterface/GstcSecureInterfServlet.do";

	private final HttpServer http;
	private final Map<String, Request> requests = new HashMap<>();
	private final Map<String, Route> routes = new LinkedHashMap<>();
	private final Map<Class<?>, Object> areas = new HashMap<>();

	public StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		area(new StartRequests(this));
		area(new LoginRequests(this));
		area(new TabRequests(this));
		area(new CustomerRequests(this));
		area(new RemindRequests(this));
		area(new PageRequests(this));
		area(new OcrRequests(this));
		area(new UbiRequests(this));
		area(new TrainRequests(this));
		area(new AnalyticsRequests(this));
	}

	public static StandInServer start(int port) throws IOException {
		StandInServer server = new StandInServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void area(Object area) {
		areas.put(area.getClass(), area);
	}

	@SuppressWarnings("unchecked")
	public <T> T area(Class<T> type) {
		return (T) areas.get(type);
	}

	/** key: requestType, requestType/serviceName or requestType/serviceName/tableName */
	public void request(String key, Request handler) {
		requests.put(key, handler);
	}

	/** path: a path prefix, the longest that matches wins */
	public void route(String path, Route handler) {
		routes.put(path, handler);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals(INTERFACE)) {
				String form = read(ex.getRequestBody());
				JSONObject request = JSON.parseObject(Des.decryptDES(field(form, "requestJson")));
				send(ex, 200, JSON.toJSONString(dispatch(request)));
				return;
			}
			String best = null;
			for (String prefix : routes.keySet()) {
				if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
					best = prefix;
				}
			}
			if (best == null) {
				send(ex, 404, "no such page: " + path);
			} else {
				routes.get(best).handle(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private Object dispatch(JSONObject request) throws Exception {
		String type = request.getString("requestType");
		Object biz = request.get("reqBizInfo");
		String service = biz instanceof JSONObject ? ((JSONObject) biz).getString("serviceName") : null;
		String table = null;
		if (service != null) {
			JSONObject para = ((JSONObject) biz).getJSONObject("servicePara");
			Object tables = para == null ? null : para.get("tableInfo");
			// a single table may come as an object rather than a list (the home remind counts)
			JSONObject first = tables instanceof JSONObject ? (JSONObject) tables : tables instanceof JSONArray
					&& !((JSONArray) tables).isEmpty() ? ((JSONArray) tables).getJSONObject(0) : null;
			table = first == null ? null : first.getString("name");
		}
		for (String key : new String[] {type + "/" + service + "/" + table, type + "/" + service, type}) {
			Request handler = requests.get(key);
			if (handler != null) {
				return handler.handle(request);
			}
		}
		return failure("unknown request " + type + "/" + service + "/" + table);
	}

	/** The app's success answer: response_code 01 and res_biz_info with gstcservice_code 01. */
	public static JSONObject success(JSONObject resBizInfo) {
		resBizInfo.put("gstcservice_code", "01");
		JSONObject answer = new JSONObject();
		answer.put("response_code", "01");
		answer.put("res_biz_info", resBizInfo);
		return answer;
	}

	/** A refused request: response_code 01 with the server's message under res_biz_info (as message and as error_msg). */
	public static JSONObject refused(String message) {
		JSONObject biz = new JSONObject();
		biz.put("gstcservice_code", "02");
		biz.put("message", message);
		biz.put("error_msg", message);
		JSONObject answer = new JSONObject();
		answer.put("response_code", "01");
		answer.put("res_biz_info", biz);
		answer.put("message", message);
		return answer;
	}

	/** A failed request: response_code 02 with error_msg. */
	public static JSONObject failure(String message) {
		JSONObject answer = new JSONObject();
		answer.put("response_code", "02");
		answer.put("error_msg", message);
		return answer;
	}

	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1; ) {
			buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	public static String field(String form, String name) throws IOException {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	public static void send(HttpExchange ex, int status, String body) throws IOException {
		send(ex, status, body.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A seed file of this folder, parsed. */
	public static Object seed(String name) throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream(name);
		return JSON.parse(read(in));
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stand-in server on 127.0.0.1:" + server.port());
	}
}
