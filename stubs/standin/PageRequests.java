/* Stand-in server, web pages and bridges: share count, short links, offline package tool. */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldevan.gstc.common.des.Des;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Short links (/gstcpayment/sharelink.do, followed under /s/), the share record's encryption
 * (/gstchtmlproject/AESEncryptMethod.do) and the share-count service (/mobile/restful/activityShareRecord),
 * the offline H5 packages (zips built from the pages seeded in pages.json) and plain downloads.
 */
public class PageRequests {

	/** long URLs by short-link number (the index) */
	public final List<String> links = new CopyOnWriteArrayList<>();
	/** every share recorded by the share-count service */
	public final List<JSONObject> shares = new CopyOnWriteArrayList<>();
	/** paths of the packages and files handed out, in order */
	public final List<String> downloads = new CopyOnWriteArrayList<>();

	PageRequests(StandInServer server) throws IOException {
		JSONObject seed = (JSONObject) StandInServer.seed("pages.json");
		for (Map.Entry<String, Object> module : seed.getJSONObject("modules").entrySet()) {
			final byte[] zip = zip((JSONObject) module.getValue());
			final String path = module.getKey();
			server.route(path, ex -> download(ex, path, zip));
		}
		for (Map.Entry<String, Object> file : seed.getJSONObject("files").entrySet()) {
			final byte[] body = String.valueOf(file.getValue()).getBytes(StandardCharsets.UTF_8);
			final String path = file.getKey();
			server.route(path, ex -> download(ex, path, body));
		}
		server.route("/gstcpayment/sharelink.do", this::shortLink);
		server.route("/s/", this::follow);
		server.route("/gstchtmlproject/AESEncryptMethod.do", this::encrypt);
		server.route("/mobile/restful/activityShareRecord", this::shareRecord);
	}

	private static byte[] zip(JSONObject pages) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(buf)) {
			for (Map.Entry<String, Object> page : pages.entrySet()) {
				zip.putNextEntry(new ZipEntry(page.getKey()));
				zip.write(String.valueOf(page.getValue()).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return buf.toByteArray();
	}

	private void download(HttpExchange ex, String path, byte[] body) throws IOException {
		if (!ex.getRequestURI().getPath().equals(path)) {
			StandInServer.send(ex, 404, "no such file");
			return;
		}
		downloads.add(path);
		StandInServer.send(ex, 200, body);
	}

	/** form requestJson={"url_long":...}: a new short link, or the one the URL already has */
	private void shortLink(HttpExchange ex) throws IOException {
		String json = StandInServer.field(StandInServer.read(ex.getRequestBody()), "requestJson");
		String longUrl = json == null ? null : JSON.parseObject(json).getString("url_long");
		JSONObject answer = new JSONObject();
		if (longUrl == null || longUrl.isEmpty()) {
			answer.put("response_code", "02");
			answer.put("error_message", "长链接不能为空");
		} else {
			int n = links.indexOf(longUrl);
			if (n < 0) {
				links.add(longUrl);
				n = links.size() - 1;
			}
			answer.put("response_code", "01");
			answer.put("result_shareUrl", "http://share.example/s/" + Integer.toString(n, 36));
		}
		StandInServer.send(ex, 200, answer.toJSONString());
	}

	private void follow(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring("/s/".length());
		int n;
		try {
			n = Integer.parseInt(id, 36);
		} catch (NumberFormatException e) {
			n = -1;
		}
		if (n < 0 || n >= links.size()) {
			StandInServer.send(ex, 404, "no such link");
			return;
		}
		ex.getResponseHeaders().set("Location", links.get(n));
		StandInServer.send(ex, 302, new byte[0]);
	}

	/** the share's form fields, encrypted for the share-count service; an agent is required */
	private void encrypt(HttpExchange ex) throws Exception {
		String form = StandInServer.read(ex.getRequestBody());
		JSONObject share = new JSONObject();
		for (String name : new String[] {"uid", "orgCode", "agentCode", "agentName", "activityCode", "channel"}) {
			share.put(name, StandInServer.field(form, name));
		}
		JSONObject answer = new JSONObject();
		if (share.getString("agentCode") == null || share.getString("agentCode").isEmpty()) {
			answer.put("gstchtml_code", "02");
			answer.put("message", "缺少代理人");
		} else {
			answer.put("gstchtml_code", "01");
			answer.put("encryptStr", Des.encryptDES(share.toJSONString()));
		}
		StandInServer.send(ex, 200, answer.toJSONString());
	}

	/** records a share the app's encryption step produced and answers how often the agent shared the activity */
	private void shareRecord(HttpExchange ex) throws IOException {
		JSONObject request = JSON.parseObject(StandInServer.read(ex.getRequestBody()));
		JSONObject answer = new JSONObject();
		JSONObject share = null;
		try {
			share = JSON.parseObject(Des.decryptDES(request.getString("activityShareRecord")));
		} catch (Exception e) {
			share = null;
		}
		if (share == null || !"activityShareRecord".equals(request.getString("requestType"))) {
			answer.put("code", "02");
			answer.put("message", "分享记录无效");
		} else {
			share.put("clientSender", request.getString("clientSender"));
			shares.add(share);
			int count = 0;
			for (JSONObject s : shares) {
				if (s.getString("agentCode").equals(share.getString("agentCode"))
						&& String.valueOf(s.getString("activityCode")).equals(String.valueOf(share.getString("activityCode")))) {
					count++;
				}
			}
			answer.put("code", "01");
			answer.put("message", "分享记录成功");
			answer.put("shareCount", count);
		}
		StandInServer.send(ex, 200, answer.toJSONString());
	}
}
