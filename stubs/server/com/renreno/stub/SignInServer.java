/*
 * Stand-in for the sign-in and SMS server that the SDK's dialogs call (SdkConstant's URLs).
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) with its own in-memory
 * accounts. Every request must carry the sign of InfoUtil.makeSign over the app secret; the SMS
 * gateway is replaced by a log line, and the code stays readable through smsCode().
 * Run alone: java -cp target/test-classes com.renreno.stub.SignInServer [port [appID [appSecret]]]
 */
package com.renreno.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SignInServer {

	/** accountType: 1 phone, 2 account, 3 guest */
	static class Account {
		String userID, pwd, phone = "", token, yingID;
		int type;
	}

	private final HttpServer server;
	private final String appID, appSecret;
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Map<String, String>> roleReports = new HashMap<String, Map<String, String>>();
	private final SecureRandom random = new SecureRandom();
	private int requests;
	private int nextYingID = 100001;

	public SignInServer(int port, String appID, String appSecret) throws IOException {
		this.appID = appID;
		this.appSecret = appSecret;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		SignInServer server = new SignInServer(port, args.length > 1 ? args[1] : "10001",
				args.length > 2 ? args[2] : "demo0appsecret");
		server.start();
		System.out.println("sign-in stand-in on http://127.0.0.1:" + port + "/");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The last code sent to this phone for this action (register, update, bind), or null. */
	public synchronized String smsCode(String phone, String action) {
		return smsCodes.get(phone + " " + action);
	}

	/** The last role report of this user, or null. */
	public synchronized Map<String, String> roleReport(String userID) {
		return roleReports.get(userID);
	}

	public synchronized int requestCount() {
		return requests;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		requests++;
		String[] path = exchange.getRequestURI().getPath().split("/");
		Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
		Map<String, Object> reply;
		if (path.length != 3 || !appID.equals(path[2]) || !sign(params).equals(params.get("sign"))) {
			reply = reply(118, "签名错误");
		} else {
			reply = answer(path[1], params);
		}
		byte[] body = toJson(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Map<String, Object> answer(String action, Map<String, String> p) {
		String type = p.getOrDefault("type", "");
		String phone = p.get("phoneNumber");
		switch (action) {
			case "login": {
				Account a = "1".equals(type) ? byPhone(phone) : byUserID(p.get("userID"));
				if (a == null) {
					return "1".equals(type) ? reply(114, "手机号不存在") : reply(120, "帐号不存在");
				}
				if (p.containsKey("pwd") && !p.get("pwd").equals(a.pwd)) {
					return reply(111, "用户名或密码错误");
				}
				if (!p.containsKey("pwd") && !a.token.equals(p.get("token"))) {
					return reply(112, "登录过期");
				}
				return account(a, "登录成功");
			}
			case "register": {
				if ("3".equals(type)) {
					return account(create("guest" + nextYingID, null, "", 3), "注册成功");
				}
				if (byUserID("1".equals(type) ? phone : p.get("userID")) != null || byPhone(phone) != null) {
					return reply(113, "账号已存在");
				}
				if ("1".equals(type)) {
					if (!useCode(phone, "register", p.get("code"))) {
						return reply(115, "验证码错误");
					}
					return account(create(phone, p.get("pwd"), phone, 1), "注册成功");
				}
				return account(create(p.get("userID"), p.get("pwd"), "", 2), "注册成功");
			}
			case "sendSMS": {
				String smsAction = p.get("action");
				boolean registered = byPhone(phone) != null;
				if (registered && !"update".equals(smsAction)) {
					return reply(109, "此手机号已注册");
				}
				if (!registered && "update".equals(smsAction)) {
					return reply(114, "手机号不存在");
				}
				String code = String.format("%06d", random.nextInt(1000000));
				smsCodes.put(phone + " " + smsAction, code);
				System.out.println("[sms stand-in] " + phone + " " + smsAction + " code " + code);
				return reply(0, "验证码已发送");
			}
			case "accountExist":
				return byPhone(phone) != null ? reply(109, "exists") : reply(0, "not exists");
			case "update": {
				Account a = byPhone(phone);
				if (a == null) {
					return reply(114, "手机号不存在");
				}
				if (!useCode(phone, "update", p.get("code"))) {
					return reply(115, "验证码错误");
				}
				a.pwd = p.get("pwd");
				return account(a, "密码修改成功");
			}
			case "bind": {
				Account a = byUserID(p.get("userID"));
				if (a == null) {
					return reply(120, "帐号不存在");
				}
				if (byPhone(phone) != null) {
					return reply(109, "此手机号已注册");
				}
				if (!useCode(phone, "bind", p.get("code"))) {
					return reply(115, "验证码错误");
				}
				a.phone = phone;
				a.type = 1;
				if (p.containsKey("pwd")) {
					a.pwd = p.get("pwd");
				}
				return account(a, "绑定成功");
			}
			case "submitData": {
				if (byUserID(p.get("userID")) == null) {
					return reply(120, "帐号不存在");
				}
				Map<String, String> report = new TreeMap<String, String>(p);
				report.remove("sign");
				report.remove("ts");
				roleReports.put(p.get("userID"), report);
				return reply(0, "上报成功");
			}
			default:
				return reply(404, "not found");
		}
	}

	private Account create(String userID, String pwd, String phone, int type) {
		Account a = new Account();
		a.userID = userID;
		a.pwd = pwd;
		a.phone = phone;
		a.type = type;
		a.token = String.format("%016x%016x", random.nextLong(), random.nextLong());
		a.yingID = String.valueOf(nextYingID++);
		accounts.add(a);
		return a;
	}

	private Account byUserID(String userID) {
		for (Account a : accounts) {
			if (a.userID.equals(userID)) {
				return a;
			}
		}
		return null;
	}

	private Account byPhone(String phone) {
		for (Account a : accounts) {
			if (phone != null && !phone.isEmpty() && phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}

	private boolean useCode(String phone, String action, String code) {
		return code != null && code.equals(smsCodes.remove(phone + " " + action));
	}

	private static Map<String, Object> reply(int ret, String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("ret", ret);
		reply.put("msg", msg);
		return reply;
	}

	private static Map<String, Object> account(Account a, String msg) {
		Map<String, Object> reply = reply(0, msg);
		reply.put("userID", a.userID);
		reply.put("token", a.token);
		reply.put("yingID", a.yingID);
		reply.put("accountType", a.type);
		reply.put("phoneNumber", a.phone);
		return reply;
	}

	/** The sign of InfoUtil.makeSign: sorted, URL-encoded params, then "&key=" + secret, MD5 in hex. */
	private String sign(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getKey().equals("sign")) {
				continue;
			}
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		query.append("&key=").append(appSecret);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(query.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static String toJson(Map<String, Object> map) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, Object> e : map.entrySet()) {
			if (json.length() > 1) {
				json.append(',');
			}
			json.append('"').append(e.getKey()).append("\":");
			if (e.getValue() instanceof Integer) {
				json.append(e.getValue());
			} else {
				json.append('"');
				for (char c : String.valueOf(e.getValue()).toCharArray()) {
					if (c == '"' || c == '\\') {
						json.append('\\').append(c);
					} else if (c < 0x20) {
						json.append(String.format("\\u%04x", (int) c));
					} else {
						json.append(c);
					}
				}
				json.append('"');
			}
		}
		return json.append('}').toString();
	}
}
