/*
 * Stand-in for the app's cloud server (a server that commands the plugs): answers every endpoint
 * of shared/API.md at http://127.0.0.1:18080/ (the api_common_url) from users, devices, shared
 * users, tasks, settings, prices, power readings, logs and versions kept in memory, all made by
 * the requests themselves. Live pushes go out through StompBroker on 127.0.0.1:61613.
 * Rules of the stand-in:
 * - The SMS code for a mobile number is its last 6 digits (the app's code fields take 6). An account
 *   made by reg1.7 signs in only after sms_reg_confirm; reg1.7 again meanwhile sends the code again.
 * - Bindable plugs come from stubs/plugs.csv (sn,key,firmware; -Dplugs.csv=FILE for another).
 *   A plug switched on draws (1000 + sn % 500) / 10 W, as the plug stand-in reports; power and
 *   energy answers are computed from the switch history. The newest firmware is the highest in
 *   the file; upgrade_fw reaches it after 2 s and pushes "sn,100,0" on /topic/T_DEV_UPGRADE,
 *   or fails ("sn,0,1") if the plug has left its owner meanwhile. A photo of "0" deletes it.
 * - Every endpoint but the sign-in ones needs headers uid and token with the token of that
 *   user's latest login (a new login makes the old token stale), else result "2". An unknown
 *   path gets HTTP 404, a fault result "999".
 * - Tasks act on the plugs (a task's sn lists one or several, joined with ","): fixed and range tasks
 *   at their minute (dated ones on their date only), in the full offset of time_zone_str if it has one,
 *   delay tasks once their interval has passed since they were saved. A one-off or dated task
 *   whose time has gone is refused with "-1".
 * Start alone: java -cp target/classes stubs.cloud.CloudServer
 */
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CloudServer implements HttpHandler {
	public static final int PORT = 18080;
	static final String BASE = "http://127.0.0.1:" + PORT + "/";
	static final Set<String> OPEN = Set.of("login1.7", "reg1.6.1", "reg1.6.2", "reg1.7", "reg", "sms_reg_confirm",
			"sms_check", "login_mobile_direct", "forgetpassword", "sms_change_confirm");
	static final String[] TASK_KEYS = {"type", "task_name", "status", "task_time", "start_time", "end_time", "minutes",
			"interval", "repeat_date", "repeat_type", "repeat_time"};
	static final String[] ITEM_TASK_KEYS = {"task_name", "status", "type", "repeat_date", "create_time", "timezone",
			"start_time", "end_time", "task_time", "repeat_time", "repeat_type", "interval", "minutes"};
	static final Map<String, String> CURRENCY = Map.of("CN", "\u00a5", "US", "$", "HK", "HK$", "SG", "S$", "MX", "peso",
			"KR", "\u20a9", "TH", "\u0e3f", "IL", "\u20aa", "GR", "\u20ac", "UK", "\u00a3");
	static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
	private static CloudServer instance;

	/** An account; md5 is the password's MD5 hex; third is "0" own, "1" QQ, "2" Weibo. */
	public static class User {
		public String uid, name = "", md5 = "", mobile = "", email = "", photo = "", third = "0", extId = "";
		public String country = "US", token, newMobile;
		public boolean waiting;
		public final Map<String, String> price = new HashMap<>(Map.of("active", "0", "price", "0.5", "p_price", "",
				"p_start_time", "", "p_end_time", "", "l_price", "", "l_start_time", "", "l_end_time", ""));
	}

	/** A plug of plugs.csv with its owner, shared users, settings, readings {epoch ms, W} and log. */
	public static class Plug {
		public String sn, key, fw, owner, name, pic = "1";
		public double watts;
		public boolean on;
		public final Set<String> shared = new LinkedHashSet<>();
		public final List<double[]> readings = new ArrayList<>();
		public final List<Map<String, Object>> logs = new ArrayList<>();
		public final Map<String, String> settings = new LinkedHashMap<>(Map.of("delay_time", "120", "after_time", "10",
				"before_time", "10", "is_poweroff", "0", "is_offline", "0", "is_before", "0", "is_after", "0", "is_delay", "0"));
	}

	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Plug> plugs = new LinkedHashMap<>();
	public final List<Map<String, String>> tasks = new ArrayList<>();
	public final List<Map<String, String>> reports = new ArrayList<>();
	public String swVersion = "1.0", fwVersion = "";
	private int ids = 1000;
	private String hUid, hToken;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "cloud-timer");
		t.setDaemon(true);
		return t;
	});

	/** Starts the HTTP server and the STOMP broker once; later calls return the same instance. */
	public static synchronized CloudServer start() {
		if (instance == null) {
			try {
				StompBroker.start();
				CloudServer s = new CloudServer();
				HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
				h.createContext("/", s);
				// Any path under /download/ answers with a one-line text naming that path, not the
				// app package or firmware file that the sw_url and fw_url of version() point to.
				h.createContext("/download/", ex -> reply(ex, 200, ("stand-in file " + ex.getRequestURI().getPath() + "\n").getBytes(UTF_8)));
				h.start();
				instance = s;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	public static void main(String[] args) {
		start();
		System.out.println("cloud stand-in on " + BASE + ", STOMP on 127.0.0.1:" + StompBroker.PORT);
	}

	CloudServer() throws IOException {
		for (String line : Files.readAllLines(Path.of(System.getProperty("plugs.csv", "stubs/plugs.csv")))) {
			String[] f = line.trim().split("\\s*,\\s*");
			if (f.length < 3 || !f[0].matches("\\d+")) continue;
			Plug p = new Plug();
			p.sn = f[0];
			p.key = f[1];
			p.fw = f[2];
			p.name = p.sn;
			p.watts = (1000 + Long.parseLong(p.sn) % 500) / 10.0;
			plugs.put(p.sn, p);
			if (p.fw.compareTo(fwVersion) > 0) fwVersion = p.fw;
		}
		timer.scheduleAtFixedRate(this::tick, 10, 10, TimeUnit.SECONDS);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), q);
		parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), q);
		Map<String, Object> r;
		synchronized (this) {
			hUid = ex.getRequestHeaders().getFirst("uid");
			hToken = ex.getRequestHeaders().getFirst("token");
			try {
				r = answer(ex.getRequestURI().getPath().substring(1), q);
			} catch (Stale e) {
				r = res("2");
			} catch (RuntimeException e) {
				e.printStackTrace();
				r = res("999");
			}
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		reply(ex, r == null ? 404 : 200, r == null ? new byte[0] : js(r).getBytes(UTF_8));
	}

	Map<String, Object> answer(String name, Map<String, String> q) {
		long now = System.currentTimeMillis();
		String sn = g(q, "sn");
		User u;
		Plug p;
		Map<String, String> t;
		switch (name) {
		case "login1.7": {
			u = byName(g(q, "name"));
			if (u == null || u.waiting || !u.md5.equals(md5(g(q, "password")))) return res("0", "money", money(g(q, "country")));
			if (!g(q, "country").isEmpty()) u.country = q.get("country");
			Map<String, Object> r = login(u);
			r.put("money", money(u.country));
			return r;
		}
		case "reg1.6.1":
		case "reg1.6.2": {
			String third = name.endsWith("1") ? "1" : "2", ext = g(q, "1".equals(third) ? "qq_id" : "wb_id");
			u = null;
			for (User x : users.values()) if (x.third.equals(third) && x.extId.equals(ext)) u = x;
			if (u == null) {
				if (taken(g(q, "name"), null)) return res("9");
				u = newUser(g(q, "name"), "");
				u.third = third;
				u.extId = ext;
				u.photo = g(q, "photo");
			}
			if (!g(q, "country").isEmpty()) u.country = q.get("country");
			return login(u);
		}
		case "reg1.7":
			u = find(x -> x.name, g(q, "name"));
			if (u != null && u.waiting && u.mobile.equals(g(q, "mobile"))) return res("1");
			if (taken(g(q, "name"), null)) return res("9");
			if (find(x -> x.mobile, g(q, "mobile")) != null) return res("101");
			u = newUser(g(q, "name"), g(q, "password"));
			u.mobile = g(q, "mobile");
			u.waiting = true;
			return res("1");
		case "sms_reg_confirm":
		case "login_mobile_direct":
			u = find(x -> x.mobile, g(q, "mobile"));
			if (u == null || !smsOk(u.mobile, g(q, "sms_check")) || u.waiting && name.startsWith("login")) return res("0");
			u.waiting = false;
			if (!g(q, "country").isEmpty()) u.country = q.get("country");
			return login(u);
		case "reg":
			if (taken(g(q, "name"), null)) return res("9");
			if (!g(q, "email").contains("@")) return res("12");
			if (find(x -> x.email, g(q, "email")) != null) return res("11");
			u = newUser(g(q, "name"), g(q, "password"));
			u.email = g(q, "email");
			return login(u);
		case "sms_check":
			return res(find(x -> x.mobile, g(q, "mobile")) != null ? "1" : "-1");
		case "forgetpassword":
			return res(find(x -> x.email, g(q, "email")) != null ? "1" : "0");
		case "sms_change_confirm":
			u = find(x -> x.newMobile, g(q, "mobile_new"));
			if (u == null || !smsOk(u.newMobile, g(q, "sms_check"))) return res("0");
			u.mobile = u.newMobile;
			u.newMobile = null;
			return res("1", "uid", u.uid, "token", u.token);
		case "logout":
			me().token = null;
			return res("1");
		case "get_user_info_1_5":
			u = me();
			return res("1", "usrname", u.name, "password", u.md5, "mobile", u.mobile, "email", u.email, "photo", u.photo,
					"is_thirdparty", u.third, "upgrade_alert", upgradable(u).isEmpty() ? "0" : "1");
		case "modify_user_info": {
			u = me();
			String n = g(q, "user_name"), pw = g(q, "password"), em = g(q, "email"), ph = g(q, "photo");
			User o = find(x -> x.email, em);
			if (!n.isEmpty() && taken(n, u)) return res("9");
			if (!em.isEmpty() && !em.contains("@")) return res("12");
			if (o != null && o != u) return res("11");
			if (!n.isEmpty()) u.name = n;
			if (!pw.isEmpty()) u.md5 = md5(pw);
			if (!em.isEmpty()) u.email = em;
			if (!ph.isEmpty()) u.photo = "0".equals(ph) ? "" : ph;
			return res("1");
		}
		case "modify_user_mobile": {
			u = me();
			User o = find(x -> x.mobile, g(q, "mobile"));
			if (o != null && o != u) return res("101");
			u.newMobile = g(q, "mobile");
			return res("1");
		}
		case "get_power_price": {
			u = me();
			Map<String, Object> r = res("1", "unit", money(u.country), "country", u.country);
			r.putAll(u.price);
			return r;
		}
		case "set_power_price":
			u = me();
			for (String k : u.price.keySet()) if (q.containsKey(k)) u.price.put(k, q.get(k));
			if (!g(q, "unit").isEmpty()) u.country = q.get("unit");
			return res("1");
		case "set_user_money":
			u = me();
			if (!g(q, "unit").isEmpty()) u.country = q.get("unit");
			return res("1");
		case "report":
			me();
			reports.add(q);
			return res("1");
		case "get_version":
			me();
			return res("1", "list", List.of(version()));
		case "get_w_version": {
			Map<String, Object> r = res("1");
			r.putAll(version());
			r.put("fw_verion", upgradable(me()).isEmpty() ? "0" : "1");
			return r;
		}
		case "get_fw_list": {
			List<Object> l = new ArrayList<>();
			for (Plug x : upgradable(me())) l.add(m("sn", x.sn, "name", x.name, "pic", x.pic, "version", x.fw, "upgrade_version", fwVersion));
			return res("1", "list", l);
		}
		case "upgrade_fw": {
			Plug x = plugs.get(sn);
			u = me();
			if (x == null || !upgradable(u).contains(x)) return res("0");
			String owner = u.uid;
			timer.schedule(() -> {
				boolean ok;
				synchronized (this) {
					ok = owner.equals(x.owner);
					if (ok) x.fw = fwVersion;
				}
				StompBroker.publish("/topic/T_DEV_UPGRADE", x.sn + (ok ? ",100,0" : ",0,1"));
			}, 2, TimeUnit.SECONDS);
			return res("1");
		}
		case "item_list_1_5":
		case "item_list_config": {
			u = me();
			String a = name.endsWith("config") ? "2" : g(q, "author");
			List<Object> l = new ArrayList<>();
			for (Plug x : plugs.values()) {
				boolean own = u.uid.equals(x.owner), sh = x.shared.contains(u.uid);
				if (!("2".equals(a) ? own : "1".equals(a) ? sh : own || sh)) continue;
				Map<String, Object> r = m("sn", x.sn, "fw_v", x.fw, "name", x.name, "pic_num", x.pic, "is_online", "1");
				if (name.endsWith("config")) {
					l.add(r);
					continue;
				}
				Map<String, String> tk = null;
				for (Map<String, String> y : tasks) if (plugsOf(y).contains(x) && "1".equals(y.get("is_active"))) tk = y;
				for (String k : ITEM_TASK_KEYS) r.put(k, tk == null ? "" : tk.get(k));
				r.put("task_user_name", tk == null ? "" : userName(tk.get("uid")));
				r.put("power", f(powerAt(x, now)));
				r.put("is_poweron", x.on ? "1" : "0");
				l.add(r);
			}
			return res("1", "list", l);
		}
		case "bind":
			u = me();
			p = plugs.get(sn);
			if (p == null) return res("24");
			if (!p.key.equals(g(q, "key"))) return res("10");
			if (p.owner != null && !p.owner.equals(u.uid)) return res("23");
			p.owner = u.uid;
			p.shared.remove(u.uid);
			return res("1");
		case "unbind":
			u = me();
			p = mine(u, sn);
			if (p == null) return res("10");
			if (u.uid.equals(p.owner)) {
				p.owner = null;
				p.shared.clear();
				for (Map<String, String> x : tasks) x.put("sn", String.join(",", List.of(x.get("sn").split(",")).stream().filter(s -> !s.equals(sn)).toList()));
				tasks.removeIf(x -> x.get("sn").isEmpty());
			} else {
				p.shared.remove(u.uid);
			}
			return res("1");
		case "modify_item":
			p = mine(me(), sn);
			if (p == null) return res("0");
			if (!g(q, "name").isEmpty()) p.name = q.get("name");
			if (!g(q, "pic_num").isEmpty()) p.pic = q.get("pic_num");
			return res("1");
		case "item_switch":
			u = me();
			p = mine(u, sn);
			if (p == null) return res("0");
			sw(p, "1".equals(g(q, "status")), u.name, "1");
			return res("1");
		case "item_voice_switch": {
			u = me();
			String c = g(q, "content").toLowerCase(Locale.ROOT);
			List<Plug> named = new ArrayList<>(), all = new ArrayList<>();
			for (Plug x : plugs.values()) {
				if (mine(u, x.sn) == null) continue;
				all.add(x);
				if (c.contains(x.name.toLowerCase(Locale.ROOT))) {
					named.add(x);
					c = c.replace(x.name.toLowerCase(Locale.ROOT), " ");
				}
			}
			boolean off = c.contains("off") || c.contains("\u5173"), on = c.contains("on") || c.contains("\u5f00");
			if (all.isEmpty() || !off && !on) return res("0");
			for (Plug x : named.isEmpty() ? all : named) sw(x, !off, u.name, "2");
			return res("1");
		}
		case "close_item_settings": {
			p = mine(me(), sn);
			String k = Map.of("1", "is_delay", "2", "is_poweroff", "3", "is_offline", "4", "is_before", "5", "is_after").get(g(q, "type"));
			if (p == null || k == null) return res("0");
			p.settings.put(k, "0");
			return res("1");
		}
		case "get_item_settings": {
			u = me();
			p = mine(u, sn);
			if (p == null) return res("0");
			Map<String, Object> s = new LinkedHashMap<>(p.settings);
			s.put("is_ offline", s.remove("is_offline"));
			s.put("is_admin", u.uid.equals(p.owner) ? "1" : "0");
			List<Object> l = new ArrayList<>();
			for (String id : p.shared) l.add(m("uid", id, "name", userName(id)));
			s.put("list", l);
			return res("1", "list", List.of(s));
		}
		case "modify_item_settings":
			p = mine(me(), sn);
			if (p == null) return res("0");
			for (String k : p.settings.keySet()) if (q.containsKey(k)) p.settings.put(k, q.get(k));
			return res("1");
		case "add_item_user":
		case "delete_item_user": {
			u = me();
			p = plugs.get(sn);
			if (p == null || !u.uid.equals(p.owner)) return res("16");
			User o = byName(g(q, "auth_user"));
			if (name.startsWith("delete")) {
				if (o != null) p.shared.remove(o.uid);
				return res("1");
			}
			if (o == null) return res("0");
			if (o == u) return res("27");
			return res(p.shared.add(o.uid) ? "1" : "26");
		}
		case "get_item_power":
		case "get_item_energy": {
			u = me();
			p = mine(u, sn);
			if (p == null) return res("0");
			ZoneOffset z = zone(g(q, "time_zone"));
			LocalDate today = Instant.ofEpochMilli(now).atOffset(z).toLocalDate();
			List<Object> l = new ArrayList<>();
			if (name.endsWith("power")) {
				for (int i = num(q.get("before_days"), 0); i >= 0; i--) {
					List<Object> pts = new ArrayList<>();
					LocalDate d = today.minusDays(i);
					double[] ec = day(p, u, d, z, now, pts);
					l.add(m("unit", money(u.country), "power_now", f(powerAt(p, now)), "date", d.toString(), "cost", f2(ec[1]),
							"energy", f(ec[0]), "list", pts));
				}
			} else if (num(q.get("before_7days"), -1) >= 0) {
				for (int i = 7 * num(q.get("before_7days"), 0) + 6; i >= 0; i--) {
					LocalDate d = today.minusDays(i);
					double[] ec = day(p, u, d, z, now, null);
					l.add(m("energy", f(ec[0]), "date", d.toString(), "cost", f2(ec[1])));
				}
			} else {
				LocalDate mo = today.minusYears(Math.max(0, num(q.get("before_years"), 0))).withDayOfYear(1);
				for (; !mo.isAfter(today); mo = mo.plusMonths(1)) {
					double[] ec = {0, 0};
					for (LocalDate d = mo; d.getMonth() == mo.getMonth() && !d.isAfter(today); d = d.plusDays(1)) {
						double[] x = day(p, u, d, z, now, null);
						ec[0] += x[0];
						ec[1] += x[1];
					}
					l.add(m("energy", f(ec[0]), "date", mo.toString(), "cost", f2(ec[1])));
				}
			}
			return res("1", "list", l);
		}
		case "get_item_operator": {
			p = mine(me(), sn);
			if (p == null) return res("0");
			List<Object> l = new ArrayList<>(p.logs);
			Collections.reverse(l);
			return res("1", "list", l);
		}
		case "del_item_operator":
			p = mine(me(), sn);
			if (p == null) return res("0");
			p.logs.removeIf(x -> g(q, "operator_id").equals(x.get("operator_id")));
			return res("1");
		case "get_item_super_task_list": {
			u = me();
			List<Object> l = new ArrayList<>();
			for (Map<String, String> x : tasks) {
				StringJoiner ns = new StringJoiner(",");
				boolean seen = false;
				for (Plug y : plugsOf(x)) {
					ns.add(y.name);
					seen |= mine(u, y.sn) != null && (sn.isEmpty() || sn.equals(y.sn));
				}
				if (!seen) continue;
				Map<String, Object> o = new LinkedHashMap<>(x);
				o.remove("uid");
				o.remove("fired");
				o.put("task_user_name", userName(x.get("uid")));
				o.put("object", ns.toString());
				o.put("is_repeat", "0".equals(x.get("repeat_type")) ? "0" : "1");
				l.add(o);
			}
			return res("1", "list", l);
		}
		case "add_item_super_task":
		case "modify_item_super_task": {
			u = me();
			boolean add = name.startsWith("add");
			t = add ? new LinkedHashMap<>() : task(g(q, "task_id"));
			if (add) for (String s : sn.split(",", -1)) if (mine(u, s) == null) return res("0");
			if (t == null) return res("0");
			if (!add && !canEdit(u, t)) return res("19");
			Map<String, String> n = new LinkedHashMap<>(t);
			for (String k : TASK_KEYS) n.put(k, g(q, k));
			n.put("timezone", g(q, "time_zone"));
			n.put("timezone_str", g(q, "time_zone_str"));
			if (past(n, now)) return res("-1");
			if (add) {
				n.put("task_id", String.valueOf(++ids));
				n.put("uid", u.uid);
				tasks.add(t);
			}
			if (!sn.isEmpty()) n.put("sn", sn);
			n.put("create_time", utc(now));
			n.put("is_active", "1");
			n.remove("fired");
			t.clear();
			t.putAll(n);
			return res("1");
		}
		case "set_item_super_task":
		case "delete_item_super_task": {
			u = me();
			t = task(g(q, "task_id"));
			boolean del = name.startsWith("delete");
			if (t == null) return res("0");
			if (!canEdit(u, t)) return res(del ? "18" : "19");
			if (del) {
				tasks.remove(t);
			} else {
				t.put("is_active", g(q, "active"));
				t.put("create_time", utc(now));
				t.remove("fired");
			}
			return res("1");
		}
		default:
			return null;
		}
	}

	/** Applies the tasks that are due now to their plugs. */
	synchronized void tick() {
		try {
			long now = System.currentTimeMillis();
			for (Map<String, String> t : new ArrayList<>(tasks)) {
				List<Plug> ps = plugsOf(t);
				if (ps.isEmpty() || !"1".equals(t.get("is_active"))) continue;
				boolean st = "1".equals(t.get("status")), weekly = "1".equals(t.get("repeat_type"));
				String type = t.get("type"), who = userName(t.get("uid"));
				if ("3".equals(type)) {
					long due = LocalDateTime.parse(t.get("create_time"), MIN).toInstant(ZoneOffset.UTC).toEpochMilli()
							+ num(t.get("interval"), 0) * 60000L;
					if (now < due) continue;
					for (Plug p : ps) sw(p, st, who, "3");
					t.put("is_active", "0");
					continue;
				}
				OffsetDateTime z = Instant.ofEpochMilli(now).atOffset(zone(t));
				String hm = z.format(HM), stamp = z.format(MIN), rd = t.get("repeat_date");
				if (stamp.equals(t.get("fired"))) continue;
				if ("2".equals(t.get("repeat_type")) && !t.get("repeat_time").startsWith(stamp.substring(0, 10))) continue;
				if (weekly && (rd.length() < 7 || rd.charAt(z.getDayOfWeek().getValue() % 7) != '1')) continue;
				Boolean to = hm.equals("1".equals(type) ? t.get("task_time") : t.get("start_time")) ? Boolean.valueOf(st)
						: "2".equals(type) && hm.equals(t.get("end_time")) ? Boolean.valueOf(!st) : null;
				if (to == null) continue;
				t.put("fired", stamp);
				for (Plug p : ps) sw(p, to, who, "3");
				if (!weekly && ("1".equals(type) || to != st)) t.put("is_active", "0");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Switches a plug: records the reading and the log entry, and pushes the new state. */
	void sw(Plug p, boolean on, String who, String type) {
		long now = System.currentTimeMillis();
		double w = on ? p.watts : 0;
		p.on = on;
		p.readings.add(new double[] {now, w});
		p.logs.add(m("operator_time", utc(now), "operator_type", type, "operator_from", "3".equals(type) ? "2" : "1",
				"operator_status", on ? "1" : "0", "operator_result", "1", "operator_id", String.valueOf(++ids), "operator_user", who));
		String s = js(m("sn", p.sn, "online", "1", "statu", on ? "1" : "0", "power", f(w)));
		if (p.owner != null) StompBroker.publish("/topic/T_DEVPW_" + p.owner, s);
		for (String id : p.shared) StompBroker.publish("/topic/T_DEVPW_" + id, s);
		StompBroker.publish("/topic/T_DEVPW_" + p.sn, js(m("power", f(w))));
	}

	/** Energy (Wh) and cost of one local day, hour by hour up to now; pts gets each hour's mean power. */
	double[] day(Plug p, User u, LocalDate d, ZoneOffset z, long now, List<Object> pts) {
		double e = 0, c = 0;
		for (int h = 0; h < 24; h++) {
			long a = d.atTime(h, 0).toInstant(z).toEpochMilli(), b = Math.min(a + 3600000, now);
			if (a > now) break;
			double wh = energy(p, a, b);
			e += wh;
			c += wh / 1000 * price(u, h);
			if (pts != null) pts.add(m("power", f(b > a ? wh * 3.6e6 / (b - a) : 0), "time", d + String.format(" %02d:00", h)));
		}
		return new double[] {e, c};
	}

	static double energy(Plug p, long a, long b) {
		double e = 0;
		for (int i = 0; i < p.readings.size(); i++) {
			double s = Math.max(a, p.readings.get(i)[0]), t = i + 1 < p.readings.size() ? Math.min(b, p.readings.get(i + 1)[0]) : b;
			if (t > s) e += p.readings.get(i)[1] * (t - s) / 3.6e6;
		}
		return e;
	}

	static double powerAt(Plug p, long t) {
		double w = 0;
		for (double[] r : p.readings) if (r[0] <= t) w = r[1];
		return w;
	}

	static double price(User u, int h) {
		Map<String, String> p = u.price;
		if (!"1".equals(p.get("active"))) return dbl(p.get("price"));
		int s = num(p.get("p_start_time"), 0), e = num(p.get("p_end_time"), 0);
		return dbl(p.get((s <= e ? h >= s && h < e : h >= s || h < e) ? "p_price" : "l_price"));
	}

	/** A one-off task whose time has gone today, or a dated one ("yyyy-MM-dd ..." in repeat_time) whose date and time have gone. */
	boolean past(Map<String, String> t, long now) {
		String at = "1".equals(t.get("type")) ? t.get("task_time") : "2".equals(t.get("type")) ? t.get("start_time") : "";
		OffsetDateTime z = Instant.ofEpochMilli(now).atOffset(zone(t));
		String rt = t.get("repeat_time"), rtype = t.get("repeat_type");
		return !at.isEmpty() && ("0".equals(rtype) ? at.compareTo(z.format(HM)) < 0
				: "2".equals(rtype) && rt.length() >= 10 && (rt.substring(0, 10) + " " + at).compareTo(z.format(MIN)) < 0);
	}

	User me() {
		User u = hUid == null ? null : users.get(hUid);
		if (u == null || u.token == null || !u.token.equals(hToken)) throw new Stale();
		return u;
	}

	User newUser(String name, String password) {
		User u = new User();
		u.uid = String.valueOf(++ids);
		u.name = name;
		u.md5 = password.isEmpty() ? "" : md5(password);
		users.put(u.uid, u);
		return u;
	}

	Map<String, Object> login(User u) {
		u.token = UUID.randomUUID().toString().replace("-", "");
		return res("1", "uid", u.uid, "token", u.token);
	}

	User find(Function<User, String> field, String v) {
		for (User u : users.values()) if (!v.isEmpty() && v.equals(field.apply(u))) return u;
		return null;
	}

	User byName(String n) {
		User u = find(x -> x.name, n);
		u = u != null ? u : find(x -> x.mobile, n);
		return u != null ? u : find(x -> x.email, n);
	}

	boolean taken(String n, User except) {
		User o = find(x -> x.name, n);
		return n.isEmpty() || o != null && o != except;
	}

	String userName(String uid) {
		User u = uid == null ? null : users.get(uid);
		return u == null ? "" : u.name;
	}

	Plug mine(User u, String sn) {
		Plug p = sn == null ? null : plugs.get(sn);
		return p != null && (u.uid.equals(p.owner) || p.shared.contains(u.uid)) ? p : null;
	}

	List<Plug> upgradable(User u) {
		List<Plug> l = new ArrayList<>();
		for (Plug p : plugs.values()) if (u.uid.equals(p.owner) && p.fw.compareTo(fwVersion) < 0) l.add(p);
		return l;
	}

	Map<String, String> task(String id) {
		for (Map<String, String> t : tasks) if (t.get("task_id").equals(id)) return t;
		return null;
	}

	boolean canEdit(User u, Map<String, String> t) {
		for (Plug p : plugsOf(t)) if (u.uid.equals(p.owner)) return true;
		return u.uid.equals(t.get("uid"));
	}

	/** The plugs a task stands for: its sn lists one or several, joined with ",". */
	List<Plug> plugsOf(Map<String, String> t) {
		List<Plug> l = new ArrayList<>();
		for (String s : t.get("sn").split(",")) if (plugs.containsKey(s)) l.add(plugs.get(s));
		return l;
	}

	Map<String, Object> version() {
		return m("sw_v", swVersion, "sw_url", BASE + "download/app-" + swVersion + ".apk", "fw_v", fwVersion,
				"fw_url", BASE + "download/fw-" + fwVersion + ".bin", "note", "Version " + swVersion);
	}

	static class Stale extends RuntimeException {
	}

	/**
	 * No SMS is ever sent here: the code is checked only against the mobile number itself, so any
	 * client that knows the number passes.
	 */
	static boolean smsOk(String mobile, String code) {
		return mobile != null && mobile.length() >= 6 && mobile.substring(mobile.length() - 6).equals(code);
	}

	static String money(String country) {
		return CURRENCY.getOrDefault(country, "$");
	}

	static String utc(long t) {
		return Instant.ofEpochMilli(t).atOffset(ZoneOffset.UTC).format(MIN);
	}

	/** "08", "-05", "0" (task time zones) or "... GMT+08:00" (full names); UTC otherwise. */
	static ZoneOffset zone(String s) {
		Matcher x = Pattern.compile("([+-]?)(\\d{1,2})(?::?(\\d\\d))?$").matcher(s == null ? "" : s.trim());
		if (!x.find()) return ZoneOffset.UTC;
		int sg = "-".equals(x.group(1)) ? -1 : 1;
		return ZoneOffset.ofHoursMinutes(sg * Integer.parseInt(x.group(2)), x.group(3) == null ? 0 : sg * Integer.parseInt(x.group(3)));
	}

	/** A task's zone: the full offset of its timezone_str ("... GMT+05:30") if it has one, else its hours-only timezone. */
	static ZoneOffset zone(Map<String, String> t) {
		String s = t.get("timezone_str");
		return zone(s.matches(".*GMT[+-]\\d\\d:\\d\\d") ? s : t.get("timezone"));
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static int num(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return d;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String f(double x) {
		return String.format(Locale.ROOT, "%.1f", x);
	}

	static String f2(double x) {
		return String.format(Locale.ROOT, "%.2f", x);
	}

	static String g(Map<String, String> q, String k) {
		return q.getOrDefault(k, "");
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Map<String, Object> res(String code, Object... kv) {
		Map<String, Object> r = m("result", code);
		r.putAll(m(kv));
		return r;
	}

	/** Adds the pairs of a query or form body; a key's stray leading "?" (as in "get_version??uid=") is dropped. */
	static void parse(String s, Map<String, String> q) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(dec(kv.substring(0, i)).replace("?", ""), dec(kv.substring(i + 1)));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static String js(Object o) {
		StringJoiner j;
		if (o instanceof Map) {
			j = new StringJoiner(",", "{", "}");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(js(e.getKey()) + ":" + js(e.getValue()));
			return j.toString();
		}
		if (o instanceof List) {
			j = new StringJoiner(",", "[", "]");
			for (Object v : (List<?>) o) j.add(js(v));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : (o == null ? "" : o.toString()).toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 32) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	static void reply(HttpExchange ex, int code, byte[] b) throws IOException {
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
