// Stand-in for the SDK's servers: the publisher's hosts (UrlConfig: /api, /Api, /Log), stats.example
// (LtLog) and ip-api.com (ConfigFetcher). One in-process JDK HttpServer on an ephemeral loopback port;
// start() points the JVM's HTTP proxy at it, so the SDK's plain http:// URLs reach it unchanged.
package com.stand.server;

import com.braridor.image.DataCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class SdkServer {
	/** One request as received: its path, its body and the body's fields (form-encoded or top-level JSON). */
	public static class Req {
		public final String path, body;
		public final Map<String, String> fields;

		Req(String path, String body) {
			this.path = path;
			this.body = body;
			this.fields = fields(body);
		}
	}

	/** What the server answers, set by a test or the example (plain text; empty means not given). */
	public volatile String adConfig = "", houseAds = "", mcc = "", countryCode = "";
	public final List<Req> requests = new CopyOnWriteArrayList<Req>();
	public final Set<String> paidDevices = ConcurrentHashMap.newKeySet();
	/** Files served as they are, by path (e.g. a house ad's image). */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final HttpServer server;

	private SdkServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
	}

	public static SdkServer start() {
		try {
			SdkServer s = new SdkServer();
			s.server.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(s.port()));
			System.clearProperty("http.nonProxyHosts");
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The requests received on a path, oldest first. */
	public List<Req> received(String path) {
		List<Req> out = new ArrayList<Req>();
		for (Req r : requests) {
			if (r.path.equals(path)) out.add(r);
		}
		return out;
	}

	private void handle(HttpExchange ex) throws IOException {
		// A proxy request carries the whole URL: route on its path, whatever the host
		String path = ex.getRequestURI().getPath();
		Req r = new Req(path, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		requests.add(r);
		byte[] file = files.get(path);
		String answer = file != null ? "" : answer(r);
		byte[] bytes = file != null ? file : answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static final String OK = "{\"status\":1}", NO = "{\"status\":0}";

	private String answer(Req r) {
		switch (r.path) {
			case "/api/Gp/index": // image.AdManager.fetchNetData: DataCodec.decrypt(body), then "status" == 1
				return adConfig.isEmpty() ? "" : encrypt(adConfig, r.fields.get("gameId"));
			case "/api/Advert/gmgADIssue2": // SprinkleCache.loadConfig: new JSONObject(body)
				return houseAds;
			case "/Api/Pay/report_pay_result": // UserStatus.reportPayment: "status" == 1 ends its retries
				paidDevices.add(device(r));
				return OK;
			case "/Api/Pay/get_pay_result": // UserStatus.queryPayStatus: "status" == 1 means paid
				return paidDevices.contains(device(r)) ? OK : NO;
			case "/Log/fb_share_log": // LogUploader.sendLog: the body equal to {"status":1}
			case "/Log/game_grade":
			case "/Log/gpStatNew": // LtLog.reportInfo: "status" == 1 stops its retries
				return OK;
			case "/Log/get_ipmcc": // FlurryHelper: "status" == 1, the mcc in "data"
				return mcc.isEmpty() ? NO : "{\"status\":1,\"data\":" + JSONObject.quote(mcc) + "}";
			case "/api/FileUpload/check_billing_point": // PayConfig: "status" == 1, else "info" is shown
				return checkPayConfig(r);
			case "/json": // ConfigFetcher.fetchCountryCode: "countryCode"
				return countryCode.isEmpty() ? "{\"status\":\"fail\",\"message\":\"not given\"}"
						: "{\"status\":\"success\",\"countryCode\":" + JSONObject.quote(countryCode) + "}";
			default:
				return null;
		}
	}

	// The key is DataCodec.buildKey's: the game part of cgId (posted as gameId), cut or padded with a..f to 8
	private static String encrypt(String json, String game) {
		try {
			String key = game == null || game.isEmpty() ? DataCodec.buildKey() : game.length() > 8 ? game.substring(0, 8)
					: game + "abcdef".substring(0, 8 - game.length());
			return DataCodec.encryptDes(key, json.getBytes());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// The device is the posted android_id; without one, the whole posted identity
	private static String device(Req r) {
		String id = r.fields.get("android_id");
		return id != null && !id.isEmpty() ? id : r.body.trim();
	}

	// The pay config is the posted JSON itself or the JSON in one of its fields; it passes when one has all three keys
	private static String checkPayConfig(Req r) {
		List<String> candidates = new ArrayList<String>(r.fields.values());
		candidates.add(0, r.body);
		String fail = "{\"status\":0,\"info\":\"no pay config\"}";
		for (String c : candidates) {
			try {
				JSONObject config = new JSONObject(c);
				String missing = null;
				for (String key : new String[] {"Channel", "gpKey", "gpGoodsData"}) {
					if (missing == null && config.optString(key).trim().isEmpty()) missing = key;
				}
				if (missing == null) return OK;
				if (fail.contains("no pay config")) fail = "{\"status\":0,\"info\":\"missing " + missing + "\"}";
			} catch (Exception notJson) {
				// try the next
			}
		}
		return fail;
	}

	private static Map<String, String> fields(String body) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		String b = body.trim();
		if (b.startsWith("{")) {
			try {
				JSONObject o = new JSONObject(b);
				for (Iterator<String> i = o.keys(); i.hasNext(); ) {
					String k = i.next();
					m.put(k, o.optString(k));
				}
			} catch (Exception e) {
				// not JSON after all: no fields
			}
		} else if (!b.startsWith("[")) {
			for (String kv : b.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}
}
