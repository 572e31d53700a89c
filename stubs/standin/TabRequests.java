/* Stand-in server, main tabs: home sync requests, tools modules, offline packages, push registration. */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public class TabRequests {

	/** the offline modules (login hands them out as module_version) */
	public final JSONArray modules;
	public final JSONArray tools;
	public final JSONArray reminds;
	public final JSONArray watermark;
	public final JSONArray questions;
	public final JSONArray notices;
	public final JSONArray renewals;
	/** userId -> (modularId -> displayOrder), saved from the tools page */
	public final Map<String, Map<String, String>> personalised = new HashMap<>();
	/** push registrations by channelId */
	public final Map<String, JSONObject> pushUsers = new HashMap<>();
	/** paths of the module zips handed out */
	public final List<String> downloads = Collections.synchronizedList(new ArrayList<String>());

	TabRequests(StandInServer server) throws IOException {
		JSONObject seed = (JSONObject) StandInServer.seed("tabs.json");
		modules = seed.getJSONArray("modules");
		tools = seed.getJSONArray("tools");
		reminds = seed.getJSONArray("reminds");
		watermark = seed.getJSONArray("watermark");
		questions = seed.getJSONArray("questions");
		notices = seed.getJSONArray("notices");
		renewals = seed.getJSONArray("renewals");
		// the login hands out these modules with its own (module_version)
		server.area(LoginRequests.class).modules.addAll(modules);

		// remind counts by type: the events still to come
		server.request("200000006/sfaAwaitRemindAction", request -> {
			Map<String, Integer> counts = new HashMap<>();
			for (Object o : reminds) {
				JSONObject remind = (JSONObject) o;
				if (remind.getString("date").compareTo(today()) >= 0) {
					counts.merge(remind.getString("remindType"), 1, Integer::sum);
				}
			}
			JSONArray remindInfo = new JSONArray();
			for (Map.Entry<String, Integer> e : counts.entrySet()) {
				JSONObject info = new JSONObject();
				info.put("remindType", e.getKey());
				info.put("count", String.valueOf(e.getValue()));
				remindInfo.add(info);
			}
			JSONObject biz = new JSONObject();
			biz.put("remindInfo", remindInfo);
			return StandInServer.success(biz);
		});
		// watermark switch: salesman (200000135) or branch (200000037) listed
		StandInServer.Request mark = request -> {
			JSONObject para = request.getJSONObject("reqBizInfo");
			String who = para.containsKey("comCode") ? para.getString("comCode") : para.getString("salesmenNo");
			JSONObject biz = new JSONObject();
			biz.put("status", watermark.contains(who) ? "1" : "0");
			return StandInServer.success(biz);
		};
		server.request("200000135", mark);
		server.request("200000037", mark);
		// day study: the questions still open
		server.request("200000024", request -> {
			JSONArray open = new JSONArray();
			for (Object o : questions) {
				if (((JSONObject) o).getString("recEndDate").compareTo(today()) >= 0) {
					open.add(o);
				}
			}
			JSONObject biz = new JSONObject();
			biz.put("isStudy", open.isEmpty() ? "0" : "1");
			biz.put("questionList", open.toJSONString());
			return StandInServer.success(biz);
		});
		// float notices: the titles, then the text of the ones asked for
		server.request("200000006/mobileSyncDataAction/JC_CONTENT", request -> {
			JSONArray data = new JSONArray();
			for (Object o : notices) {
				JSONObject title = (JSONObject) ((JSONObject) o).clone();
				title.remove("txt");
				data.add(title);
			}
			return returnData(data);
		});
		server.request("200000006/mobileSyncDataAction/JC_CONTENT_TXT", request -> {
			String ids = request.getJSONObject("reqBizInfo").getJSONObject("servicePara").getString("contentIds");
			JSONArray data = new JSONArray();
			for (Object o : notices) {
				JSONObject notice = (JSONObject) o;
				if (ids.contains(notice.getString("contentId"))) {
					JSONObject txt = new JSONObject();
					txt.put("contentId", notice.getString("contentId"));
					txt.put("txt", notice.getString("txt"));
					data.add(txt);
				}
			}
			return returnData(data);
		});
		// renewal reminder: policies not yet ended
		server.request("200000050", request -> {
			int count = 0;
			for (Object o : renewals) {
				if (((JSONObject) o).getString("terminationDate").compareTo(today()) >= 0) {
					count++;
				}
			}
			JSONObject info = new JSONObject();
			info.put("renewalStatus", count > 0 ? "1" : "0");
			info.put("renewalCount", String.valueOf(count));
			info.put("renewalDate", today());
			JSONObject biz = new JSONObject();
			biz.put("renewalInfo", info);
			return StandInServer.success(biz);
		});
		// tools: the module list with the user's own top four
		server.request("200000006/toolPersonalizedDataAction", request -> {
			Map<String, String> own = personalised.get(request.getJSONObject("reqBizInfo")
					.getJSONObject("servicePara").getString("userId"));
			JSONArray data = new JSONArray();
			for (Object o : tools) {
				JSONObject tool = (JSONObject) ((JSONObject) o).clone();
				tool.put("upperAuthId", "tools");
				tool.put("iconUrl", "http://bucket.example/icons/" + tool.getString("authId") + ".png");
				if (own != null) {
					tool.put("displayOrder", own.get(tool.getString("authId")));
				}
				data.add(tool);
			}
			return returnData(data);
		});
		server.request("200000006/updatePersonalizedFunctionAction", request -> {
			JSONObject para = request.getJSONObject("reqBizInfo").getJSONObject("servicePara");
			Map<String, String> own = new HashMap<>();
			for (Object o : para.getJSONArray("tableInfo")) {
				own.put(((JSONObject) o).getString("modularId"), ((JSONObject) o).getString("displayOrder"));
			}
			personalised.put(para.getString("userId"), own);
			return StandInServer.success(new JSONObject());
		});
		// module zips: <Name>.zip holds the folder <Name>/ with the module's index.html
		for (Object o : modules) {
			final String path = URI.create(((JSONObject) o).getString("moduleURL")).getPath();
			final String name = path.substring(path.lastIndexOf('/') + 1).replace(".zip", "");
			server.route(path, ex -> {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(buf);
				zip.putNextEntry(new ZipEntry(name + "/"));
				zip.putNextEntry(new ZipEntry(name + "/index.html"));
				zip.write(StandInServer.read(TabRequests.class.getResourceAsStream("modules/" + name + "/index.html"))
						.getBytes("UTF-8"));
				zip.close();
				downloads.add(path);
				StandInServer.send(ex, 200, buf.toByteArray());
			});
		}
		// tool icons: a one-colour PNG named by the path
		server.route("/icons/", ex -> {
			BufferedImage image = new BufferedImage(36, 36, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(new java.awt.Color(ex.getRequestURI().getPath().hashCode()));
			g.fillRect(0, 0, 36, 36);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			StandInServer.send(ex, 200, out.toByteArray());
		});
		// push server: para is DES/ECB with the push key, then Base64
		server.route("/SFAPUSH/serviceEngin.do", ex -> {
			String para = StandInServer.field(StandInServer.read(ex.getRequestBody()), "para");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec("sfapush2".getBytes("UTF-8"))));
			JSONObject call = JSON.parseObject(new String(cipher.doFinal(Base64.getDecoder().decode(para)), "UTF-8"));
			JSONObject answer = new JSONObject();
			if ("userRegister".equals(call.getString("serviceName"))) {
				JSONObject user = JSON.parseObject(call.getString("servicePara"));
				pushUsers.put(user.getString("channelId"), user);
				answer.put("resultCode", "00");
			} else {
				answer.put("resultCode", "01");
			}
			StandInServer.send(ex, 200, answer.toJSONString());
		});
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static JSONObject returnData(JSONArray data) {
		JSONObject returnData = new JSONObject();
		returnData.put("data", data);
		JSONObject biz = new JSONObject();
		biz.put("returnData", returnData);
		return StandInServer.success(biz);
	}
}
