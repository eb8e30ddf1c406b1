package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's web server (outside code that is not rebuilt). A plain JDK HTTP server on a
 * loopback port that answers each path the client calls with JSON in the shape the client parses, from a
 * small game state kept in memory ({@link Game}). The client's fixed config URL reaches it as an HTTP proxy
 * (http.proxyHost/http.proxyPort, see {@link #useAsProxy()}): the request line then carries the absolute
 * URL, and the server answers by path alone. Its FTBConfig/getURL reply hands out loopback URLs:
 * url_services = http://127.0.0.1:PORT/services/, game URL = http://127.0.0.1:PORT/ (+ "android/"),
 * CDN = http://127.0.0.1:PORT/cdn/ (placeholder PNGs drawn on the fly).
 */
public final class GameServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static GameServer running;
	private static String scenario = "returning";
	private static final Map<String, Integer> statuses = new HashMap<>();
	private static final Map<String, Map<String, String>> requests = new HashMap<>();

	private final HttpServer http;
	final Game game;

	private GameServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		game = new Game(this, scenario);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the stand-in on the given loopback port (0 = any free port); one per JVM, a second call stops the first. */
	public static synchronized GameServer start(int port) throws IOException {
		if (running != null) running.stop();
		running = new GameServer(port);
		return running;
	}

	public static synchronized GameServer get() { return running; }

	public int port() { return http.getAddress().getPort(); }

	public String base() { return "http://127.0.0.1:" + port() + "/"; }

	public void stop() {
		http.stop(0);
		if (running == this) running = null;
	}

	/** Points the JVM's plain-HTTP proxy at this server, so the client's fixed config host reaches it (loopback URLs stay direct). */
	public GameServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	/**
	 * Chooses the situation the next session meets and resets the game state:
	 * "returning" (an account with a franchise, the default), "new" (no account yet: usuario.id == 0),
	 * "no-franchise" (an account without team), "optional-update" (config_version_obsoleta == 2),
	 * "soft-outdated" (FTBConfig/getURL answers status -8 with a message), "daily-bonus" (today's daily bonus not yet collected),
	 * "no-energy" (2 energy points: too few to play), "news" (the newspaper's news arrive with the sign-in),
	 * "history" (one exhibition match already played), "promotion" (a league promotion waits in the notifications),
	 * "level-up" (the sign-in reports a level reached, with a 15-coin bonus, and the next match passes the next level), "milestone" (the next match reply carries a milestone reached and its cash),
	 * "planet-up" (the sign-in reports a planet reached, planet 3 with 10 coins and 500,000 cash),
	 * "idle-player" (an eleventh squad player, a forward outside the lineup and free),
	 * "tournament-final" (cup 101 at its last round, both games won), "tournament-second" (the same, but the first game lost: the user ends second), "knockout-cup" (knockout cup 301 at its quarter-finals, the user's round of 16 won),
	 * "starter-pack" (a starter pack offer, bundle type 3, in the home offers banner),
	 * "tutorial" (the lineup tutorial mission comes first), "ranking-prize" (the final ranking prizes wait, promotion type 3),
	 * "league-prize" (the regular league's prize waits on the league card), "value-update" (the starters' point changes come with the sign-in),
	 * "sale-ending" (the first market sale ends 15 s after the start),
	 * "reserves" (two squad players outside the lineup and free, to offer in a top-player swap),
	 * "play-off" (the regular league in its play-offs: semi-finals over, the user's final at 1-0),
	 * "fused-player" (the player of the day is a second copy of the last bench player: buying him fuses the two, a planet up),
	 * "booster-last-match" (the shooting booster has one match left: the next match uses it up and the reply tells),
	 * "road-last-game" (signing up for a Road to the Ring round finds all its games but the first played).
	 */
	public static synchronized void scenario(String name) {
		scenario = name;
		statuses.clear();
		requests.clear();
		if (running != null) running.game.reset(name);
	}

	/** The next reply to this path (e.g. "FTBConfig/getData", "league.php") carries the given status with its title and message. */
	public static synchronized void status(String path, int status) {
		statuses.put(path, status);
	}

	/** The form fields the client last sent to this path since the scenario was set; null if it has not called it. */
	public static synchronized Map<String, String> request(String path) {
		return requests.get(path);
	}

	static synchronized void record(String path, Map<String, String> params) {
		requests.put(path, params);
	}

	static synchronized Integer takeStatus(String path) {
		return statuses.remove(path);
	}

	/** Starts the stand-in: {@code java gameserver.GameServer [port]} (default 8765). */
	public static void main(String[] args) throws IOException {
		GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Game server stand-in on " + s.base());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(uri.getRawQuery(), params);
			try (InputStream in = ex.getRequestBody()) {
				parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
			}
			int cdn = path.indexOf("/cdn/");
			if (cdn >= 0) {
				send(ex, 200, "image/png", placeholder(path.substring(cdn + 5)));
				return;
			}
			String key = route(path);
			record(key, params);
			Object reply;
			synchronized (game) {
				reply = game.answer(key, params);
			}
			if (reply == null) {
				System.err.println("[gameserver] no such path: " + path);
				send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
			} else if (reply instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** ".../services/Users/register" -> "Users/register", ".../android/league.php" -> "league.php", ".../FTBConfig/getURL" -> "FTBConfig/getURL". */
	static String route(String path) {
		for (String root : new String[]{"/services/", "/android/"}) {
			int i = path.lastIndexOf(root);
			if (i >= 0) return path.substring(i + root.length());
		}
		int i = path.lastIndexOf('/', path.lastIndexOf('/') - 1);
		return i >= 0 ? path.substring(i + 1) : path;
	}

	/** Form bodies on the AsyncTask path are not URL-encoded; a value that does not decode is kept as sent. */
	private static void parseForm(String s, Map<String, String> out) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Placeholder art for any CDN image name: a rounded tile in a dark colour taken from the name (backgrounds carry
	 *  the client's light texts, e.g. the welcome tour's player names, and team-coloured numbers, e.g. the fans count); a screen background
	 *  fills its whole square. */
	private static byte[] placeholder(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		// banners and backgrounds are dark: the screens lay their light text and team colours over them
		boolean background = name.contains("background_");
		g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, name.contains("banner_") || background ? 0.15f : 0.3f)));
		if (background) g.fillRect(0, 0, 64, 64);
		else g.fillRoundRect(2, 2, 60, 60, 16, 16);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
