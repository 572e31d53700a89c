/*
 * Stand-in server, telematics SDK endpoints: HTTPS on its own port on 127.0.0.1 with the key whose
 * certificate the app pins (assets/certification.cer). The SDK's licence check refuses every app
 * (all flags off). Settings and news items are seeded; devices, users, journeys and reports are
 * kept in memory. An upload is decrypted with the key the app builds from assets random1/random2,
 * and the journey is scored from its pulses.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zalveria.telematics.utilities.ResourceUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UbiRequests {

	/** Path of the web services under the server's root. */
	public static final String BASE = "/v3ifc/services";

	static final int OK = 1;
	static final int TOKEN_INVALID = -15;
	static final int MISMATCH_TOKEN = -30;
	static final int JOURNEY_NOT_READY = -35;
	static final int ROLE_FAIL = -80;
	static final int DRIVER_VERIFIED = 5;
	static final int DRIVER_ASSUMED = 10;
	/** Speed limit of the speed score, m/s (120 km/h). */
	static final double SPEED_LIMIT = 33.3;
	/** Change of speed counted as harsh, m/s². */
	static final double HARSH = 3.0;

	private final HttpsServer https;
	private final String baseUrl;
	private final JSONObject settings;
	private final JSONArray newsFeed;
	private final JSONArray roads;

	public final Map<String, JSONObject> devices = new LinkedHashMap<>();
	/** by user token (ut) */
	public final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** by phone journey id; each holds its owner's token under "ut" and its pulses */
	public final Map<Long, JSONObject> journeys = new LinkedHashMap<>();
	public final List<JSONObject> invalidReports = new ArrayList<>();
	/** uploads of other types (documents, incidents, event alerts, logs): file name to bytes */
	public final Map<String, byte[]> files = new LinkedHashMap<>();
	public final List<JSONObject> behaviours = new ArrayList<>();
	private final Map<String, Set<Long>> deletedNews = new LinkedHashMap<>();

	UbiRequests(StandInServer server) throws IOException {
		settings = (JSONObject) StandInServer.seed("ubi_settings.json");
		newsFeed = (JSONArray) StandInServer.seed("ubi_newsfeed.json");
		roads = (JSONArray) StandInServer.seed("ubi_roads.json");

		SSLContext tls;
		KeyStore keyStore;
		try {
			keyStore = KeyStore.getInstance("PKCS12", "SUN");
			keyStore.load(UbiRequests.class.getResourceAsStream("ubi-server.p12"), "standin".toCharArray());
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, "standin".toCharArray());
			// the test runner may install Conscrypt first; the JDK's own TLS then fails to start
			tls = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
			tls.init(keys.getKeyManagers(), null, null);
			// the JDK's TLS sets up its tables on first use: done now, before Conscrypt is installed
			tls.createSSLEngine();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}

		trustCertificate(keyStore);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.setExecutor(Executors.newCachedThreadPool());
		https.createContext("/", this::serve);
		https.start();
		baseUrl = "https://127.0.0.1:" + https.getAddress().getPort() + BASE;
		// the app's setting for the SDK's base URL (ResourceUtils)
		System.setProperty(ResourceUtils.SERVICE_URL_PROPERTY, baseUrl);
	}

	/**
	 * The phone trusts the server's certificate as it trusts a public CA (the upload does not pin
	 * it): a trust store holding it becomes the JVM's default.
	 */
	private static void trustCertificate(KeyStore keyStore) throws IOException {
		try {
			KeyStore trust = KeyStore.getInstance("PKCS12", "SUN");
			trust.load(null, null);
			trust.setCertificateEntry("ubi", keyStore.getCertificate("ubi"));
			File file = File.createTempFile("ubi-trust", ".p12");
			file.deleteOnExit();
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
				trust.store(out, "standin".toCharArray());
			}
			System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
			System.setProperty("javax.net.ssl.trustStorePassword", "standin");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public String baseUrl() {
		return baseUrl;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readBytes(ex.getRequestBody());
			Object answer;
			if (path.equals(BASE + "/upload")) {
				answer = upload(ex, body);
			} else if (path.startsWith(BASE + "/h5")) {
				StandInServer.send(ex, 200, page(user(ex)));
				return;
			} else {
				answer = json(path.substring(BASE.length()), ex, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
			}
			if (answer == null) {
				StandInServer.send(ex, 404, "no such service: " + path);
			} else {
				StandInServer.send(ex, 200, JSON.toJSONString(answer));
			}
		} catch (Exception e) {
			e.printStackTrace();
			StandInServer.send(ex, 500, String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private synchronized Object json(String service, HttpExchange ex, JSONObject request) throws IOException {
		switch (service) {
			case "/device/sdkvalidcheck":
				return validCheck();
			case "/device/update":
				return deviceUpdate(request);
			case "/ubi/activateExtend":
				return activate(request);
		}
		JSONObject user = user(ex);
		if (user == null) {
			return result(TOKEN_INVALID, "Invalid user token");
		}
		String ut = user.getString("ut");
		switch (service) {
			case "/device/getsettings": {
				JSONObject answer = result(OK, null);
				answer.put("settings", settings);
				return answer;
			}
			case "/journey/getSimple":
				return journeysPage(ut, request);
			case "/journey/get":
				return journeyGet(ut, request);
			case "/journey/setrole":
				return setRole(ut, request);
			case "/journey/reportinvalid":
				request.put("ut", ut);
				invalidReports.add(request);
				return result(OK, null);
			case "/journey/getPendingConfirmJourneyNum": {
				int count = 0;
				for (JSONObject journey : journeysOf(ut)) {
					count += journey.getIntValue("userRole") == DRIVER_ASSUMED ? 1 : 0;
				}
				JSONObject answer = result(OK, null);
				answer.put("count", count);
				return answer;
			}
			case "/newsfeed/get":
				return newsGet(ut, request);
			case "/newsfeed/del":
				return newsDelete(ut, request);
			case "/roadlink/ispointinroad":
				return pointInRoad(request);
			case "/activity/saveBehaviourDatas": {
				request.put("ut", ut);
				behaviours.add(request);
				JSONObject answer = result(OK, null);
				answer.put("acitvities", "");
				return answer;
			}
		}
		return null;
	}

	/** The licence check: every app key is refused, with every flag switched off. */
	private JSONObject validCheck() {
		JSONObject answer = result(-1, "SDK not licensed for this app");
		for (String flag : new String[] {"sdkLoginStatus", "sdkRecordStatus", "sdkUbiUrlStatus", "sdkUploadJourneyStatus", "sdkUploadLogsStatus"}) {
			answer.put(flag, 0);
		}
		answer.put("sdkSyncIntervalLength", 0);
		answer.put("serverTimeStamp", System.currentTimeMillis());
		return answer;
	}

	private JSONObject deviceUpdate(JSONObject request) {
		if (request.getString("deviceId") == null) {
			return result(-5, "Device not accepted");
		}
		devices.put(request.getString("deviceId"), request);
		return result(OK, null);
	}

	/** Issues the user's token (kept for the same app user) and a new guid. */
	private JSONObject activate(JSONObject request) {
		if (request.getString("cuId") == null) {
			return result(-1, "Activation refused");
		}
		JSONObject user = null;
		for (JSONObject known : users.values()) {
			if (known.getString("cuId").equals(request.getString("cuId"))) {
				user = known;
			}
		}
		if (user == null) {
			user = new JSONObject();
			user.put("ut", UUID.randomUUID().toString().replace("-", ""));
			user.put("cuId", request.getString("cuId"));
			user.put("registTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date()));
			users.put(user.getString("ut"), user);
		}
		user.put("guid", UUID.randomUUID().toString());
		user.put("deviceId", request.getString("deviceId"));
		user.put("extData", request.getString("extData"));
		JSONObject answer = result(OK, null);
		answer.put("ut", user.getString("ut"));
		answer.put("guid", user.getString("guid"));
		answer.put("registTime", user.getString("registTime"));
		answer.put("html", baseUrl + "/h5/report");
		return answer;
	}

	private JSONObject journeysPage(String ut, JSONObject request) {
		Map<Long, Long> existing = new LinkedHashMap<>();
		JSONArray existed = request.getJSONArray("existedJourneys");
		for (int i = 0; existed != null && i < existed.size(); i++) {
			existing.put(existed.getJSONObject(i).getLong("phoneJourneyId"), existed.getJSONObject(i).getLong("updatedTimestamp"));
		}
		JSONArray page = new JSONArray();
		int more = 0;
		for (JSONObject journey : journeysOf(ut)) {
			Long known = existing.get(journey.getLong("phoneJourneyId"));
			if (known == null || known < journey.getLongValue("updated")) {
				if (page.size() < request.getIntValue("maxRecords")) {
					page.add(view(journey));
				} else {
					more = 1;
				}
			}
		}
		JSONObject answer = result(OK, null);
		answer.put("journeys", page);
		answer.put("moreRecordsFlag", more);
		return answer;
	}

	private JSONObject journeyGet(String ut, JSONObject request) {
		JSONArray found = new JSONArray();
		JSONArray ids = request.getJSONArray("requestedPhoneJourneyIds");
		for (int i = 0; ids != null && i < ids.size(); i++) {
			JSONObject journey = journeys.get(ids.getLong(i));
			if (journey != null && ut.equals(journey.getString("ut"))) {
				journey.put("retrieved", journey.getIntValue("retrieved") + 1);
				found.add(view(journey));
			} else {
				JSONObject missing = new JSONObject();
				missing.put("phoneJourneyId", ids.getLong(i));
				missing.put("status", JOURNEY_NOT_READY);
				found.add(missing);
			}
		}
		JSONObject answer = result(OK, null);
		answer.put("journeys", found);
		return answer;
	}

	private JSONObject setRole(String ut, JSONObject request) {
		JSONObject journey = journeys.get(request.getLong("phoneJourneyId"));
		if (journey == null || !ut.equals(journey.getString("ut"))) {
			return result(ROLE_FAIL, "No such journey");
		}
		int role = request.getIntValue("journeyUserRole");
		journey.put("userRole", role == DRIVER_ASSUMED ? DRIVER_VERIFIED : role);
		journey.put("updated", System.currentTimeMillis());
		JSONObject answer = result(OK, null);
		answer.put("journey", view(journey));
		return answer;
	}

	private JSONObject newsGet(String ut, JSONObject request) {
		Set<Long> deleted = deletedNews.getOrDefault(ut, new HashSet<>());
		JSONArray items = new JSONArray();
		String from = request.getString("fromDate");
		String to = request.getString("toDate");
		for (int i = 0; i < newsFeed.size() && items.size() < request.getIntValue("maxRecords"); i++) {
			JSONObject item = newsFeed.getJSONObject(i);
			String at = item.getString("dateTime");
			if (!deleted.contains(item.getLong("id")) && (to == null || at.compareTo(to) <= 0)
					&& (from == null || !from.contains("T") || at.compareTo(from) > 0)) {
				items.add(item);
			}
		}
		JSONObject answer = result(OK, null);
		answer.put("newsFeedItems", items);
		return answer;
	}

	private JSONObject newsDelete(String ut, JSONObject request) {
		Set<Long> deleted = deletedNews.computeIfAbsent(ut, k -> new HashSet<>());
		JSONArray done = new JSONArray();
		JSONArray asked = request.getJSONArray("delNewsFeedItems");
		for (int i = 0; asked != null && i < asked.size(); i++) {
			long id = asked.getJSONObject(i).getLongValue("id");
			for (int j = 0; j < newsFeed.size(); j++) {
				if (newsFeed.getJSONObject(j).getLongValue("id") == id) {
					deleted.add(id);
					done.add(asked.getJSONObject(i));
				}
			}
		}
		JSONObject answer = result(OK, null);
		answer.put("delNewsFeedItems", done);
		return answer;
	}

	/** A point is on a road when it lies within 30 m of a segment of the seeded road network. */
	private JSONObject pointInRoad(JSONObject request) {
		double lat = request.getDoubleValue("latitude");
		double lng = request.getDoubleValue("longitude");
		int inRoad = 0;
		for (int i = 0; i < roads.size(); i++) {
			JSONArray points = roads.getJSONObject(i).getJSONArray("points");
			for (int k = 1; k < points.size(); k++) {
				if (toSegment(lat, lng, points.getJSONArray(k - 1), points.getJSONArray(k)) <= 30) {
					inRoad = 1;
				}
			}
		}
		JSONObject answer = result(OK, null);
		answer.put("isPointInRoad", inRoad);
		return answer;
	}

	/** Metres from a point to a segment, on a local flat projection. */
	private static double toSegment(double lat, double lng, JSONArray a, JSONArray b) {
		double scale = Math.cos(Math.toRadians(lat));
		double ax = (a.getDoubleValue(1) - lng) * scale, ay = a.getDoubleValue(0) - lat;
		double bx = (b.getDoubleValue(1) - lng) * scale, by = b.getDoubleValue(0) - lat;
		double dx = bx - ax, dy = by - ay;
		double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / (dx * dx + dy * dy)));
		return Math.hypot(ax + t * dx, ay + t * dy) * 111195;
	}

	/** ft 1: a journey file (AES over gzip); other types are stored as they come. */
	private synchronized JSONObject upload(HttpExchange ex, byte[] body) throws Exception {
		JSONObject user = user(ex);
		if (user == null) {
			return result(TOKEN_INVALID, "Invalid user token");
		}
		String query = ex.getRequestURI().getRawQuery();
		String type = StandInServer.field(query, "ft");
		String name = StandInServer.field(query, "fn");
		if (!"1".equals(type)) {
			files.put(name, body);
			return result(OK, null);
		}
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(uploadKey().getBytes(), 32), "AES"));
		byte[] plain = readBytes(new GZIPInputStream(new ByteArrayInputStream(cipher.doFinal(body))));
		BufferedReader lines = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(plain), StandardCharsets.UTF_8));
		String token = lines.readLine();
		if (!user.getString("ut").equals(token)) {
			return result(MISMATCH_TOKEN, "File of another user");
		}
		long journeyId = Long.parseLong(lines.readLine());
		lines.readLine(); // time written
		lines.readLine(); // header of the journey line
		String[] head = lines.readLine().split(",", -1);
		String line = lines.readLine();
		if (line.startsWith("appKeys:")) {
			line = lines.readLine();
		}
		JSONArray pulses = new JSONArray();
		List<String> times = new ArrayList<>();
		while ((line = lines.readLine()) != null && !line.isEmpty()) {
			String[] v = line.split(",");
			times.add(v[0]);
			// latitude, longitude, speed, time
			pulses.add(new double[] {Double.parseDouble(v[1]), Double.parseDouble(v[2]), Double.parseDouble(v[3]), parseTime(v[0])});
		}
		JSONObject journey = new JSONObject();
		journey.put("ut", token);
		journey.put("phoneJourneyId", journeyId);
		journey.put("pulses", pulses);
		journey.put("startPoint", head[11]);
		journey.put("endPoint", head[12]);
		int role = Integer.parseInt(head[10]);
		journey.put("userRole", role == DRIVER_VERIFIED || role == -1 || role >= 15 ? role : DRIVER_ASSUMED);
		if (!times.isEmpty()) {
			journey.put("localStartDate", times.get(0));
			journey.put("localEndDate", times.get(times.size() - 1));
		}
		score(journey);
		journey.put("updated", System.currentTimeMillis());
		journeys.put(journeyId, journey);
		user.put("uploads", user.getIntValue("uploads") + 1);
		JSONObject answer = result(OK, null);
		answer.put("journey", view(journey));
		return answer;
	}

	/**
	 * Distance, duration and speeds from the pulses; sub-scores 1 (speed: share of time within the
	 * limit), 2 (smoothness: 100 less 10 a harsh change of speed) and 11 (total, their mean); an
	 * event for each harsh braking.
	 */
	private static void score(JSONObject journey) {
		JSONArray pulses = journey.getJSONArray("pulses");
		double distance = 0;
		double maxSpeed = 0;
		double speedSum = 0;
		int withinLimit = 0;
		int harsh = 0;
		JSONArray events = new JSONArray();
		for (int i = 0; i < pulses.size(); i++) {
			double[] p = (double[]) pulses.get(i);
			maxSpeed = Math.max(maxSpeed, p[2]);
			speedSum += p[2];
			withinLimit += p[2] <= SPEED_LIMIT ? 1 : 0;
			if (i > 0) {
				double[] q = (double[]) pulses.get(i - 1);
				distance += metres(q[0], q[1], p[0], p[1]);
				double seconds = Math.max(1, (p[3] - q[3]) / 1000);
				double change = (p[2] - q[2]) / seconds;
				if (Math.abs(change) >= HARSH) {
					harsh++;
					if (change < 0) {
						JSONObject event = new JSONObject();
						event.put("eventType", 1);
						event.put("latitude", p[0]);
						event.put("longitude", p[1]);
						event.put("limit", HARSH);
						event.put("actual", -change);
						event.put("localDTM", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date((long) p[3])));
						events.add(event);
					}
				}
			}
		}
		int n = Math.max(1, pulses.size());
		double first = pulses.isEmpty() ? 0 : ((double[]) pulses.get(0))[3];
		double last = pulses.isEmpty() ? 0 : ((double[]) pulses.get(pulses.size() - 1))[3];
		double speedScore = 100.0 * withinLimit / n;
		double smoothness = Math.max(0, 100 - 10 * harsh);
		JSONArray subScores = new JSONArray();
		subScores.add(subScore(1, speedScore));
		subScores.add(subScore(2, smoothness));
		subScores.add(subScore(11, Math.round((speedScore + smoothness) / 2)));
		journey.put("subScores", subScores);
		journey.put("events", events);
		journey.put("totalDistance", Math.round(distance));
		journey.put("totalDuration", Math.round((last - first) / 1000));
		journey.put("averageSpeed", speedSum / n);
		journey.put("maxSpeed", maxSpeed);
		journey.put("status", 1);
	}

	private static JSONObject subScore(int key, double value) {
		JSONObject subScore = new JSONObject();
		subScore.put("key", key);
		subScore.put("value", value);
		return subScore;
	}

	/** The journey as the app reads it (no owner, no raw pulses). */
	private static JSONObject view(JSONObject journey) {
		JSONObject view = new JSONObject(new LinkedHashMap<>(journey));
		view.remove("ut");
		view.remove("pulses");
		view.remove("updated");
		view.remove("retrieved");
		return view;
	}

	private String page(JSONObject user) {
		if (user == null) {
			return "<html><body>Please log in</body></html>";
		}
		StringBuilder html = new StringBuilder("<html><body><h1>My journeys</h1><ul>");
		for (JSONObject journey : journeysOf(user.getString("ut"))) {
			html.append("<li>").append(journey.getString("localStartDate")).append(": ")
					.append(journey.getLongValue("totalDistance")).append(" m, score ")
					.append(journey.getJSONArray("subScores").getJSONObject(2).getDoubleValue("value")).append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	private List<JSONObject> journeysOf(String ut) {
		List<JSONObject> own = new ArrayList<>();
		for (JSONObject journey : journeys.values()) {
			if (ut.equals(journey.getString("ut"))) {
				own.add(journey);
			}
		}
		return own;
	}

	/** The user of the request's Basic credentials (ut:guid), from the header or the page's query. */
	private JSONObject user(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null && ex.getRequestURI().getRawQuery() != null) {
			auth = StandInServer.field(ex.getRequestURI().getRawQuery(), "Authorization");
		}
		if (auth == null || !auth.startsWith("Basic ")) {
			return null;
		}
		String[] credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		JSONObject user = users.get(credentials[0]);
		return user != null && credentials.length == 2 && credentials[1].equals(user.getString("guid")) ? user : null;
	}

	/** The upload key, built as the app builds it from the shared random files. */
	private static String uploadKey() throws IOException {
		byte[] one = Files.readAllBytes(new File("src/main/assets/random1").toPath());
		byte[] two = Files.readAllBytes(new File("src/main/assets/random2").toPath());
		int[] offsets = ResourceUtils.OFFSET_ARRAY;
		byte[] key = new byte[32];
		for (int i = 0; i < 16; i++) {
			key[i] = (byte) (one[offsets[0] + i] ^ two[offsets[3] + i]);
			key[i + 16] = (byte) (two[offsets[2] + i] ^ one[offsets[1] + i]);
		}
		return new String(key);
	}

	private static double parseTime(String local) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(local).getTime();
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static JSONObject result(int code, String message) {
		JSONObject answer = new JSONObject();
		answer.put("resultCode", code);
		answer.put("resultMessage", message);
		return answer;
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1; ) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
