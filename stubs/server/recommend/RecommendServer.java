/*
 * 替身 (stand-in) for the 5SDK recommend server (the maker's server, not to be had here): a small JDK
 * HttpServer on RecommendServerURL of SMSPayConfig.json. It answers RYS_Recommend's two requests from
 * games.json beside this file (/recommend: the banners and the first page of games;
 * /recommendList?page=N: page N, empty past the end) and serves the images and APK files that
 * games.json names, from files/.
 */
package recommend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendServer {
	public static final int PAGE_SIZE = 3;
	private static final String DIR = "stubs/server/recommend/";

	private static HttpServer s_server = null;
	private static String s_baseURL;
	private static JSONObject s_games;

	public static String start() throws Exception {
		if (s_server == null) {
			s_baseURL = new JSONObject(read("src/main/assets/SMSPayConfig.json")).getString("RecommendServerURL");
			s_games = new JSONObject(read(DIR + "games.json"));
			URL url = new URL(s_baseURL);
			s_server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
			s_server.createContext("/recommend", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					answer(exchange, false);
				}
			});
			s_server.createContext("/recommendList", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					answer(exchange, true);
				}
			});
			s_server.createContext("/files/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					Path file = Paths.get(DIR, exchange.getRequestURI().getPath().substring(1));
					if (Files.isRegularFile(file)) {
						send(exchange, 200, Files.readAllBytes(file));
					} else {
						send(exchange, 404, new byte[0]);
					}
				}
			});
			s_server.start();
		}
		return s_baseURL;
	}

	public static void stop() {
		if (s_server != null) {
			s_server.stop(0);
			s_server = null;
		}
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, boolean listOnly) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getQuery();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		try {
			JSONObject answer = new JSONObject();
			answer.put("list", page(listOnly ? Integer.parseInt(query.get("page")) : 1));
			if (!listOnly) {
				JSONArray banners = new JSONArray();
				JSONArray source = s_games.getJSONArray("banners");
				for (int i = 0; i < source.length(); i++) {
					JSONObject banner = source.getJSONObject(i);
					banners.put(new JSONObject().put("packageName", banner.getString("packageName"))
							.put("apkURL", s_baseURL + "files/" + banner.getString("apk"))
							.put("bannerImageURL", s_baseURL + "files/" + banner.getString("image")));
				}
				answer.put("banners", banners);
			}
			send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException | RuntimeException e) {
			send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JSONArray page(int page) throws JSONException {
		JSONArray games = s_games.getJSONArray("games");
		JSONArray list = new JSONArray();
		for (int i = Math.max(page - 1, 0) * PAGE_SIZE; i < games.length() && i < page * PAGE_SIZE; i++) {
			JSONObject game = games.getJSONObject(i);
			list.put(new JSONObject().put("gameName", game.getString("gameName"))
					.put("gameDesc", game.getString("gameDesc"))
					.put("packageName", game.getString("packageName"))
					.put("apkURL", s_baseURL + "files/" + game.getString("apk"))
					.put("apkSize", game.getString("apkSize"))
					.put("gameType", game.getInt("gameType"))
					.put("iconImageURL", s_baseURL + "files/" + game.getString("icon")));
		}
		return list;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream output = exchange.getResponseBody();
		output.write(body);
		output.close();
	}
}
