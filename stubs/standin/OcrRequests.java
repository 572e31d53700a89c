/*
 * Stand-in server, server-side card recognition (/gstchtmlproject/recognitionFromByTencent.do). The
 * recognition service can't be had: this one reads the fields a picture carries as a QR code (JSON
 * object of field name to value, decoded with ZXing) and answers the fields of the document type
 * asked for; a picture with no such code, or none of the type's fields, gets the failure answer.
 * Requests are multipart forms (imageType, imgData = base64 picture, imgSuffix, cardType, user fields).
 * Also the picture host the certificate screen's download button fetches from (/it/...): a picture a path.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class OcrRequests {

	public static final String PATH = "/gstchtmlproject/recognitionFromByTencent.do";
	public static final String FAILED = "未能识别图片中的证件信息";

	/** Fields each document type gives: imageType, or imageType/cardType for licences. */
	private static final Map<String, String[]> FIELDS = new LinkedHashMap<>();

	static {
		FIELDS.put("1", new String[] {"brandName", "carType", "frameNo", "wholeWeight", "seatCount", "engineNo"});
		FIELDS.put("2", new String[] {"name", "sex", "nation", "birth", "address", "id", "authority", "valid_date"});
		FIELDS.put("3/0", new String[] {"license", "vehicleType", "owner", "address", "brandName", "useNatureCode",
				"engineNo", "frameNo", "registDate", "issuingDate"});
		FIELDS.put("3/1", new String[] {"identificationNo", "name", "gender", "nationality", "address", "birthday",
				"certificationDate", "canDriveType", "startDate", "effectiveDate"});
		FIELDS.put("4", new String[] {"invoiceCode", "invoiceNo", "createDate", "buyerName", "identificationNo",
				"brandName", "engineNo", "frameNo", "priceAndTax"});
	}

	/** The form fields of each request received (imgData left out), with the answer's code. */
	public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	OcrRequests(StandInServer server) {
		server.route(PATH, this::recognise);
		server.route("/it/", this::picture);
	}

	/** A JPEG picture, its colour from its path. */
	private void picture(HttpExchange ex) throws IOException {
		// Whatever the path names, the answer is a 64 by 40 JPEG in one colour taken from the low
		// 24 bits of the path's hash, so the same path always gets the same colour; a real picture
		// host sends the picture stored under that path.
		BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new java.awt.Color(ex.getRequestURI().getPath().hashCode() & 0xffffff));
		g.fillRect(0, 0, 64, 40);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		ex.getResponseHeaders().set("Content-Type", "image/jpeg");
		StandInServer.send(ex, 200, out.toByteArray());
	}

	private void recognise(HttpExchange ex) throws IOException {
		Map<String, String> form = multipart(ex);
		JSONObject answer = answer(form);
		form.remove("imgData");
		form.put("answer", answer.getString("code"));
		received.add(form);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		StandInServer.send(ex, 200, answer.toJSONString());
	}

	private static JSONObject answer(Map<String, String> form) {
		String type = form.get("imageType");
		String[] keys = FIELDS.containsKey(type) ? FIELDS.get(type) : FIELDS.get(type + "/" + form.get("cardType"));
		JSONObject carried = read(form.get("imgData"));
		boolean found = false;
		for (int i = 0; keys != null && carried != null && i < keys.length; i++) {
			found |= carried.containsKey(keys[i]);
		}
		JSONObject answer = new JSONObject();
		if (!found) {
			answer.put("code", "02");
			answer.put("message", FAILED);
			answer.put("data", "");
			return answer;
		}
		answer.put("code", "01");
		answer.put("message", "识别成功");
		if ("2".equals(type)) {
			// ID card: one object holding every field, "" for those the picture lacks
			JSONObject card = new JSONObject(true);
			for (String key : keys) {
				card.put(key, carried.containsKey(key) ? carried.getString(key) : "");
			}
			answer.put("data", card.toJSONString());
		} else {
			// other documents: a list of the fields read, each with its confidence
			JSONArray items = new JSONArray();
			for (String key : keys) {
				if (carried.containsKey(key)) {
					JSONObject item = new JSONObject(true);
					item.put("key", key);
					item.put("value", carried.getString(key));
					// Every field read here gets a fixed confidence of 100 whatever the picture
					// holds, whereas a recognition service scores each field by how sure its
					// reading is.
					item.put("confidence", "100");
					item.put("remark", "");
					items.add(item);
				}
			}
			answer.put("data", items.toJSONString());
		}
		return answer;
	}

	/** The JSON object the picture carries as a QR code, or null. */
	private static JSONObject read(String imgData) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(imgData)));
			int w = image.getWidth();
			int h = image.getHeight();
			RGBLuminanceSource source = new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w));
			Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
			Object parsed = JSON.parse(text);
			return parsed instanceof JSONObject ? (JSONObject) parsed : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The text parts of a multipart/form-data body, by name. */
	private static Map<String, String> multipart(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return form;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String body = StandInServer.read(ex.getRequestBody());
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			form.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
		}
		return form;
	}
}
