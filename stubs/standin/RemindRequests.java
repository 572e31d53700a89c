/* Stand-in server, reminders, renewals, claims, premiums, business card, daily quiz and float notices. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class RemindRequests {

	static final String SYNC = "200000006/mobileSyncDataAction/";

	/** The tables a salesman syncs, rows keyed by salesmenNo; dates in the seed are days from today. */
	public final JSONArray nonCarRenewals, recentClaims, premiums;
	/** Business cards by salesmenNo, and the images stored for them by path. */
	public final Map<String, JSONObject> cards = new HashMap<>();
	public final Map<String, byte[]> images = Collections.synchronizedMap(new HashMap<String, byte[]>());
	/** Quiz answers posted (200000025), renewal lists looked at from the popup (200000051), float notices read. */
	public final List<JSONObject> answers = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final Set<String> renewalsSeen = Collections.synchronizedSet(new HashSet<String>());
	public final List<JSONObject> noticesRead = Collections.synchronizedList(new ArrayList<JSONObject>());
	private int imageNo;

	RemindRequests(StandInServer server) throws IOException {
		JSONObject seed = (JSONObject) StandInServer.seed("reminders.json");
		nonCarRenewals = seed.getJSONArray("nonCarRenewals");
		recentClaims = seed.getJSONArray("recentClaims");
		premiums = seed.getJSONArray("premiums");
		for (Object o : nonCarRenewals) {
			JSONObject r = (JSONObject) o;
			Date end = day(r.getIntValue("inDays"));
			r.put("terminationDate", date(end));
			Calendar start = Calendar.getInstance();
			start.setTime(end);
			start.add(Calendar.YEAR, -1);
			r.put("inceptionDate", date(start.getTime()));
		}
		for (Object o : seed.getJSONArray("cards")) {
			JSONObject card = (JSONObject) o;
			cards.put(card.getString("salesmenNo"), card);
		}

		server.request(SYNC + "SFA_RENEWAL_NON_CAR_INSURE", request -> synced(rows(nonCarRenewals, para(request).getString("salesmenNo")), "1"));
		server.request(SYNC + "SFA_RECENT_CLAIM", request -> synced(rows(recentClaims, para(request).getString("salesmenNo")), "1"));
		server.request(SYNC + "SFA_SHOULDPAYPREMIUMINFO", request -> synced(rows(premiums, para(request).getString("salesmenNo")), "1"));
		server.request(SYNC + "SALESMEN_CARD", request -> {
			JSONObject card = cards.get(para(request).getString("salesmenNo"));
			if (card == null) {
				return StandInServer.refused("没有名片信息");
			}
			JSONArray data = new JSONArray();
			synchronized (card) {
				data.add(card.clone());
			}
			return synced(data, "1");
		});
		server.request("200000006/updateCardInfoDataAction", request -> saveCard(para(request)));
		// the card picture to share
		server.request("200000011", request -> {
			String userId = request.getJSONObject("reqBizInfo").getString("userId");
			if (!cards.containsKey(userId)) {
				return StandInServer.refused("没有名片信息");
			}
			JSONObject biz = new JSONObject();
			// The share picture is never drawn from the card's content: its path only leads to the
			// one-colour picture the /cardimage/ route makes for any mycard.png path.
			biz.put("myCardUrl", "/cardimage/" + userId + "/mycard.png");
			return StandInServer.success(biz);
		});
		server.route("/cardimage/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] image = images.get(path);
			if (image == null && (path.endsWith("/mycard.png") || known(path))) {
				// A path not among the uploaded images, but ending in mycard.png or named by a
				// card's photoUrl or credentialsUrl, gets a plain 60 by 40 PNG coloured from the
				// path's hash in place of a real photo, so the same path always gives the same
				// picture.
				image = picture(path.hashCode());
			}
			if (image == null) {
				StandInServer.send(ex, 404, "no such image: " + path);
			} else {
				StandInServer.send(ex, 200, image);
			}
		});
		server.request("200000025", request -> {
			for (Object o : request.getJSONObject("reqBizInfo").getJSONArray("answerList")) {
				answers.add((JSONObject) o);
			}
			return StandInServer.success(new JSONObject());
		});
		server.request("200000051", request -> {
			JSONObject biz = request.getJSONObject("reqBizInfo");
			if ("1".equals(biz.getString("displayFlag"))) {
				renewalsSeen.add(biz.getString("userId") + "/" + biz.getString("renewalDate"));
			}
			return StandInServer.success(new JSONObject());
		});
		server.request("200000006/floatMessageDataAction", request -> {
			noticesRead.add(para(request));
			return StandInServer.success(new JSONObject());
		});
	}

	private static JSONObject para(JSONObject request) {
		return request.getJSONObject("reqBizInfo").getJSONObject("servicePara");
	}

	private static JSONArray rows(JSONArray table, String salesmenNo) {
		JSONArray rows = new JSONArray();
		synchronized (table) {
			for (Object o : table) {
				if (((JSONObject) o).getString("salesmenNo").equals(salesmenNo)) {
					rows.add(o);
				}
			}
		}
		return rows;
	}

	private static JSONObject synced(JSONArray data, String syncType) {
		JSONObject returnData = new JSONObject();
		returnData.put("data", data);
		returnData.put("syncType", syncType);
		JSONObject biz = new JSONObject();
		biz.put("returnData", returnData);
		biz.put("syncTime", time());
		return StandInServer.success(biz);
	}

	/** The card edit: texts checked and stored, new pictures stored and linked in place of the old. */
	private JSONObject saveCard(JSONObject para) {
		JSONObject card = cards.get(para.getString("salesmenNo"));
		if (card == null) {
			return StandInServer.refused("没有名片信息");
		}
		String email = para.getString("email");
		String phone = para.getString("mobilePhoneBak");
		if (email.length() > 50 || !email.isEmpty() && !email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
			return StandInServer.refused("邮箱格式错误");
		}
		if (!phone.isEmpty() && !phone.matches("^1[3-9]\\d{9}$")) {
			return StandInServer.refused("备用电话格式错误");
		}
		for (String key : new String[] {"experience", "honour", "performance"}) {
			if (para.getString(key).length() > 130) {
				return StandInServer.refused("简历、荣誉、业绩不能超过130字");
			}
		}
		if (para.getString("address").length() > 500) {
			return StandInServer.refused("地址信息最多500字");
		}
		synchronized (card) {
			for (String key : new String[] {"address", "experience", "honour", "email", "mobilePhoneBak", "performance"}) {
				card.put(key, para.getString(key));
			}
			String salesmenNo = card.getString("salesmenNo");
			if ("0".equals(para.getString("flag"))) {
				card.put("photoUrl", store(salesmenNo, para.getString("imgStr")));
			}
			JSONArray credentials = card.getJSONArray("credentialsList");
			for (Object o : para.getJSONArray("credentialsList")) {
				JSONObject posted = (JSONObject) o;
				if (!"0".equals(posted.getString("credentialsFlag"))) {
					continue;
				}
				String url = store(salesmenNo, posted.getString("imgStr"));
				JSONObject old = null;
				for (Object c : credentials) {
					if (((JSONObject) c).getString("id").equals(posted.getString("id"))) {
						old = (JSONObject) c;
					}
				}
				if (old == null) {
					old = new JSONObject();
					old.put("id", "C" + salesmenNo + "-" + imageNo);
					credentials.add(old);
				}
				old.put("credentialsUrl", url);
			}
		}
		return StandInServer.success(new JSONObject());
	}

	private synchronized String store(String salesmenNo, String base64) {
		String path = "/cardimage/" + salesmenNo + "/upload" + (++imageNo) + ".jpg";
		images.put(path, Base64.getDecoder().decode(base64));
		return path;
	}

	private boolean known(String path) {
		for (JSONObject card : cards.values()) {
			synchronized (card) {
				if (path.equals(card.getString("photoUrl"))) {
					return true;
				}
				for (Object c : card.getJSONArray("credentialsList")) {
					if (path.equals(((JSONObject) c).getString("credentialsUrl"))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** A one-colour picture standing for a photo the seed names. */
	private static byte[] picture(int colour) throws IOException {
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new java.awt.Color(colour));
		g.fillRect(0, 0, 60, 40);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Date day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		return c.getTime();
	}

	private static String date(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	private static String time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
