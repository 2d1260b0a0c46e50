/*
 * Stand-in for the app's news server, which is not available: a small working replacement on the
 * JDK's HTTP server. It serves every endpoint the app calls under http://localhost:8090/ugshoujibao
 * from the data file news.json beside it, computing each reply (paging, class and media filters,
 * search, item by id, play list, counters, operators), and the files under files/. The endpoints of
 * R.string.Url answer Base64 of gzipped UTF-8 JSON; every reply carries an HTTP Date header.
 *
 * Alone: java -cp target/classes:<android-all jar> newsserver.NewsServer (see README.md).
 */
package newsserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A loopback HTTP server answers the app from one JSON tree read at construction. handle strips
 * ROOT from the path and sends names ending in .do to reply, which picks a builder (listPage with
 * paged, news, playList, search, operator, count); any other name is read as a file. The builders
 * share pick and abs to copy fields and make relative paths into URLs under BASE. reply is
 * synchronized, so counters and subscribed change under the instance's lock. start must run first,
 * from a working directory that holds stubs/newsserver, because DIR is relative.
 */
public class NewsServer {
	public static final int PORT = 8090;
	public static final String ROOT = "/ugshoujibao";
	public static final String BASE = "http://localhost:" + PORT + ROOT;
	/**
	 * Relative to the working directory, so news.json and files/ are found only when the process
	 * starts in the directory that contains stubs/.
	 */
	private static final File DIR = new File("stubs/newsserver");
	/**
	 * Set once by start; later calls return the same instance, so this class binds PORT at most
	 * once per process.
	 */
	private static NewsServer running;

