/* Stand-in server, customers: sync tables, add and delete person and group customers. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerRequests {

	// each row keeps the time it was last changed under this key; it is not sent
	private static final String STAMP = "syncStamp";

	public final List<JSONObject> individuals = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> groups = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> organizations = Collections.synchronizedList(new ArrayList<JSONObject>());
	public final List<JSONObject> policies = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** activity records the app posts before an SMS or a call (200000022) */
	public final List<JSONObject> activities = Collections.synchronizedList(new ArrayList<JSONObject>());

	private final Map<String, List<JSONObject>> tables = new HashMap<>();
	private long lastStamp;
	private int nextNo = 1000;

	CustomerRequests(StandInServer server) throws IOException {
		JSONObject seed = (JSONObject) StandInServer.seed("customers.json");
		load(seed, "individual", individuals);
		load(seed, "group", groups);
		load(seed, "organization", organizations);
		load(seed, "policy", policies);
		tables.put("SFA_CUST_PERSONAL", individuals);
		tables.put("SFA_CUST_ORG", groups);
		tables.put("SFA_COOPERATIVE", organizations);
		tables.put("SFA_POLICY_FOR_MBO", policies);

		server.request("200000006/custSyncDataAction", this::sync);
		server.request("200000007", request -> add(request.getJSONObject("reqBizInfo"), individuals, "P",
				"mobilePhone", "该手机号码的客户已存在"));
		server.request("200000008", request -> add(request.getJSONObject("reqBizInfo"), groups, "G",
				"customerName", "该客户名称已存在"));
		server.request("200000009", request -> delete(request.getJSONObject("reqBizInfo"), individuals));
		server.request("200000010", request -> delete(request.getJSONObject("reqBizInfo"), groups));
		server.request("200000022", request -> {
			activities.add(request.getJSONObject("reqBizInfo").getJSONObject("activity"));
			return StandInServer.success(new JSONObject());
		});
		// the detail pages the customer screen shows in its WebView
		server.route("/gstchtmlproject/customer/getPersonCustomer.do", ex -> page(ex, individuals, "customerNo"));
		server.route("/gstchtmlproject/customer/getGroupCustomer.do", ex -> page(ex, groups, "customerNo"));
		server.route("/gstchtmlproject/getPolicyDetail.do", ex -> page(ex, policies, "policyNo"));
		server.route("/gstchtmlproject/organCustomer/organCustomer.html", ex -> page(ex, organizations, "orgCode"));
	}

	private void load(JSONObject seed, String name, List<JSONObject> rows) {
		for (Object row : seed.getJSONArray(name)) {
			((JSONObject) row).put(STAMP, 0L);
			rows.add((JSONObject) row);
		}
	}

	private synchronized long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	private static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 * custSyncDataAction: the salesman's rows of one table. No last sync time, or a local row count
	 * that differs from what the client was sent up to then, gives the whole table (syncType 1: the
	 * client empties its table first); otherwise only the rows changed since (syncType 0).
	 */
	private Object sync(JSONObject request) throws ParseException {
		JSONObject para = request.getJSONObject("reqBizInfo").getJSONObject("servicePara");
		String salesmenNo = para.getString("salesmenNo");
		if (salesmenNo == null || salesmenNo.isEmpty()) {
			return StandInServer.failure("业务员代码为空");
		}
		JSONObject table = para.getJSONArray("tableInfo").getJSONObject(0);
		List<JSONObject> rows = tables.get(table.getString("name"));
		if (rows == null) {
			return StandInServer.refused("不支持同步该表：" + table.getString("name"));
		}
		String last = table.containsKey("lastSyncTime") ? table.getString("lastSyncTime") : para.getString("lastSyncTime");
		long since = last == null || last.isEmpty() ? -1 : format().parse(last).getTime();
		JSONArray data = new JSONArray();
		int sent = 0;
		synchronized (rows) {
			for (JSONObject row : rows) {
				if (salesmenNo.equals(row.getString("salesmenNo")) && row.getLongValue(STAMP) <= since) {
					sent++;
				}
			}
			boolean full = since < 0 || !String.valueOf(sent).equals(table.getString("count"));
			for (JSONObject row : rows) {
				if (salesmenNo.equals(row.getString("salesmenNo")) && (full || row.getLongValue(STAMP) > since)) {
					JSONObject out = (JSONObject) row.clone();
					out.remove(STAMP);
					data.add(out);
				}
			}
			JSONObject returnData = new JSONObject();
			returnData.put("syncType", full ? "1" : "0");
			returnData.put("data", data);
			JSONObject biz = new JSONObject();
			biz.put("syncTime", format().format(new Date(stamp())));
			biz.put("returnData", returnData);
			return StandInServer.success(biz);
		}
	}

	/** Adds a potential customer for the salesman; refuses a second one with the same key value. */
	private Object add(JSONObject biz, List<JSONObject> rows, String prefix, String unique, String duplicate) {
		String salesmenNo = biz.getString("salesmenNo");
		if (isEmpty(biz.getString("customerName")) || isEmpty(biz.getString(unique)) || isEmpty(salesmenNo)) {
			return StandInServer.refused("客户信息不完整");
		}
		synchronized (rows) {
			for (JSONObject row : rows) {
				if (salesmenNo.equals(row.getString("salesmenNo")) && biz.getString(unique).equals(row.getString(unique))) {
					return StandInServer.refused(duplicate);
				}
			}
			JSONObject row = (JSONObject) biz.clone();
			String customerNo = prefix + (nextNo++);
			row.put("customerNo", customerNo);
			row.put("customerLevel", "");
			row.put("customerStar", "0");
			row.put("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			row.put(STAMP, stamp());
			rows.add(row);
			JSONObject answer = new JSONObject();
			answer.put("customerNo", customerNo);
			return StandInServer.success(answer);
		}
	}

	/** Deletes one of the user's own customers, only while it is a potential customer (status 0). */
	private Object delete(JSONObject biz, List<JSONObject> rows) {
		synchronized (rows) {
			for (JSONObject row : rows) {
				if (row.getString("customerNo").equals(biz.getString("customerNo"))) {
					String owner = row.getString("salesmenNo");
					if (!owner.equals(biz.getString("userId")) && !owner.equals(biz.getString("boundCode"))) {
						return StandInServer.refused("无权删除该客户");
					}
					if (!"0".equals(row.getString("customerStatus"))) {
						return StandInServer.refused("当前客户状态不能删除");
					}
					rows.remove(row);
					return StandInServer.success(new JSONObject());
				}
			}
		}
		return StandInServer.refused("客户不存在");
	}

	/** A plain page listing the fields of the row the query names. */
	private void page(HttpExchange ex, List<JSONObject> rows, String key) throws IOException {
		String value = null;
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(key + "=")) {
				value = URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
			}
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>");
		JSONObject found = null;
		synchronized (rows) {
			for (JSONObject row : rows) {
				if (row.getString(key) != null && row.getString(key).equals(value)) {
					found = row;
				}
			}
		}
		if (found == null) {
			StandInServer.send(ex, 404, "<html><body>未找到：" + value + "</body></html>");
			return;
		}
		for (Map.Entry<String, Object> field : found.entrySet()) {
			if (!STAMP.equals(field.getKey())) {
				html.append("<tr><td>").append(field.getKey()).append("</td><td>").append(escape(field.getValue())).append("</td></tr>");
			}
		}
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		StandInServer.send(ex, 200, html.append("</table></body></html>").toString());
	}

	private static String escape(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
