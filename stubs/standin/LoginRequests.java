/* Stand-in server, login and passwords (200000000-200000002), the app-version check and the JS package. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LoginRequests {

	/** The files of the Cordova JS package, kept beside this class under cordovajs/. */
	private static final String[] CORDOVA_JS = {"www/cordova.js", "www/cordova_plugins.js"};

	public final JSONArray users;
	public final JSONArray salesmen;
	/** The app release the version check answers: appVersion, appURL, updateType, appUpdateContent. */
	public final JSONObject appVersion;
	public final JSONArray modules;
	/** sessionId -> userId of each login */
	public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	/** The text messages sent: "mobile:text" */
	public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	private final SecureRandom random = new SecureRandom();

	LoginRequests(StandInServer server) throws IOException {
		JSONObject seed = (JSONObject) StandInServer.seed("users.json");
		users = seed.getJSONArray("users");
		salesmen = seed.getJSONArray("salesmen");
		appVersion = seed.getJSONObject("app_version");
		modules = seed.getJSONArray("module_version");
		server.request("200000000", this::login);
		server.request("200000001", this::changePassword);
		server.request("200000002", this::forgetPassword);
		server.route("/apk/", ex -> StandInServer.send(ex, 200, apk()));
		for (String folder : new String[] {"offlineZip-prod", "offlineZip-UAT", "offlineZip-develop"}) {
			server.route("/" + folder + "/CordovaJsAndroid.zip", ex -> StandInServer.send(ex, 200, cordovaJs()));
		}
		server.route("/gstchtmlproject/getBoundHtml.do", ex -> StandInServer.send(ex, 200, boundPage()));
		server.route("/gstchtmlproject/saveBound.do", ex -> {
			String query = ex.getRequestURI().getRawQuery();
			JSONObject user = user(StandInServer.field(query, "userCode"));
			JSONObject salesman = salesman(StandInServer.field(query, "boundCode"));
			if (user == null || salesman == null) {
				StandInServer.send(ex, 404, "no such user or salesman");
				return;
			}
			synchronized (user) {
				user.put("boundCode", salesman.getString("boundCode"));
				user.put("boundName", salesman.getString("boundName"));
			}
			StandInServer.send(ex, 200, "ok");
		});
	}

	public JSONObject user(String userId) {
		for (int i = 0; i < users.size(); i++) {
			if (users.getJSONObject(i).getString("userId").equals(userId)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject salesman(String boundCode) {
		for (int i = 0; i < salesmen.size(); i++) {
			if (salesmen.getJSONObject(i).getString("boundCode").equals(boundCode)) {
				return salesmen.getJSONObject(i);
			}
		}
		return null;
	}

	/** The login services' answer: res_biz_info with gstcuser_code 01, or 02 and the message. */
	private static JSONObject answer(JSONObject biz, String message) {
		biz.put("gstcuser_code", message == null ? "01" : "02");
		if (message != null) {
			biz.put("message", message);
		}
		JSONObject answer = new JSONObject();
		answer.put("response_code", "01");
		answer.put("res_biz_info", biz);
		return answer;
	}

	private Object login(JSONObject request) {
		JSONObject biz = request.getJSONObject("reqBizInfo");
		JSONObject user = user(biz.getString("loginName"));
		if (user == null || !user.getString("password").equals(biz.getString("password"))) {
			return answer(new JSONObject(), "工号或密码错误");
		}
		String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, user.getString("userId"));
		JSONObject info = new JSONObject();
		synchronized (user) {
			info.putAll(user);
		}
		info.remove("password");
		info.remove("mobile");
		JSONObject answer = new JSONObject();
		answer.put("sessionId", sessionId);
		answer.put("car_info", info.remove("car_info"));
		answer.put("user_info", info);
		answer.put("module_version", modules);
		answer.put("app_version", appVersion);
		return answer(answer, null);
	}

	private Object changePassword(JSONObject request) {
		JSONObject biz = request.getJSONObject("reqBizInfo");
		JSONObject user = user(biz.getString("userId"));
		if (user == null || !user.getString("password").equals(biz.getString("oldPassword"))) {
			return answer(new JSONObject(), "原密码错误");
		}
		user.put("password", biz.getString("newPassword"));
		return answer(new JSONObject(), null);
	}

	private Object forgetPassword(JSONObject request) {
		JSONObject biz = request.getJSONObject("reqBizInfo");
		JSONObject user = user(biz.getString("userId"));
		if (user == null || !user.getString("mobile").equals(biz.getString("userMobile"))) {
			return answer(new JSONObject(), "工号与预留手机号不一致");
		}
		// a new password of letters and digits, sent by text message
		String password = "Gs" + (100000 + random.nextInt(900000));
		user.put("password", password);
		messages.add(user.getString("mobile") + ":您的新密码为" + password);
		return answer(new JSONObject(), null);
	}

	/** The APK of the release: a small package naming its version. */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(appVersion.getString("appVersion").getBytes(StandardCharsets.UTF_8));
		zip.close();
		return out.toByteArray();
	}

	private byte[] cordovaJs() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (String name : CORDOVA_JS) {
			zip.putNextEntry(new ZipEntry(name));
			InputStream in = LoginRequests.class.getResourceAsStream("cordovajs/" + name);
			zip.write(StandInServer.read(in).getBytes(StandardCharsets.UTF_8));
			in.close();
		}
		zip.close();
		return out.toByteArray();
	}

	/** The page binding a salesman: a button each, saving the choice and handing it to the app's MyPhone.bound. */
	private String boundPage() {
		StringBuilder page = new StringBuilder("<html><head><meta charset='utf-8'><script>"
				+ "function bound(s){var q=new URLSearchParams(location.search);"
				+ "var user=JSON.parse(q.get('requestJson')).userCode;var x=new XMLHttpRequest();"
				+ "x.open('GET','saveBound.do?userCode='+user+'&boundCode='+s.boundCode,false);x.send();"
				+ "MyPhone.bound(s.boundCode,s.boundName,s.channelCode,s.orgCode,s.orgName);alert('绑定成功');}"
				+ "</script></head><body>");
		for (int i = 0; i < salesmen.size(); i++) {
			JSONObject s = salesmen.getJSONObject(i);
			page.append("<p><button onclick='bound(").append(s.toJSONString().replace("'", "&#39;"))
					.append(")'>").append(s.getString("boundName")).append(' ').append(s.getString("boundCode"))
					.append("</button></p>");
		}
		return page.append("</body></html>").toString();
	}
}