	/* the data the replies are computed from; tests may change it */
	public final JSONObject data;
	/* play counters by "audio:<id>" / "video:<id>", and subscriptions by phone number */
	public final Map<String, Integer> counters = new HashMap<String, Integer>();
	/**
	 * Written by SPRegister.do and read by GetFloatWindowInfo.do; isregister values other than 1
	 * store false, which counts as not subscribed.
	 */
	public final Map<String, Boolean> subscribed = new HashMap<String, Boolean>();
	private final HttpServer server;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("news server at " + BASE);
	}

	/* starts the server once per process and returns it */
	public static synchronized NewsServer start() throws IOException, JSONException {
		// The null check runs under the class lock, so two concurrent callers cannot both bind
		// PORT; if the constructor throws, running stays null and a later call tries again.
		if (running == null)
			running = new NewsServer();
		return running;
	}

	private NewsServer() throws IOException, JSONException {
		// Parsed once; a missing file or invalid JSON makes the constructor, and so start, throw.
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "news.json").toPath()), StandardCharsets.UTF_8));
		// Listens on loopback only; a backlog of 0 asks for the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		// One context covers every path under ROOT; with no executor set, requests run on the
		// thread that start creates.
		server.createContext(ROOT, this::handle);
		server.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		// Drops ROOT and the slash after it, so /ugshoujibao/GetNews.do gives GetNews.do and
		// /ugshoujibao/img/a.jpg gives img/a.jpg.
		String name = ex.getRequestURI().getPath().substring(ROOT.length() + 1);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			// A null reply means the servlet name is unknown and becomes an empty 404.
			if (name.endsWith(".do")) {
				String reply = reply(name, q);
				if (reply == null) {
					status = 404;
					reply = "";
				} else if (isEncoded(name)) {
					reply = encode(reply);
				}
				body = reply.getBytes(StandardCharsets.UTF_8);
			} else {
				File f = new File(new File(DIR, "files"), name);
				// Names containing .. are refused before any read, which keeps reads inside
				// files/; directories and missing files also give 404.
				if (name.contains("..") || !f.isFile()) {
					status = 404;
					body = new byte[0];
				} else {
					body = Files.readAllBytes(f.toPath());
					// probeContentType can return null; the header step falls back to
					// octet-stream.
					type = Files.probeContentType(f.toPath());
				}
			}
		} catch (Exception e) {
			// Any failure becomes a 500 whose body is the exception text, for example parseInt on
			// a missing NewsID, or a JSON getter on an absent key.
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		// A new formatter on each request because SimpleDateFormat keeps mutable state; the
		// English locale keeps day and month names fixed whatever the host locale.
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
		http.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().set("Date", http.format(new Date()));
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		// A length of -1 tells the server that no body follows, so empty replies send no content.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/* the replies of R.string.Url's servlets */
	private static boolean isEncoded(String name) {
		// These names answer Base64 of gzipped JSON; every other servlet answers plain text.
		return name.equals("GetAbout.do") || name.equals("GetRegister.do") || name.equals("GetFloatWindowInfo.do")
				|| name.equals("DetermineOperator.do") || name.equals("GetUMShare.do") || name.equals("SPRegister.do");
	}

	/**
	 * Parameter names are matched exactly as the app sends them (classID, ClassID, NewsID,
	 * CurrentPage, telnum, PhoneNum).
	 */
	synchronized String reply(String name, Map<String, String> q) throws JSONException {
		switch (name) {
		case "GetHomePage.do":
			// mod, when given, picks a media type; without it all items are listed, and typeid in
			// the reply is 0.
			return listPage(q.get("mod"), 0, page(q), true).toString();
		case "GetClassPage.do":
			return listPage(null, Integer.parseInt(q.get("classID")), page(q), false).toString();
		case "GetNewsClass.do":
			return data.getJSONArray("channels").toString();
		case "GetNews.do":
			return news(Integer.parseInt(q.get("NewsID")));
		case "GetAudioPlayList.do":
			return playList(Integer.parseInt(q.get("NewsID")), Integer.parseInt(q.get("ClassID"))).toString();
		case "SearchNews.do":
			return search(q.get("keyword"), Integer.parseInt(q.get("CurrentPage"))).toString();
		case "IncAudioCounter.do":
			return count("audio:" + q.get("NewsID"));
		case "IncVideoCounter.do":
			return count("video:" + q.get("NewsID"));
		case "GetAbout.do":
			return data.getJSONObject("about").toString();
		case "GetRegister.do":
			return data.getJSONObject("register").toString();
		case "GetUMShare.do":
			return data.getJSONObject("umShare").toString();
		case "GetFloatWindowInfo.do":
			// no prompt for a number that is subscribed already
			return Boolean.TRUE.equals(subscribed.get(q.get("telnum"))) ? "Error" : data.getJSONObject("floatWindow").toString();
		case "DetermineOperator.do":
			return operator(q.get("PhoneNum"));
		case "SPRegister.do":
			// Overwrites the number's earlier state; a missing telnum is stored under the null
			// key, which HashMap accepts.
			subscribed.put(q.get("telnum"), "1".equals(q.get("isregister")));
			return "OK";
		default:
			return null;
		}
	}

	private static int page(Map<String, String> q) {
		// Pages count from 1; a page of 0 or below gives paged a negative start index, and the
		// request ends in a 500.
		return q.containsKey("CurrentPage") ? Integer.parseInt(q.get("CurrentPage")) : 1;
	}

	/* GetHomePage.do (all items, or one media type) and GetClassPage.do (one class), a page of them */
	private JSONObject listPage(String mod, int classId, int page, boolean home) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("items");
		for (int i = 0; i < all.length(); i++) {
			JSONObject it = all.getJSONObject(i);
			String model = it.getString("model").toLowerCase();
			// The ternary takes the whole || chain. On the home page VideoNews and PictureNews
			// match the model without regard to case, and AudioNews takes simplenews items whose
			// is_audio is non-zero; any other mod matches nothing. Class pages match on typeid
			// only.
			boolean in = home ? mod == null
					|| mod.equals("VideoNews") && model.equals("videonews")
					|| mod.equals("PictureNews") && model.equals("picturenews")
					|| mod.equals("AudioNews") && model.equals("simplenews") && it.optInt("is_audio") != 0
					: it.getInt("typeid") == classId;
			if (in)
				items.add(it);
		}
		JSONObject reply = paged(items, page, new String[] { "id", "model", "is_audio", "title", "time", "view_count", "item_icon", "imgs", "icon" });
		reply.put("typeid", classId);
		// Slide and appConfig go only into the first page of the home list, and slide only when no
		// mod filter is set.
		if (page == 1 && home) {
			if (mod == null) {
				JSONArray slide = new JSONArray();
				JSONArray ids = data.getJSONArray("slide");
				for (int i = 0; i < ids.length(); i++) {
					// A slide id with no matching item gives null here, and the request ends in a
					// 500.
					JSONObject it = item(ids.getInt(i));
					slide.put(pick(it, "id", "model", "is_audio", "title").put("picture", abs(it.getString("item_icon"))));
				}
				reply.put("slide", slide);
			}
			// appConfig is put as a JSON string rather than an object, so the client has to parse
			// it a second time.
			reply.put("appConfig", data.getJSONObject("appConfig").toString());
		}
		return reply;
	}

	/* content (the item's fields, pictures as absolute URLs) and pageInfo of one page */
	private JSONObject paged(List<JSONObject> items, int page, String[] keys) throws JSONException {
		int size = data.getInt("pageSize");
		// Ceiling division with at least one page: with pageSize 10, 23 items give 3 pages and 0
		// items give 1; a pageSize of 0 divides by zero.
		int count = Math.max(1, (items.size() + size - 1) / size);
		JSONArray content = new JSONArray();
		// Page 3 of 23 items covers indices 20 to 22; page 4 starts past the end, so content is
		// empty and HasNext is false.
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++)
			content.put(pick(items.get(i), keys));
		JSONObject pageInfo = new JSONObject().put("PageSize", size).put("CurrentPage", page)
				.put("PageCount", count).put("HasNext", page < count);
		return new JSONObject().put("content", content).put("pageInfo", pageInfo);
	}

	/* GetNews.do: the article, media and gallery fields together, with related items of its class */
	private String news(int id) throws JSONException {
		JSONObject it = item(id);
		if (it == null)
			return "Error";
		JSONObject content = pick(it, "id", "typeid", "title", "title_color", "source", "editorial", "summary",
				"body", "profile", "hot_picture", "hd_url", "sd_url", "keyword", "imgurls", "contents", "item_icon");
		// publish_date copies time, which every item needs, since getString throws when it is
		// absent.
		content.put("publish_date", it.getString("time"));
		// Missing text fields become "-", which abs also passes through unchanged.
		for (String k : new String[] { "title_color", "source", "editorial", "summary", "keyword" })
			if (!content.has(k))
				content.put(k, "-");
		JSONObject reply = new JSONObject().put("content", content).put("hasAudio", it.has("audio"));
		if (it.has("audio"))
			reply.put("audio", pick(it.getJSONObject("audio"), "mp3_url", "aac_url"));
		JSONArray group = new JSONArray();
		JSONArray all = data.getJSONArray("items");
		// At most three related items, taken in file order from the same class, excluding the item
		// itself and any item without item_icon; flag carries the item's model.
		for (int i = 0; i < all.length() && group.length() < 3; i++) {
			JSONObject other = all.getJSONObject(i);
			if (other.getInt("typeid") == it.getInt("typeid") && other.getInt("id") != id && other.has("item_icon"))
				group.put(pick(other, "id", "title", "item_icon", "time").put("flag", other.getString("model")));
		}
		return reply.put("newsGroup", group).toString();
	}

	/* GetAudioPlayList.do: the item asked for, then the other audio items of its class, in one page */
	private JSONObject playList(int id, int classId) throws JSONException {
		JSONArray list = new JSONArray();
		JSONObject first = item(id);
		// The requested item comes first, but only when it exists and has audio.
		if (first != null && first.has("audio"))
			list.put(playItem(first));
		JSONArray all = data.getJSONArray("items");
		for (int i = 0; i < all.length(); i++) {
			JSONObject it = all.getJSONObject(i);
			// Uses the classId the client sent, which need not be the first item's class; the id
			// check stops the first item from appearing twice.
			if (it.has("audio") && it.getInt("typeid") == classId && it.getInt("id") != id)
				list.put(playItem(it));
		}
		// The whole list is one page, so HasNext is always false and no CurrentPage or PageCount
		// is given.
		JSONObject pageInfo = new JSONObject().put("PageSize", data.getInt("pageSize")).put("HasNext", false);
		return new JSONObject().put("pageInfo", pageInfo).put("list", list);
	}

	private JSONObject playItem(JSONObject it) throws JSONException {
		JSONObject audio = it.getJSONObject("audio");
		// Both mp3_url and aac_url are required, because getString throws if either is absent.
		return pick(it, "id", "title", "time", "item_icon").put("mp3_url", abs(audio.getString("mp3_url")))
				.put("aac_url", abs(audio.getString("aac_url")));
	}

	/* SearchNews.do: items whose title holds the keyword, letters compared in their base forms */
	private JSONObject search(String keyword, int page) throws JSONException {
		// The keyword and each title are folded the same way; a blank keyword leaves key empty,
		// which matches nothing, and a missing keyword throws.
		String key = base(keyword.trim());
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("items");
		for (int i = 0; i < all.length(); i++) {
			JSONObject it = all.getJSONObject(i);
			if (key.length() > 0 && base(it.getString("title")).contains(key))
				found.add(it);
		}
		// With no match the reply holds only state=false, with no list.
		if (found.isEmpty())
			return new JSONObject().put("state", false);
		JSONObject list = paged(found, page, new String[] { "id", "model", "is_audio", "title", "time", "item_icon" });
		return new JSONObject().put("state", true).put("list", list.put("typeid", 0));
	}

	/* DetermineOperator.do: the SMS codes of the operator that the number's prefix belongs to */
	private String operator(String phone) throws JSONException {
		JSONArray ops = data.getJSONArray("operators");
		// Only 11-digit numbers that start with 1 are checked; the first operator in file order
		// with a matching prefix wins, and anything else gives "Error".
		for (int i = 0; phone != null && phone.matches("1\\d{10}") && i < ops.length(); i++) {
			JSONObject op = ops.getJSONObject(i);
			JSONArray prefixes = op.getJSONArray("prefixes");
			for (int j = 0; j < prefixes.length(); j++)
				if (phone.startsWith(prefixes.getString(j)))
					return pick(op, "SERVICECENTER", "REGISTERCODE", "UNREGISTERCODE", "REGISTERCODESECONDARY",
							"ISSECONDVALIDATE", "RESULT_TEXT").toString();
		}
		return "Error";
	}

	private String count(String key) {
		Integer n = counters.get(key);
		// A key never seen before starts at 1.
		counters.put(key, n == null ? 1 : n + 1);
		return "OK";
	}

	/**
	 * Linear scan that returns the first item with the id, or null when none has it.
	 */
	private JSONObject item(int id) throws JSONException {
		JSONArray all = data.getJSONArray("items");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getInt("id") == id)
				return all.getJSONObject(i);
		return null;
	}

	/* a copy with the given keys that the item has; picture and media paths made absolute */
	private static JSONObject pick(JSONObject it, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			// The output key imgs is read from imgurls, and each URL is wrapped as {"pic": url};
			// keys the item lacks are left out rather than set to null.
			String src = k.equals("imgs") ? "imgurls" : k;
			if (!it.has(src))
				continue;
			Object v = it.get(src);
			if (k.equals("imgs")) {
				JSONArray imgs = new JSONArray();
				for (int i = 0; i < ((JSONArray) v).length(); i++)
					imgs.put(new JSONObject().put("pic", abs(((JSONArray) v).getString(i))));
				v = imgs;
			} else if (k.equals("imgurls")) {
				JSONArray urls = new JSONArray();
				for (int i = 0; i < ((JSONArray) v).length(); i++)
					urls.put(abs(((JSONArray) v).getString(i)));
				v = urls;
			} else if (k.equals("item_icon") || k.equals("icon") || k.endsWith("_url") || k.equals("hot_picture")) {
				v = abs((String) v);
			}
			o.put(k, v);
		}
		return o;
	}

	private static String abs(String path) {
		// For example, img/a.jpg becomes BASE + "/img/a.jpg", while paths starting with http and
		// the "-" placeholder stay as they are.
		return path.startsWith("http") || path.equals("-") ? path : BASE + "/" + path;
	}

	/* presentation forms and ligatures back to base letters (the forms of heh stand for Uyghur ae) */
	private static String base(String s) {
		// Applied to both the keyword and the title, so a word typed with base letters matches a
		// title stored in presentation forms, and the reverse.
		return Normalizer.normalize(s, Normalizer.Form.NFKC).replace('\u0647', '\u06D5');
	}

	private static String encode(String json) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(bos);
		gz.write(json.getBytes(StandardCharsets.UTF_8));
		// close writes the gzip trailer; the bytes are read only after it, or the stream would be
		// cut short.
		gz.close();
		// The basic encoder adds no line breaks.
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return q;
	}
}
