/*
 * Small working replacement of the kitchen's server (which can't be had here), for the app's tests and start:
 * it serves every call that the app makes from state kept in memory, seeded from stubs/server/data.json,
 * and the placeholder pictures of stubs/server/images/. The app reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so requests name the kitchen's hosts in the request line;
 * it answers by the path alone. Paths are relative to the working directory (the project root), or to the
 * directory in the system property kitchen.server.dir.
 */
package kitchen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class KitchenServer {

	static final String PREFIX = "/skycitykitchenbus/";
	static final String RESET_PATH = "/kitchen-server/reset";
	static final long GROUP_MS = 30 * 60 * 1000L;
	// the classes of the Markets... calls, in protocol order
	static final String[][] CLASSES = { { "marketsvegetables", "蔬菜" }, { "marketsfruit", "水果" },
			{ "marketsmeat", "肉" }, { "marketsseafood", "海鲜" }, { "marketsdrysaltery", "干货" },
			{ "marketsspices", "调料" }, { "marketsgaren", "粮油" }, { "marketsdrink", "饮料" },
			{ "marketswine", "酒" }, { "marketsmilk", "奶水" } };

	static HttpServer server;
	static int port;

	// seed data
	static List<String> cities;
	static JSONObject promotions;
	static LinkedHashMap<String, JSONObject> goods;
	static LinkedHashMap<String, JSONObject> recipes;
	static List<JSONObject> gifts;
	static Set<String> users;
	static Map<String, String> cards;
	// state
	static Map<String, Integer> points;
	static Map<String, List<Integer>> ratings;
	static Map<String, Set<String>> collects;
	static Map<String, Map<String, JSONObject>> carts;
	static LinkedHashMap<String, Group> groups;
	static Map<String, Set<String>> recipeCollects;
	static Map<String, Map<String, JSONObject>> buyLists;
	static Random random = new Random();

	static class Group {
		String number, name, creator, address, pic, price;
		Set<String> members = new LinkedHashSet<String>();
		long made, end;

		boolean open(long now) {
			return now < end;
		}
	}

	public static synchronized void start(int p) {
		if (server != null)
			return;
		reset();
		final HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 50);
		} catch (IOException e) {
			port = p; // bound already (another copy of this class): reset() asks that one
			return;
		}
		s.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		// started from a daemon thread, so that its dispatcher thread is a daemon and does not keep a test JVM alive
		Thread t = new Thread(new Runnable() {
			public void run() {
				s.start();
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server = s;
		port = p;
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		if (server == null)
			throw new IOException("port already in use");
		System.out.println("KitchenServer on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	/** Puts the state back to the seed data (also in a running copy held by another class loader). */
	public static synchronized void reset() {
		load();
		if (server == null && port != 0) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + RESET_PATH)
						.openConnection(Proxy.NO_PROXY);
				c.setRequestMethod("POST");
				c.getResponseCode();
				c.disconnect();
			} catch (IOException e) {
				// nothing running there
			}
		}
	}

	static File base() {
		return new File(System.getProperty("kitchen.server.dir", "stubs/server"));
	}

	static void load() {
		try {
			JSONObject d = new JSONObject(new String(Files.readAllBytes(new File(base(), "data.json").toPath()), "UTF-8"));
			cities = new ArrayList<String>();
			JSONArray a = d.getJSONArray("cities");
			for (int i = 0; i < a.length(); i++)
				cities.add(a.getString(i));
			promotions = d.getJSONObject("promotions");
			goods = new LinkedHashMap<String, JSONObject>();
			a = d.getJSONArray("goods");
			for (int i = 0; i < a.length(); i++)
				goods.put(a.getJSONObject(i).getString("NAME"), a.getJSONObject(i));
			recipes = new LinkedHashMap<String, JSONObject>();
			a = d.getJSONArray("recipes");
			for (int i = 0; i < a.length(); i++)
				recipes.put(a.getJSONObject(i).getString("name"), a.getJSONObject(i));
			gifts = new ArrayList<JSONObject>();
			a = d.getJSONArray("gifts");
			for (int i = 0; i < a.length(); i++)
				gifts.add(a.getJSONObject(i));
			users = new LinkedHashSet<String>();
			cards = new HashMap<String, String>();
			points = new HashMap<String, Integer>();
			a = d.getJSONArray("users");
			for (int i = 0; i < a.length(); i++) {
				JSONObject u = a.getJSONObject(i);
				String id = u.getString("id");
				users.add(id);
				points.put(id, u.optInt("integral", 0));
				cards.put(id, u.optString("daofu", ""));
			}
		} catch (IOException e) {
			throw new IllegalStateException("kitchen server data: " + e, e);
		} catch (JSONException e) {
			throw new IllegalStateException("kitchen server data: " + e, e);
		}
		ratings = new HashMap<String, List<Integer>>();
		collects = new HashMap<String, Set<String>>();
		carts = new HashMap<String, Map<String, JSONObject>>();
		groups = new LinkedHashMap<String, Group>();
		recipeCollects = new HashMap<String, Set<String>>();
		buyLists = new HashMap<String, Map<String, JSONObject>>();
	}

	// ---- HTTP ----

	static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path == null)
				path = "/";
			if (path.equals(RESET_PATH)) {
				synchronized (KitchenServer.class) {
					load();
				}
				send(ex, 200, "application/json; charset=utf-8", bytes(yes("ok")));
			} else if (path.startsWith(PREFIX + "servlet/")) {
				Map<String, String> q = new HashMap<String, String>();
				params(ex.getRequestURI().getRawQuery(), q);
				params(new String(readAll(ex.getRequestBody()), "UTF-8"), q);
				String name = path.substring((PREFIX + "servlet/").length());
				JSONObject r = call(name.toLowerCase(), q);
				send(ex, r == null ? 404 : 200, "application/json; charset=utf-8", bytes(r == null ? yes("no") : r));
			} else if (path.startsWith(PREFIX)) {
				String file = path.substring(path.lastIndexOf('/') + 1);
				File f = new File(new File(base(), "images"), file);
				if (file.length() == 0 || !f.isFile()) {
					send(ex, 404, "text/plain", "no such picture".getBytes("UTF-8"));
				} else {
					String type = file.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
					send(ex, 200, type, Files.readAllBytes(f.toPath()));
				}
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	static byte[] bytes(JSONObject o) throws IOException {
		return o.toString().getBytes("UTF-8");
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	static void params(String s, Map<String, String> into) throws IOException {
		if (s == null || s.length() == 0)
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (k.length() > 0)
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	// ---- calls ----

	static synchronized JSONObject call(String name, Map<String, String> q) throws JSONException {
		String id = p(q, "id");
		long now = System.currentTimeMillis();
		for (String[] c : CLASSES) {
			if (c[0].equals(name))
				return goodsList(q, c[1], null);
		}
		switch (name) {
		case "servicestaraction": {
			int num = -1;
			try {
				num = Integer.parseInt(p(q, "num").trim());
			} catch (NumberFormatException e) {
				// not a number
			}
			if (!users.contains(id) || num < 1 || num > 5)
				return yes("no");
			ints(ratings, id).add(num);
			return yes("ok");
		}
		case "findcardaction": {
			String daofu = cards.get(id);
			if (daofu == null || daofu.length() == 0)
				return yes("no");
			return yes("ok").put("daofu", daofu);
		}
		case "findsupportcityaction": {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (String c : cities)
				items.add(new JSONObject().put("city", c));
			return list(yes(served(p(q, "address")) ? "ok" : "no"), items);
		}
		case "markets":
			return goodsList(q, null, null);
		case "findsousuo":
			return goodsList(q, null, p(q, "name"));
		case "activitytextaction":
			return new JSONObject().put("text", promotions.optString(p(q, "name"), ""));
		case "findmarketsshoucangaction": {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (String g : set(collects, id))
				items.add(goodsItem(goods.get(g)));
			return list(new JSONObject(), items);
		}
		case "shoppingsecond": {
			JSONObject g = goods.get(p(q, "name"));
			if (g == null)
				return yes("no");
			JSONObject r = yes("ok");
			for (String k : new String[] { "CLASSIFY", "NAME", "ALONG_NUMBER", "GROW_NUMBER", "pic", "price",
					"EXPLAIN1", "nutrition", "group_price", "not_have", "number_person" })
				r.put(k, g.optString(k, ""));
			return r;
		}
		case "shifoushoucang":
			return yes(set(collects, id).contains(p(q, "name")) ? "ok" : "no");
		case "marketsshoucangaction":
			if (guest(id) || !goods.containsKey(p(q, "name")))
				return yes("no");
			set(collects, id).add(p(q, "name"));
			return yes("21");
		case "deletemarketsshoucang":
			return yes(set(collects, id).remove(p(q, "name")) ? "ok" : "no");
		case "findisaddcleaning":
			return yes(map(carts, id).containsKey(p(q, "name")) ? "ok" : "no");
		case "shoppinggetaction":
		case "groupshoppingaction": {
			JSONObject g = goods.get(p(q, "name"));
			if (guest(id) || g == null || "no".equals(g.optString("not_have")))
				return yes("no");
			JSONObject e = new JSONObject().put("number", p(q, "number")).put("address", p(q, "address"));
			if (name.equals("groupshoppingaction"))
				e.put("group_number", p(q, "group_number")).put("group_price", p(q, "group_price"));
			map(carts, id).put(g.getString("NAME"), e);
			return yes("21");
		}
		case "deletepayorcollection": {
			String falg = p(q, "falg");
			boolean had;
			if (falg.length() == 0 || falg.equals("pay"))
				had = map(carts, id).remove(p(q, "name")) != null;
			else
				had = set(collects, id).remove(p(q, "name"));
			return yes(had ? "ok" : "no");
		}
		case "groupisshoppingaciton": {
			JSONObject e = map(carts, id).get(p(q, "name"));
			return yes(e != null && e.has("group_number") ? "ok" : "no");
		}
		case "findisaddgroupbuyaction": {
			JSONObject e = map(carts, id).get(p(q, "name"));
			Group gr = e == null ? null : groups.get(e.optString("group_number"));
			return yes(gr != null && gr.open(now) ? "ok" : "no");
		}
		case "returngrouppeoplenumberaction": {
			Group gr = groups.get(p(q, "group_number"));
			return new JSONObject().put("size", gr == null ? 0 : gr.members.size());
		}
		case "creategroupaction": {
			JSONObject g = goods.get(p(q, "name"));
			if (guest(id))
				return yes("请先登录");
			if (g == null || g.optString("group_price").length() == 0)
				return yes("该商品没有团购");
			if (openGroup(id, g.getString("NAME"), now) != null)
				return yes("您已有该商品的团购，请勿重复建团");
			Group gr = new Group();
			do {
				gr.number = String.valueOf(100000 + random.nextInt(900000));
			} while (groups.containsKey(gr.number));
			gr.name = g.getString("NAME");
			gr.creator = id;
			gr.members.add(id);
			gr.address = p(q, "address");
			gr.pic = p(q, "pic").length() > 0 ? p(q, "pic") : g.optString("pic");
			gr.price = p(q, "groupPrice").length() > 0 ? p(q, "groupPrice") : g.optString("group_price");
			gr.made = now;
			gr.end = now + GROUP_MS;
			groups.put(gr.number, gr);
			return yes("ok").put("group", gr.number).put("time", gr.end).put("sys_time", now);
		}
		case "findidgroupaction": {
			Group gr = openGroup(id, p(q, "name"), now);
			if (gr == null)
				return yes("no");
			return yes("ok").put("group", gr.number).put("time", gr.end).put("sys_time", now)
					.put("people", String.valueOf(gr.members.size()));
		}
		case "findnamefromgroupaction": {
			Group gr = groups.get(p(q, "group").trim());
			if (gr == null)
				return yes("no");
			return yes("ok").put("name", gr.name).put("time", gr.end).put("sys_time", now).put("pic", gr.pic)
					.put("people", String.valueOf(gr.members.size()));
		}
		case "joingroupaction": {
			Group gr = groups.get(p(q, "number").trim());
			if (guest(id))
				return yes("请先登录");
			if (gr == null)
				return yes("该频道不存在");
			if (!gr.open(now))
				return yes("该团购已结束");
			if (gr.members.contains(id))
				return yes("您已在该团购中");
			gr.members.add(id);
			return yes("ok");
		}
		case "findnowgroupaction":
		case "groupnearbyaction": {
			boolean mine = name.equals("findnowgroupaction");
			String address = p(q, "address");
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (Group gr : groups.values()) {
				if (!gr.open(now) || gr.members.contains(id) != mine)
					continue;
				if (!mine && (gr.address == null || !gr.address.contains(address)))
					continue;
				items.add(new JSONObject().put("NAME", gr.name).put("pic", gr.pic).put("price", gr.price)
						.put("group", gr.number).put("time", gr.end).put("sys_time", now)
						.put("people", String.valueOf(gr.members.size())));
			}
			return list(new JSONObject(), items);
		}
		case "recipesecondaction": {
			JSONObject rc = recipes.get(p(q, "menu"));
			if (rc == null)
				return list(yes("no").put("habitus", "").put("menuphoto", "").put("practice", ""),
						new ArrayList<JSONObject>());
			boolean here = served(p(q, "address"));
			List<JSONObject> items = new ArrayList<JSONObject>();
			JSONArray in = rc.getJSONArray("ingredients");
			for (int i = 0; i < in.length(); i++)
				items.add(new JSONObject().put("NAME", in.getString(i))
						.put("flag", here && goods.containsKey(in.getString(i)) ? "1" : "0"));
			return list(new JSONObject().put("habitus", rc.optString("habitus")).put("menuphoto", rc.optString("menuphoto"))
					.put("practice", rc.optString("practice")), items);
		}
		case "findshoucang":
			return yes(set(recipeCollects, id).contains(p(q, "name")) ? "ok" : "no");
		case "todaymenusaddaction":
			if (guest(id) || !recipes.containsKey(p(q, "name")))
				return yes("no");
			set(recipeCollects, id).add(p(q, "name"));
			return yes("ok");
		case "deleteshoucang":
			return yes(set(recipeCollects, id).remove(p(q, "name")) ? "ok" : "no");
		case "todayshifouaction": {
			JSONObject e = map(buyLists, id).get(p(q, "name"));
			return yes(e != null ? "ok" : "no").put("integral_one", e != null && e.getBoolean("one") ? "yes" : "no");
		}
		case "tadaygouwu": {
			String menu = p(q, "menu");
			if (guest(id) || !recipes.containsKey(menu))
				return yes("no").put("integral_one", "no");
			JSONObject e = map(buyLists, id).get(menu);
			if (e == null) {
				int have = points(id);
				boolean one = have >= 100;
				if (one)
					points.put(id, have - 100);
				e = new JSONObject().put("one", one);
				map(buyLists, id).put(menu, e);
			}
			e.put("date", p(q, "date")).put("address", p(q, "address"));
			return yes("ok").put("integral_one", e.getBoolean("one") ? "yes" : "no");
		}
		case "tadayisaddaction":
			return yes(map(buyLists, id).remove(p(q, "menu")) != null ? "ok" : "no");
		case "findgoodsintegralaction":
			return list(new JSONObject().put("integral", String.valueOf(points(id))), gifts);
		case "finduserintegralnumberaction":
			return new JSONObject().put("integral", String.valueOf(points(id)));
		default:
			return null;
		}
	}

	// ---- helpers ----

	static String p(Map<String, String> q, String k) {
		String v = q.get(k);
		return v == null ? "" : v;
	}

	static JSONObject yes(String v) throws JSONException {
		return new JSONObject().put("yes", v);
	}

	/** A list reply: {"size":"N","0":{...},...} beside the fields already in o. */
	static JSONObject list(JSONObject o, List<JSONObject> items) throws JSONException {
		o.put("size", String.valueOf(items.size()));
		for (int i = 0; i < items.size(); i++)
			o.put(String.valueOf(i), items.get(i));
		return o;
	}

	static JSONObject goodsItem(JSONObject g) throws JSONException {
		return new JSONObject().put("NAME", g.optString("NAME")).put("pic", g.optString("pic"))
				.put("price", g.optString("price"));
	}

	/** The goods of a class (or all), whose name holds part (or any), when the address is served. */
	static JSONObject goodsList(Map<String, String> q, String classify, String part) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		if (served(p(q, "address"))) {
			for (JSONObject g : goods.values()) {
				if (classify != null && !classify.equals(g.optString("CLASSIFY")))
					continue;
				if (part != null && !g.optString("NAME").contains(part))
					continue;
				items.add(goodsItem(g));
			}
		}
		return list(new JSONObject(), items);
	}

	static boolean served(String address) {
		if (address == null || address.trim().length() == 0)
			return false;
		for (String c : cities) {
			if (address.contains(c))
				return true;
		}
		return false;
	}

	static boolean guest(String id) {
		return id.length() == 0 || id.equals("0");
	}

	static int points(String id) {
		Integer n = points.get(id);
		return n == null ? 0 : n;
	}

	static Group openGroup(String id, String goodsName, long now) {
		for (Group gr : groups.values()) {
			if (gr.open(now) && gr.name.equals(goodsName) && gr.members.contains(id))
				return gr;
		}
		return null;
	}

	static Set<String> set(Map<String, Set<String>> m, String id) {
		Set<String> s = m.get(id);
		if (s == null)
			m.put(id, s = new LinkedHashSet<String>());
		return s;
	}

	static Map<String, JSONObject> map(Map<String, Map<String, JSONObject>> m, String id) {
		Map<String, JSONObject> s = m.get(id);
		if (s == null)
			m.put(id, s = new LinkedHashMap<String, JSONObject>());
		return s;
	}

	static List<Integer> ints(Map<String, List<Integer>> m, String id) {
		List<Integer> s = m.get(id);
		if (s == null)
			m.put(id, s = new ArrayList<Integer>());
		return s;
	}
}
