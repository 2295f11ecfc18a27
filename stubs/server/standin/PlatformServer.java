// Stand-in for the platform server: the base-info service, the mobile and submit interfaces,
// the photo host and the portal pages, all reached through the http proxy setting.
// Its data (applications, users, groups, devices, media servers, alerts, products, version, pages)
// comes from platform-data.txt beside this file.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Loads pipe-separated tables from the data file once, then answers every path through one HTTP
 * handler: base info, mobile commands checked against a user name and password, activity reports,
 * photos and pages, else 404. reply sends HTTP 200 every time, with the real status inside the
 * XML, and never sends the owner, password, day or time columns. Device urls and alert times are
 * derived at load, with alert days counted from today. Reports, GET paths and ADSL accounts
 * collect in shared lists that tests can read.
 */
public class PlatformServer {

	private static final String DATA = "platform-data.txt";
	/** 内部列, 不发送 */
	private static final Set<String> HIDDEN = Set.of("owner", "password", "day", "time");

	private final HttpServer server;
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private final Set<String> adslAccounts = new CopyOnWriteArraySet<>();
	private final byte[] jpeg;

	public static void main(String[] args) throws IOException {
		PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("platform stand-in listening on 127.0.0.1:" + s.port());
	}

	/** port 0 = any free port */
	public static PlatformServer start(int port) throws IOException {
		return new PlatformServer(port);
	}

	private PlatformServer(int port) throws IOException {
		load();
		jpeg = makeJpeg();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** reportactiveuser 上报的记录 (account, imsi, usernumber, os, application, ipaddress) */
	public List<Map<String, String>> reports() {
		return reports;
	}

	/** 每个GET请求的路径(带查询串) */
	public List<String> requests() {
		return requests;
	}

	/** 已绑定的ADSL帐号 (数据文件里的和sumbitadslaccount提交的) */
	public Set<String> adslAccounts() {
		return adslAccounts;
	}

	// ---- data ----

	private void load() throws IOException {
		InputStream in = PlatformServer.class.getResourceAsStream(DATA);
		if (in == null) {
			in = new FileInputStream("stubs/server/standin/" + DATA);
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			List<Map<String, String>> table = null;
			String[] header = null;
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[")) {
					table = new ArrayList<>();
					tables.put(line.substring(1, line.length() - 1), table);
					header = null;
				} else if (header == null) {
					header = cells(line);
				} else {
					String[] c = cells(line);
					Map<String, String> row = new LinkedHashMap<>();
					for (int i = 0; i < header.length; i++) {
						row.put(header[i], i < c.length ? c[i] : "");
					}
					table.add(row);
				}
			}
		}
		String rtsp = setting("rtsp_base");
		for (Map<String, String> d : table("device")) {
			d.put("url", rtsp + "/" + d.get("id") + "/" + d.get("ch"));
		}
		LocalDate today = LocalDate.now();
		for (Map<String, String> a : table("alert")) {
			a.put("stime", day(today, a.get("day")).format(DateTimeFormatter.BASIC_ISO_DATE) + a.get("time").replace(":", ""));
		}
		for (Map<String, String> a : table("adsl")) {
			adslAccounts.add(a.get("adsaccount"));
		}
	}

	private static String[] cells(String line) {
		return Arrays.stream(line.split("\\|", -1)).map(String::trim).toArray(String[]::new);
	}

	/** today, today-N (不早于本月1日), prevmonth-D */
	private static LocalDate day(LocalDate today, String d) {
		if (d.startsWith("prevmonth-")) {
			LocalDate m = today.minusMonths(1);
			return m.withDayOfMonth(Math.min(Integer.parseInt(d.substring(10)), m.lengthOfMonth()));
		}
		LocalDate t = d.equals("today") ? today : today.minusDays(Integer.parseInt(d.substring(6)));
		return t.getMonth() == today.getMonth() ? t : today.withDayOfMonth(1);
	}

	private List<Map<String, String>> table(String name) {
		return tables.getOrDefault(name, Collections.emptyList());
	}

	private List<Map<String, String>> rows(String table, String column, String value) {
		return table(table).stream().filter(r -> value.equals(r.get(column))).collect(Collectors.toList());
	}

	private String setting(String key) {
		return rows("setting", "key", key).get(0).get("value");
	}

