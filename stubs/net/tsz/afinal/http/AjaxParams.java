/* Stand-in for afinal's AjaxParams: the form fields of a POST. */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	public AjaxParams(String key, String value) {
		put(key, value);
	}

	/**
	 * Only string fields are kept, while afinal's AjaxParams also takes File and InputStream
	 * values.
	 */
	public void put(String key, String value) {
		fields.put(key, value);
	}

	public String encode(String charset) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
		}
		return sb.toString();
	}
}
