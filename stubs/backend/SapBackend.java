/*
 * Stand-in for SAP's PHP backend, which can't be had here: a small working server (JDK only) that
 * answers the app's endpoints from the data in data.txt beside it and from what the app posts.
 * HTTP on port 80 and HTTPS on 443 of this machine; the app's host names reach it through a hosts
 * file given to the JVM (-Djdk.net.hosts.file), its certificate through the JVM's trust store, and
 * the key store it serves with is named by the system property sap.keystore.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SapBackend implements HttpHandler {
	/** Registered members by device id, with the fields that save.php and updtsubscribe.php were sent. */
	public static final Map<String, Map<String, String>> members = new LinkedHashMap<>();
	/** The queries that advtData.php was sent. */
	public static final List<Map<String, String>> queries = new ArrayList<>();
	/** While set, every request is answered 503 Service Unavailable, as a backend that is down. */
	public static boolean down;

	private static boolean started;
	private final List<String[]> data = new ArrayList<>();

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		SapBackend backend = new SapBackend();
		for (String line : Files.readAllLines(Paths.get("stubs/backend/data.txt"))) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				backend.data.add(line.split("\\|"));
			}
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
		http.createContext("/", backend);
		http.start();

		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("sap.keystore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", backend);
		https.start();
		started = true;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		if (down) {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
			return;
		}
		String page = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
		Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
		form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String type = "application/json";
		byte[] body;
		Matcher list = Pattern.compile("get(?:Reg)?(State|City|Area)(Ep|Ad|1)?\\.php").matcher(page);
		if (list.matches()) {
			body = places(list.group(1), kinds(list.group(2)), form).getBytes(StandardCharsets.UTF_8);
		} else if (page.endsWith(".png")) {
			type = "image/png";
			body = picture(page.replace(".png", ""));
		} else if (page.equals("tnc.php") || page.equals("adwithusmobile.php")) {
			type = "text/html";
			body = html(page).getBytes(StandardCharsets.UTF_8);
		} else {
			String answer = answer(page, form);
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = answer.getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The content kinds a family of lists stands for: null is all places (Reg). */
	private static List<String> kinds(String family) {
		return family == null ? null : family.equals("Ep") ? Arrays.asList("paper")
				: family.equals("Ad") ? Arrays.asList("offer", "job") : Arrays.asList("imp", "clsf");
	}

	/** States of a country, cities of a state or areas of a city that have content of the kinds. */
	private String places(String level, List<String> kinds, Map<String, String> form) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String[] r : records(level.toLowerCase())) {
			String parent = level.equals("State") ? form.get("cntryIso") : level.equals("City") ? form.get("stateId")
					: form.get("cityname1");
			if (r[1].equals(parent) && (kinds == null || hasContent(r[2], kinds))) {
				rows.add(level.equals("State") ? row("stId", r[2], "stName", r[3])
						: level.equals("City") ? row("cityid", r[2], "cityname", r[3]) : row("areaid", r[2], "areaname", r[3]));
			}
		}
		return json(rows);
	}

	/** Whether the state, city or area of that id holds content of the kinds. */
	private boolean hasContent(String placeId, List<String> kinds) {
		for (String[] r : data) {
			if ((r[0].equals("city") || r[0].equals("area")) && r[1].equals(placeId) && hasContent(r[2], kinds)) {
				return true;
			}
			if (r[0].equals("paper") && r[1].equals(placeId) && kinds.contains("paper")
					|| r[0].equals("ad") && r[2].equals(placeId) && kinds.contains(kindOf(r[1]))) {
				return true;
			}
		}
		return false;
	}

	private String kindOf(String catId) {
		for (String[] r : records("cat")) {
			if (r[1].equals(catId)) {
				return r[2];
			}
		}
		return null;
	}

	private String answer(String page, Map<String, String> form) {
		List<Map<String, String>> rows = new ArrayList<>();
		switch (page) {
		case "save.php":
			for (Map<String, String> member : members.values()) {
				if (form.get("sTel").equals(member.get("sTel"))) {
					return status("0", "Mobile number " + form.get("sTel") + " is already registered");
				}
			}
			members.put(form.get("devid"), form);
			return status("1", "Registered Successfully");
		case "updtsubscribe.php":
			if (!members.containsKey(form.get("devid"))) {
				return status("0", "This device is not registered");
			}
			members.get(form.get("devid")).putAll(form);
			return status("1", "Updated Successfully");
		case "getFranchise.php":
			for (String[] r : records("franchise")) {
				if (r[1].equals(form.get("uCity"))) {
					rows.add(row("frContact", r[2], "frEmail1", r[3], "frEmail2", r[4], "frAdEmail", r[5]));
				}
			}
			return json(rows);
		case "advtData.php":
			queries.add(form);
			return status("1", "Thank you, your message has been sent to " + form.get("frEmail"));
		case "ListImpNum.php":
			for (String[] r : records("ad")) {
				if (r[1].equals(form.get("catname")) && r[2].equals(form.get("uArea"))) {
					rows.add(row("adid", r[3], "adtitle", r[4], "adtext", r[5], "mobile", r[6]));
				}
			}
			int perPage = Integer.parseInt(form.get("PerPage"));
			int first = Math.min(rows.size(), perPage * (Integer.parseInt(form.get("currentPage")) - 1));
			return json(rows.subList(first, Math.min(rows.size(), first + perPage)));
		case "getCatAd.php":
		case "getCat1.php":
			List<String> kinds = kinds(page.equals("getCatAd.php") ? "Ad" : "1");
			for (String[] c : records("cat")) {
				for (String[] r : records("ad")) {
					if (kinds.contains(c[2]) && r[1].equals(c[1]) && r[2].equals(form.get("uArea"))) {
						rows.add(row("catid", c[1], "catname", c[3]));
						break;
					}
				}
			}
			return json(rows);
		case "getPaperEp.php":
			for (String[] r : records("paper")) {
				if (r[1].equals(form.get("uArea"))) {
					rows.add(row("adid", r[2], "adtitle", r[3], "adtext", r[4], "image",
							"http://service.example/android/pics/" + r[2] + ".png"));
				}
			}
			return json(rows);
		default:
			return null;
		}
	}

	/** A pamphlet's picture: its title drawn on a small page. */
	private byte[] picture(String adId) throws IOException {
		BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 300, 400);
		g.setColor(Color.BLACK);
		for (String[] r : records("paper")) {
			if (r[2].equals(adId)) {
				g.drawString(r[3], 20, 40);
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String html(String page) {
		return page.equals("tnc.php")
				? "<html><body><h1>Terms and Conditions</h1><p>SAP shares your name, e-mail, mobile and location"
						+ " with the franchise of your city to send you local pamphlets, offers and notices.</p></body></html>"
				: "<html><body><h1>Advertise With Us</h1><p>Reach every SAP user of your area: call or write to"
						+ " your local franchise.</p></body></html>";
	}

	private List<String[]> records(String kind) {
		List<String[]> records = new ArrayList<>();
		for (String[] r : data) {
			if (r[0].equals(kind)) {
				records.add(r);
			}
		}
		return records;
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> fields = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return fields;
	}

	private static Map<String, String> row(String... keysAndValues) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}

	private static String status(String statusId, String error) {
		return json(row("StatusID", statusId, "Error", error));
	}

	private static String json(Map<String, String> row) {
		StringBuilder out = new StringBuilder("{");
		for (Map.Entry<String, String> e : row.entrySet()) {
			out.append(out.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
		}
		return out.append('}').toString();
	}

	private static String json(List<Map<String, String>> rows) {
		StringBuilder out = new StringBuilder("[");
		for (Map<String, String> row : rows) {
			out.append(out.length() > 1 ? "," : "").append(json(row));
		}
		return out.append(']').toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
