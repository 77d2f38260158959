package guideapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the guide's API and image servers, which can't be had here: an HTTPS server on
 * 127.0.0.1:443 that answers the endpoints the app calls from the data file beside it
 * (guide-data.json) and serves one placeholder picture for the images that exist. Its TLS key is the
 * one the JVM trusts (javax.net.ssl.trustStore, made by the build). Runs point the app at it by
 * setting YoshizouUtil.apiUri, imgUri and baseDomain to "localhost".
 */
public class GuideApiServer implements HttpHandler {
	private static final Pattern SPOT_IMAGE = Pattern.compile("/object/\\d+/(\\d+)_(\\d+)\\.jpg");
	private static final Pattern COURSE_IMAGE = Pattern.compile("/cource/\\d+/(\\d+)\\.jpg");
	private static HttpsServer server;

	private final JSONObject data;
	private final byte[] placeholder;

	GuideApiServer(File dir) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(dir, "guide-data.json").toPath()), "UTF-8"));
		placeholder = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
	}

	/**
	 * Starts the server once; the data is read from stubs/guideapi under the working directory.
	 */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", new GuideApiServer(new File("stubs/guideapi")));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		List<String[]> query = parse(exchange.getRequestURI().getRawQuery());
		try {
			JSONObject answer = answer(path, query);
			if (answer != null) {
				send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
			} else if (imageExists(path, query)) {
				send(exchange, 200, "image/png", placeholder);
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes("UTF-8"));
		}
	}

	private JSONObject answer(String path, List<String[]> query) throws JSONException {
		if (path.equals("/objectSearch.php")) {
			return searchSpots(values(query, "genre[]"), value(query, "keyword"));
		}
		if (path.equals("/objectDetail.php")) {
			JSONObject found = new JSONObject();
			JSONObject spot = byId(data.getJSONArray("spots"), value(query, "id"));
			if (spot != null) {
				found.put(spot.getString("id"), spot);
			}
			return new JSONObject().put("data", found);
		}
		if (path.equals("/eventSearch.php")) {
			return list(data.getJSONArray("news"));
		}
		if (path.equals("/withPhoto.php")) {
			return nearestPhoto(Double.parseDouble(value(query, "lat")), Double.parseDouble(value(query, "lon")));
		}
		if (path.equals("/courceSearch.php")) {
			JSONArray courses = new JSONArray();
			for (JSONObject course : objects(data.getJSONArray("courses"))) {
				courses.put(new JSONObject().put("id", course.get("id")).put("name", course.get("name"))
						.put("description", course.get("description")));
			}
			return list(courses);
		}
		if (path.equals("/courceDetail.php")) {
			return new JSONObject().put("data", courseDetail(value(query, "id")));
		}
		return null;
	}

	private JSONObject searchSpots(List<String> genres, String keyword) throws JSONException {
		JSONArray found = new JSONArray();
		for (JSONObject spot : objects(data.getJSONArray("spots"))) {
			boolean genreOk = genres.isEmpty() || genres.contains(spot.getString("genre"));
			boolean keywordOk = keyword == null || keyword.isEmpty()
					|| spot.getString("field_1001").contains(keyword) || spot.optString("list_1").contains(keyword);
			if (genreOk && keywordOk) {
				found.put(spot);
			}
		}
		return list(found);
	}

	private JSONObject nearestPhoto(double lat, double lon) throws JSONException {
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JSONObject point : objects(data.getJSONArray("photoPoints"))) {
			double d = metres(lat, lon, point.getDouble("lat"), point.getDouble("lon"));
			if (d <= point.getDouble("radius") && d < best) {
				best = d;
				nearest = point;
			}
		}
		if (nearest == null) {
			return new JSONObject().put("errCode", 1).put("msg", data.getString("noPhotoMessage"));
		}
		return new JSONObject().put("errCode", 0).put("img", nearest.getInt("img"));
	}

	private JSONObject courseDetail(String id) throws JSONException {
		JSONObject course = byId(data.getJSONArray("courses"), id);
		if (course == null) {
			return new JSONObject();
		}
		JSONArray spots = new JSONArray();
		JSONArray ids = course.getJSONArray("spot");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject spot = byId(data.getJSONArray("spots"), ids.getString(i));
			spots.put(new JSONObject().put("id", spot.get("id")).put("field_1001", spot.get("field_1001"))
					.put("list_2", spot.optString("list_2")).put("lat", spot.get("lat")).put("lon", spot.get("lon")));
		}
		return new JSONObject().put("name", course.get("name")).put("description", course.get("description"))
				.put("route", course.get("route")).put("spot", spots);
	}

	private boolean imageExists(String path, List<String[]> query) throws JSONException {
		if (path.equals("/search_icon.php")) {
			String genre = value(query, "id");
			JSONArray genres = data.getJSONArray("genres");
			for (int i = 0; i < genres.length(); i++) {
				if (genres.getString(i).equals(genre)) {
					return true;
				}
			}
			return false;
		}
		Matcher m = SPOT_IMAGE.matcher(path);
		if (m.matches()) {
			JSONObject spot = byId(data.getJSONArray("spots"), m.group(1));
			return spot != null && spot.optString("img" + m.group(2)).length() > 0;
		}
		m = COURSE_IMAGE.matcher(path);
		return m.matches() && byId(data.getJSONArray("courses"), m.group(1)) != null;
	}

	/**
	 * The list shape the app reads: ids as strings in "order", each object under its id in "data".
	 */
	private static JSONObject list(JSONArray items) throws JSONException {
		JSONArray order = new JSONArray();
		JSONObject byId = new JSONObject();
		for (JSONObject item : objects(items)) {
			order.put(item.getString("id"));
			byId.put(item.getString("id"), item);
		}
		return new JSONObject().put("order", order).put("data", byId);
	}

	private static JSONObject byId(JSONArray items, String id) throws JSONException {
		for (JSONObject item : objects(items)) {
			if (item.getString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static List<JSONObject> objects(JSONArray items) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			list.add(items.getJSONObject(i));
		}
		return list;
	}

	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Name and value pairs in their order; the app sends genre[] unencoded and repeated.
	 */
	private static List<String[]> parse(String rawQuery) throws IOException {
		List<String[]> pairs = new ArrayList<String[]>();
		if (rawQuery == null) {
			return pairs;
		}
		for (String part : rawQuery.split("&")) {
			int eq = part.indexOf('=');
			String name = eq < 0 ? part : part.substring(0, eq);
			String value = eq < 0 ? "" : part.substring(eq + 1);
			pairs.add(new String[] {URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")});
		}
		return pairs;
	}

	private static List<String> values(List<String[]> query, String name) {
		List<String> found = new ArrayList<String>();
		for (String[] pair : query) {
			if (pair[0].equals(name)) {
				found.add(pair[1]);
			}
		}
		return found;
	}

	private static String value(List<String[]> query, String name) {
		List<String> found = values(query, name);
		return found.isEmpty() ? null : found.get(0);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
