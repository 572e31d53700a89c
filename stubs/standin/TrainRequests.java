/*
 * Stand-in server, training and live lessons (/traininglive/system/...): start mode, IM signatures,
 * WeChat share reports, recruitment pictures, course coursewares and questions, live rooms (teacher,
 * coursewares, questions with review and reply); the pictures and PDF coursewares they name.
 * Requests are the module's {'data':...} bodies; answers {result:{code,message},data:{...}}.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class TrainRequests {

	private static final String SYSTEM = "/traininglive/system";

	public final JSONObject data;
	/** startMode's answer: type "1" H5 portal, "2" straight into the live room liveId. */
	public final JSONObject startMode;
	/** Each request the module sent: path and its data. */
	public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The IM signatures handed out, by user. */
	public final Map<String, String> sigs = Collections.synchronizedMap(new HashMap<String, String>());
	/** The WeChat share reports (/appRelease/wxBack). */
	public final List<JSONObject> shares = Collections.synchronizedList(new ArrayList<JSONObject>());

	TrainRequests(StandInServer server) throws IOException {
		data = (JSONObject) StandInServer.seed("train.json");
		startMode = data.getJSONObject("startMode");
		server.route(SYSTEM + "/", this::system);
		server.route(SYSTEM + "/appRelease/image/", this::picture);
		server.route("/traininglive/", this::courseware);
	}

	private synchronized void system(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(SYSTEM.length());
		JSONObject request = JSON.parseObject(StandInServer.read(ex.getRequestBody()));
		JSONObject record = new JSONObject();
		record.put("path", path);
		record.put("data", request.get("data"));
		received.add(record);
		Object answer;
		switch (path) {
			case "/autologin/startMode":
				answer = startMode();
				break;
			case "/autologin/getSig":
				answer = sig(request.getString("data"));
				break;
			case "/appRelease/wxBack":
				shares.add(request.getJSONObject("data"));
				answer = new JSONObject();
				break;
			case "/appRelease/pictureInfo":
				answer = pictureInfo(request.getJSONObject("data"), ex.getRequestHeaders().getFirst("Host"));
				break;
			case "/apptraintask/taskCourseInfo":
				answer = courseInfo(request.getJSONObject("data").getString("courseId"));
				break;
			case "/appteacher/teacherMsg":
				answer = teacher(request.getJSONObject("data").getString("teacherId"));
				break;
			case "/apptraintask/coursewareList":
				answer = list(live(request.getJSONObject("data")).getJSONArray("coursewares"));
				break;
			case "/appquestion/listLiveQuestions":
				answer = questions(request.getJSONObject("data"));
				break;
			case "/appquestion/questionAnswerByAssistant":
				answer = reply(request.getJSONObject("data"));
				break;
			case "/appquestion/questionExamineByAssistant":
				answer = examine(request.getJSONObject("data"));
				break;
			default:
				StandInServer.send(ex, 404, "no such page: " + path);
				return;
		}
		JSONObject result = new JSONObject();
		if (answer instanceof String) {
			result.put("code", "0");
			result.put("message", answer);
			answer = new JSONObject();
		} else {
			result.put("code", "1");
			result.put("message", "");
		}
		JSONObject body = new JSONObject();
		body.put("result", result);
		body.put("data", answer);
		StandInServer.send(ex, 200, body.toJSONString());
	}

	private JSONObject startMode() {
		JSONObject answer = new JSONObject();
		answer.put("type", startMode.getString("type"));
		if ("2".equals(startMode.getString("type"))) {
			JSONObject live = liveById(startMode.getString("liveId"));
			JSONObject info = new JSONObject();
			for (String key : new String[] {"liveId", "trainClassId", "teacherId", "assitantId"}) {
				info.put(key, live.get(key));
			}
			answer.put("live", info);
		}
		return answer;
	}

	private Object sig(String userId) {
		if (userId == null || userId.isEmpty()) {
			return "用户ID为空";
		}
		String sig = UUID.randomUUID().toString().replace("-", "");
		sigs.put(userId, sig);
		JSONObject answer = new JSONObject();
		answer.put("sig", sig);
		return answer;
	}

	private Object pictureInfo(JSONObject request, String host) {
		for (Object o : data.getJSONArray("releases")) {
			JSONObject release = (JSONObject) o;
			if (release.getString("recReleaseId").equals(request.getString("releaseId"))) {
				JSONObject answer = new JSONObject();
				for (String key : new String[] {"recReleaseId", "recExam", "recRuleId", "recPaperTheme"}) {
					answer.put(key, release.get(key));
				}
				String examPath = release.getString("examPath");
				answer.put("urlCode", examPath.isEmpty() ? "" : "http://" + host + examPath);
				JSONArray images = new JSONArray();
				for (Object name : release.getJSONArray("images")) {
					images.add("http://" + host + SYSTEM + "/appRelease/image/" + release.getString("recReleaseId") + "/" + name);
				}
				answer.put("listImage", images);
				return answer;
			}
		}
		return "招募信息不存在";
	}

	private JSONObject courseInfo(String courseId) throws IOException {
		JSONArray list = new JSONArray();
		JSONArray course = data.getJSONObject("courses").getJSONArray(courseId);
		if (course != null) {
			for (Object o : course) {
				JSONObject info = (JSONObject) JSON.toJSON(o);
				JSONObject courseware = info.getJSONObject("courseList");
				courseware.put("coursewareImage", Base64.getEncoder().encodeToString(image(48, 48, courseware.getString("coursewareName"), "png")));
				list.add(info);
			}
		}
		return list(list);
	}

	private Object teacher(String teacherId) {
		String introduce = data.getJSONObject("teachers").getString(teacherId);
		if (introduce == null) {
			return "未获取到老师信息";
		}
		JSONObject teacher = new JSONObject();
		teacher.put("introduce", introduce);
		JSONObject answer = new JSONObject();
		answer.put("teacher", teacher);
		return answer;
	}

	/** Assistants (userType "2") see every question, others the approved ones and their own. */
	private JSONObject questions(JSONObject request) {
		JSONArray list = new JSONArray();
		for (Object o : live(request).getJSONArray("questions")) {
			JSONObject question = (JSONObject) o;
			if ("2".equals(request.getString("userType")) || "1".equals(question.getString("auditStatus"))
					|| question.getString("userId").equals(request.getString("userId"))) {
				list.add(question);
			}
		}
		return list(list);
	}

	private Object reply(JSONObject request) {
		JSONObject question = question(request.getString("questionId"));
		if (question == null) {
			return "问题不存在";
		}
		if (!request.getString("teacherId").equals(liveOf(question).getString("assitantId"))) {
			return "只有助教可以回复问题";
		}
		question.put("answerContent", request.getString("answerContent"));
		return new JSONObject();
	}

	private Object examine(JSONObject request) {
		JSONObject question = question(request.getString("questionId"));
		if (question == null) {
			return "问题不存在";
		}
		question.put("auditStatus", request.getString("auditStatus"));
		return new JSONObject();
	}

	private JSONObject live(JSONObject request) {
		JSONObject live = liveById(request.getString("liveId"));
		if (live == null || !live.getString("trainClassId").equals(request.getString("trainClassId"))) {
			live = new JSONObject();
			live.put("coursewares", new JSONArray());
			live.put("questions", new JSONArray());
		}
		return live;
	}

	private JSONObject liveById(String liveId) {
		for (Object o : data.getJSONArray("lives")) {
			if (((JSONObject) o).getString("liveId").equals(liveId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONObject question(String questionId) {
		for (Object l : data.getJSONArray("lives")) {
			for (Object q : ((JSONObject) l).getJSONArray("questions")) {
				if (((JSONObject) q).getString("questionId").equals(questionId)) {
					return (JSONObject) q;
				}
			}
		}
		return null;
	}

	private JSONObject liveOf(JSONObject question) {
		for (Object l : data.getJSONArray("lives")) {
			if (((JSONObject) l).getJSONArray("questions").contains(question)) {
				return (JSONObject) l;
			}
		}
		return new JSONObject();
	}

	private static JSONObject list(JSONArray list) {
		JSONObject answer = new JSONObject();
		answer.put("list", list);
		return answer;
	}

	/** The recruitment pictures: a one-colour JPEG named by the path. */
	private void picture(HttpExchange ex) throws IOException {
		StandInServer.send(ex, 200, image(480, 800, ex.getRequestURI().getPath(), "jpg"));
	}

	/** A courseware PDF, /traininglive/<dir><name> as the live room's and the course's coursewares name them. */
	private void courseware(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		List<JSONObject> coursewares = new ArrayList<JSONObject>();
		for (Object l : data.getJSONArray("lives")) {
			coursewares.addAll(((JSONObject) l).getJSONArray("coursewares").toJavaList(JSONObject.class));
		}
		for (Object c : data.getJSONObject("courses").values()) {
			for (Object info : (JSONArray) c) {
				coursewares.add(((JSONObject) info).getJSONObject("courseList"));
			}
		}
		for (JSONObject courseware : coursewares) {
			String name = "/traininglive/" + courseware.getString("coursewareDir").replace('\\', '/') + courseware.getString("coursewareName");
			if (name.equals(path)) {
				StandInServer.send(ex, 200, pdf(courseware.getIntValue("pages")));
				return;
			}
		}
		StandInServer.send(ex, 404, "no such courseware: " + path);
	}

	private static byte[] image(int w, int h, String name, String format) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new java.awt.Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, w, h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	/** A PDF of blank pages. */
	private static byte[] pdf(int pages) {
		StringBuilder kids = new StringBuilder();
		StringBuilder objects = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			kids.append(i + 3).append(" 0 R ");
			objects.append(i + 3).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >> endobj\n");
		}
		String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
				+ "2 0 obj << /Type /Pages /Kids [" + kids + "] /Count " + pages + " >> endobj\n"
				+ objects + "trailer << /Root 1 0 R >>\n%%EOF\n";
		return pdf.getBytes(StandardCharsets.ISO_8859_1);
	}
}
