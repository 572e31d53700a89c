/* Stand-in server, start chain: the splash-page list (200000004), the behaviour upload (200000003), the splash images. */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class StartRequests {

	public final JSONArray splashPages;
	public final List<Object> behaviours = Collections.synchronizedList(new ArrayList<Object>());

	StartRequests(StandInServer server) throws IOException {
		splashPages = (JSONArray) StandInServer.seed("splashpage.json");
		server.request("200000004", request -> {
			String appsysCode = request.getJSONObject("reqBizInfo").getString("appsysCode");
			JSONArray pages = new JSONArray();
			for (Object page : splashPages) {
				if (appsysCode.equals(((JSONObject) page).getString("appsysCode"))) {
					pages.add(page);
				}
			}
			JSONObject biz = new JSONObject();
			biz.put("gstcversion_code", "01");
			biz.put("jsonArray", pages);
			return StandInServer.success(biz);
		});
		server.request("200000003", request -> {
			behaviours.addAll(request.getJSONArray("reqBizInfo"));
			return StandInServer.success(new JSONObject());
		});
		// the splash pages' pictures: a one-colour GIF named by the path
		server.route("/splash/", ex -> {
			BufferedImage image = new BufferedImage(48, 80, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = image.getGraphics();
			g.setColor(new java.awt.Color(ex.getRequestURI().getPath().hashCode()));
			g.fillRect(0, 0, 48, 80);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "gif", out);
			StandInServer.send(ex, 200, out.toByteArray());
		});
	}
}