	private static byte[] makeJpeg() throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(40, 90, 160));
		g.fillRect(0, 0, 32, 32);
		g.setColor(Color.WHITE);
		g.fillOval(8, 8, 16, 16);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			if (ex.getRequestMethod().equals("GET")) {
				requests.add(query == null ? path : path + "?" + query);
			}
			Map<String, String> p = params(ex, query);
			String cmd = p.getOrDefault("cmd", "");
			// 基础信息: 基础信息主机及应用的数据接口都回答getbaseinfo
			if (path.equals("/baseservice.do") || path.equals("/mobile.do") && cmd.equals("getbaseinfo")) {
				baseservice(ex, cmd, p);
			} else if (path.equals("/mobile.do")) {
				mobile(ex, cmd, p);
			} else if (path.equals("/submit.do")) {
				submit(ex, cmd, p);
			} else if (path.endsWith(".jpg") && !rows("photo", "name", path.substring(path.lastIndexOf('/') + 1)).isEmpty()) {
				send(ex, 200, "image/jpeg", jpeg);
			} else if (!rows("page", "path", path).isEmpty()) {
				String t = esc(rows("page", "path", path).get(0).get("title"));
				send(ex, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>" + t
						+ "</title></head><body><h1>" + t + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			System.err.println("platform stand-in: " + e);
			reply(ex, 500, Collections.emptyList());
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> params(HttpExchange ex, String query) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<>();
		for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
			int i = s.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(s.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(s.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private void baseservice(HttpExchange ex, String cmd, Map<String, String> p) throws IOException {
		if (!cmd.equals("getbaseinfo")) {
			reply(ex, 500, Collections.emptyList());
			return;
		}
		List<Map<String, String>> app = rows("application", "systemid", p.getOrDefault("systemid", ""));
		reply(ex, app.isEmpty() ? 404 : 200, app);
	}

	private void submit(HttpExchange ex, String cmd, Map<String, String> p) throws IOException {
		if (!cmd.equals("reportactiveuser")) {
			reply(ex, 500, Collections.emptyList());
			return;
		}
		Map<String, String> r = new LinkedHashMap<>(p);
		r.keySet().removeAll(Set.of("cmd", "username", "password"));
		reports.add(r);
		reply(ex, 200, Collections.emptyList());
	}

	private void mobile(HttpExchange ex, String cmd, Map<String, String> p) throws IOException {
		if (cmd.equals("getversion")) {
			List<Map<String, String>> v = table("version").stream()
					.filter(r -> r.get("softname").equals(p.get("softname")) && r.get("clienttype").equals(p.get("clienttype")))
					.collect(Collectors.toList());
			reply(ex, v.isEmpty() ? 404 : 200, v);
			return;
		}
		if (cmd.equals("sumbitadslaccount")) {
			String ads = p.getOrDefault("adsaccount", "");
			if (!matches(table("service"), p)) {
				reply(ex, 401, Collections.emptyList());
			} else if (ads.isEmpty()) {
				reply(ex, 404, Collections.emptyList());
			} else {
				adslAccounts.add(ads);
				reply(ex, 200, List.of(Map.of("adsaccount", ads)));
			}
			return;
		}
		List<Map<String, String>> users = table("user").stream().filter(u -> matches(List.of(u), p)).collect(Collectors.toList());
		if (users.isEmpty()) {
			reply(ex, 401, Collections.emptyList());
			return;
		}
		Map<String, String> user = users.get(0);
		String name = user.get("username");
		switch (cmd) {
		case "login":
			reply(ex, 200, Collections.emptyList());
			break;
		case "userinfo":
			reply(ex, 200, List.of(user));
			break;
		case "grouplist":
			reply(ex, 200, rows("group", "owner", name));
			break;
		case "devicelist":
			reply(ex, name.equals(p.getOrDefault("opcode", name)) ? 200 : 401, rows("device", "owner", name));
			break;
		case "mediaserverList":
			reply(ex, 200, rows("mediaserver", "owner", name));
			break;
		case "lastalert":
			reply(ex, 200, alerts(name).stream().limit(Integer.parseInt(setting("lastalert_rows"))).collect(Collectors.toList()));
			break;
		case "historyalert":
			reply(ex, 200, history(name, p));
			break;
		case "accountuser":
			reply(ex, 200, List.of(Map.of("value", user.get("cash_balance"))));
			break;
		case "wzfproductlist":
			reply(ex, 200, table("product"));
			break;
		case "setautopayment": {
			String v = p.getOrDefault("isautopayment", "");
			boolean ok = v.equals("0") || v.equals("1");
			if (ok) {
				user.put("isautopayment", v);
			}
			reply(ex, ok ? 200 : 500, Collections.emptyList());
			break;
		}
		default:
			reply(ex, 500, Collections.emptyList());
		}
	}

	private static boolean matches(List<Map<String, String>> accounts, Map<String, String> p) {
		return accounts.stream().anyMatch(a -> a.get("username").equals(p.get("username")) && a.get("password").equals(p.get("password")));
	}

	/** 用户设备的报警, 最新的在前 */
	private List<Map<String, String>> alerts(String user) {
		Set<String> ids = rows("device", "owner", user).stream().map(d -> d.get("id")).collect(Collectors.toSet());
		return table("alert").stream().filter(a -> ids.contains(a.get("deviceid")))
				.sorted((a, b) -> b.get("stime").compareTo(a.get("stime"))).collect(Collectors.toList());
	}

	/** deviceid, s_date/e_date (yyyy-MM-dd, 含), key (文件名或设备名的子串), pageon (页号, 从0起), pagesize */
	private List<Map<String, String>> history(String user, Map<String, String> p) {
		String dev = p.getOrDefault("deviceid", "");
		String from = date(p.get("s_date"), "00000000");
		String to = date(p.get("e_date"), "99999999");
		String key = p.getOrDefault("key", "");
		int size = Integer.parseInt(p.getOrDefault("pagesize", "50"));
		int page = Integer.parseInt(p.getOrDefault("pageon", "0"));
		return alerts(user).stream().filter(a -> dev.isEmpty() || dev.equals(a.get("deviceid"))).filter(a -> {
			String d = a.get("stime").substring(0, 8);
			return d.compareTo(from) >= 0 && d.compareTo(to) <= 0;
		}).filter(a -> key.isEmpty() || a.get("filename").contains(key)
				|| rows("device", "id", a.get("deviceid")).stream().anyMatch(d -> d.get("name").contains(key)))
				.skip((long) page * size).limit(size).collect(Collectors.toList());
	}

	private static String date(String s, String none) {
		return s == null || s.isEmpty() ? none : LocalDate.parse(s).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	private static void reply(HttpExchange ex, int status, List<Map<String, String>> rows) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response status=\"" + status + "\">");
		for (Map<String, String> row : rows) {
			sb.append("<row>");
			row.forEach((k, v) -> {
				if (!HIDDEN.contains(k)) {
					sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>');
				}
			});
			sb.append("</row>");
		}
		send(ex, 200, "text/xml; charset=UTF-8", sb.append("</response>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
