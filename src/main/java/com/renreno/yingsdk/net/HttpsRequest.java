package com.renreno.yingsdk.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpsRequest {

	public static int TIMEOUT = 10000;

	private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/**
	 * description GET 请求，返回响应正文（UTF-8）
	 */
	public static String doHttpsGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// getResponseCode sends the request. For status 400 and above, getInputStream would throw,
		// so the error body is read and returned like a normal body. getErrorStream can be null,
		// which the loop's null check turns into "".
		try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while (in != null && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			// Try-with-resources closes the stream first, then disconnect runs, also when reading
			// throws.
			conn.disconnect();
		}
	}

	/**
	 * description 把 \\uXXXX 转义还原为字符，结果按 charset 可表示的字符返回
	 */
	public static String unescapeUnicode(String text, String charset) {
		if (text == null) {
			return null;
		}
		Matcher matcher = UNICODE_ESCAPE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			char c = (char) Integer.parseInt(matcher.group(1), 16);
			// quoteReplacement stops a decoded '$' or '\' from being read as a group reference by
			// appendReplacement.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
		}
		matcher.appendTail(sb);
		Charset cs = Charset.forName(charset);
		// Encoding and decoding with the same charset replaces characters it cannot encode; for
		// example, with US-ASCII they come back as '?'. An unknown charset name makes
		// Charset.forName throw.
		return new String(sb.toString().getBytes(cs), cs);
	}
}
