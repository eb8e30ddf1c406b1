/*
 * Keeps one player's game state in memory (account, franchise, squad, items, jobs, missions,
 * league) and answers each request path with maps shaped the way the client reads them.
 * reset(scenario) rebuilds all of that state from a scenario name, and the constructor calls it
 * before any reply is built. answer() handles the fixed pages, turns a queued failing status from
 * GameServer.takeStatus into an error, credits ad-video rewards and settles finished player
 * improvements. It then hands the path to reply(), which falls through to jobs(), then to
 * Transfers and Competitions. Most replies go through ok() or with(), which attach usuario() while
 * an account exists; usuario() clears the one-shot flags (levelUp, exhausted, planetUp), so each
 * event reaches the client once, and timers compare against now() in wall-clock seconds.
 */
package gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the game-server stand-in (see {@link GameServer}): the game state of one player kept in memory
 * (account, franchise, squad and lineup, coins, cash, energy, messages, missions...) and the reply of each
 * path, in the shape the client parses. Replies are built from the state and from what the request sent.
 */
final class Game {
	static final int USER_ID = 1001;
	/** The daily bonus video's extra (publicidad's daily_bonus section). */
	static final int DAILY_VIDEO_EXTRA_CASH = 50_000;
	/** A match's milestone: its cash, and the video's extra (publicidad's milestones section: the first milestone's cash times this). */
	static final int MILESTONE_CASH = 100_000, MILESTONE_VIDEO_PTC = 1;
	/** A level reached gives these coins; the level-up video adds this share of them, rounded up (publicidad's level_up section). */
	static final int LEVEL_UP_COINS = 15;
	static final float LEVEL_UP_VIDEO_PTC = 0.5f;
	/** Franchises: id, city, nickname, acronym, conference (1 east, 2 west), division. Invented names. */
	static final Object[][] TEAMS = {
			{1, "Atlanta", "Firebirds", "ATL", 1, 3}, {2, "Boston", "Clovers", "BOS", 1, 1}, {3, "Brooklyn", "Bridges", "BRK", 1, 1},
			{4, "Charlotte", "Stingers", "CHA", 1, 3}, {5, "Chicago", "Gales", "CHI", 1, 2}, {6, "Cleveland", "Ironmen", "CLE", 1, 2},
			{7, "Dallas", "Wranglers", "DAL", 2, 6}, {8, "Denver", "Summits", "DEN", 2, 4}, {9, "Detroit", "Motors", "DET", 1, 2},
			{10, "San Francisco", "Fog", "SFF", 2, 5}, {11, "Houston", "Orbit", "HOU", 2, 6}, {12, "Indianapolis", "Racers", "IND", 1, 2},
			{13, "Los Angeles", "Stars", "LAS", 2, 5}, {14, "Los Angeles", "Waves", "LAW", 2, 5}, {15, "Memphis", "Blues", "MEM", 2, 6},
			{16, "Miami", "Tides", "MIA", 1, 3}, {17, "Milwaukee", "Stags", "MIL", 1, 2}, {18, "Minnesota", "Frost", "MIN", 2, 4},
			{19, "New Orleans", "Brass", "NOR", 2, 6}, {20, "New York", "Empire", "NYE", 1, 1}, {21, "Oklahoma City", "Storm", "OKC", 2, 4},
			{22, "Orlando", "Comets", "ORL", 1, 3}, {23, "Philadelphia", "Bells", "PHI", 1, 1}, {24, "Phoenix", "Scorch", "PHX", 2, 5},
			{25, "Portland", "Pines", "POR", 2, 4}, {26, "Sacramento", "Miners", "SAC", 2, 5}, {27, "San Antonio", "Missions", "SAS", 2, 6},
			{28, "Toronto", "Moose", "TOR", 1, 1}, {29, "Salt Lake", "Peaks", "SLC", 2, 4}, {30, "Washington", "Monuments", "WAS", 1, 3}};
	static final String[] FIRST = {"Marcus", "Tyrell", "Devin", "Andre", "Jalen", "Corey", "Luis", "Nikola", "Omar", "Victor",
			"Isaiah", "Caleb", "Darius", "Malik", "Theo", "Jordan", "Elias", "Rashad", "Kevin", "Pablo"};
	static final String[] LAST = {"Hollis", "Barrett", "Okafor", "Whitfield", "Moreno", "Lindqvist", "Carver", "Dawkins", "Pryor",
			"Santos", "Keller", "Abernathy", "Ruiz", "Fontaine", "Greer", "Mbeki", "Holloway", "Price", "Vance", "Delgado"};
	static final String[] COUNTRIES = {"us", "United States", "es", "Spain", "fr", "France", "de", "Germany", "it", "Italy",
			"gb", "United Kingdom", "ca", "Canada", "mx", "Mexico", "ar", "Argentina", "br", "Brazil"};

	private final GameServer server;
	private JsonObject textos;
	String scenario;

	// the account
	boolean account;
	String ticket = "";
	String nombre = "Coach Rivera", pais = "us", idioma = "en", deviceToken = "";
	int franchise = 14, level = 7, xp = 2350, coins = 120, energy = 42, energyMax = 50, planet = 2;
	long cash = 2_450_000;
	String ftbId = "0", fbId = "0", email = "";
	final List<Map<String, Object>> squad = new ArrayList<>();
	final List<Map<String, Object>> messages = new ArrayList<>();
	final List<Map<String, Object>> missions = new ArrayList<>();
	Map<String, Object> reputacion = new LinkedHashMap<>();
	final Map<String, List<Map<String, Object>>> items = new LinkedHashMap<>();
	final Map<String, String> settings = new LinkedHashMap<>();
	final List<Map<String, Object>> fanPrizes = new ArrayList<>();
	final List<Map<String, Object>> history = new ArrayList<>();
	final List<Map<String, Object>> tasks = new ArrayList<>();
	final List<Map<String, Object>> agents = new ArrayList<>();
	final List<Map<String, Object>> jobs = new ArrayList<>();
	/** The subscription purchases (tokens) already credited. */
	final java.util.Set<String> subscribed = new java.util.HashSet<>();
	final Transfers transfers = new Transfers(this);
	final Competitions competitions = new Competitions(this);
	boolean dailyCollected, promotion, levelUp, milestone, planetUp, starterPack;
	/** The booster that the last match used up (the reply's usuario.mensaje), or null. */
	Map<String, Object> exhausted;
	/** The waiting promotion's tipo_promo: 1 a league promotion, 3 the final ranking prizes, 0 the regular league's prize (on the league card). */
	int promoType = 1;
	final int[] staff = {0, 2, 1};
	int voted;
	int nextPlayerId = 5000, purchases, fans, renewalDays, maxSquad;

	Game(GameServer server, String scenario) {
		this.server = server;
		reset(scenario);
	}

	void reset(String scenario) {
		this.scenario = scenario;
		account = !"new".equals(scenario);
		ticket = account ? "T" + USER_ID + "-" + Long.toHexString(System.nanoTime()) : "";
		franchise = "no-franchise".equals(scenario) || "new".equals(scenario) ? 0 : 14;
		nombre = account ? "Coach Rivera" : "";
		coins = 120; cash = 2_450_000; energy = "no-energy".equals(scenario) ? 2 : 42; level = 7; xp = "level-up".equals(scenario) ? 2990 : 2350;
		ftbId = "0"; fbId = "0"; email = "";
		subscribed.clear();
		reputacion = new LinkedHashMap<>();
		squad.clear(); messages.clear(); missions.clear(); history.clear(); improveEnds.clear();
		if (franchise != 0) buildSquad(franchise);
		if ("idle-player".equals(scenario)) squad.add(player(nextPlayerId++, franchise, 2, 0, 41));
		if ("history".equals(scenario)) {
			history.add(o("id", 100, "tipo_mensaje", 3, "enlace", "2005,1,5", "parametros", list(104, 98, 150_000, 60), "desc", "Win 104-98 against " + manager(5)));
			history.add(o("id", 101, "tipo_mensaje", 2, "enlace", "2009,1,9", "parametros", list(91, 99, 50_000, 20), "desc", "Loss 91-99 against " + manager(9)));
		}
		messages.add(message(1, "Welcome to the league", "Your season starts now. Set your lineup and play your first matches.", 5)); // Go: the matches
		messages.add(message(2, "Scouting report", "Three free agents fit your roster. Have a look at the market.", 0));
		if ("tutorial".equals(scenario)) { // a new manager's lineup: the better forward waits on the bench (slot 8), as the tutorial teaches
			missions.add(mission(1, 1, "Coach's board", "Save a lineup for your team.", 1, 0, 5)); // a tutorial's id is its type (isMissionRunning reads the id)
			missions.get(0).putAll(o("tutorial", 1, "obligatorio", 1));
			squad.get(2).put("id_pos_campo", 8);
			squad.get(7).put("id_pos_campo", 3);
		}
		missions.add(mission(2, 4, "Warm up", "Play 3 exhibition matches.", 3, 0, 50));
		items.clear();
		items.put("boosters", list2(item(1, "Shooting booster", 1, 1, 15, "+5 points for your lineup for 3 matches"),
				item(2, "Defense booster", 1, 2, 250_000, "+3 points for your lineup for 3 matches")));
		items.get("boosters").get(1).put("posicion", 1); // for guards: the shop's guard filter hides it
		items.put("energies", list2(item(11, "Energy drink", 4, 1, 10, "+10 energy"), item(12, "Energy pack", 4, 1, 25, "Refill your energy")));
		items.put("jerseys", list2(item(21, "Home jersey", 2, 1, 0, "Your classic home colours"), item(22, "Retro jersey", 2, 1, 40, "A jersey from the founding years")));
		items.get("jerseys").forEach(j -> { j.put("owned", j.get("id").equals(21) ? 1 : 0); j.put("seleccionada", j.get("id").equals(21) ? 1 : 0); });
		items.put("slotsextra", list2(item(31, "Extra roster slot", 5, 1, 30, "One more place in your roster")));
		items.get("slotsextra").forEach(j -> j.put("max_allow", 17));
		if ("booster-last-match".equals(scenario)) items.get("boosters").get(0).put("contador", 1);
		exhausted = null;
		fans = 3;
		maxSquad = 15;
		dailyCollected = !"daily-bonus".equals(scenario);
		promotion = "promotion".equals(scenario) || "ranking-prize".equals(scenario) || "league-prize".equals(scenario);
		promoType = "ranking-prize".equals(scenario) ? 3 : "league-prize".equals(scenario) ? 0 : 1;
		levelUp = "level-up".equals(scenario);
		milestone = "milestone".equals(scenario);
		planetUp = "planet-up".equals(scenario);
		starterPack = "starter-pack".equals(scenario);
		voted = 0;
		staff[1] = 2;
		staff[2] = 1;
		agents.clear();
		for (int i = 0; i < 6; i++) {
			Map<String, Object> j = player(7000 + i, 1 + (i * 5) % 30, 1 + i % 3, 0, 40 + i * 4);
			j.putAll(o("precio", 300_000 + i * 50_000, "escudos", i == 5 ? 40 : 10 + i * 5, "precio_salida", 200_000 + i * 40_000, "precio_actual", 200_000 + i * 40_000,
					"precio_siguiente", 225_000 + i * 40_000, "fin_subasta", 3600 * (i + 1), "estado_puja", 0, "unidades", 5, "auctions_count", 0, "limited", i == 5 ? 2 : 0,
					"matchesInfo", i == 4 ? "{}" : games(7000 + i))); // his last games, for the row's stat bars (none for the fifth)
			agents.add(j);
		}
		if ("fused-player".equals(scenario)) // the player of the day is a second copy of the last bench player
			for (String k : new String[] {"nombre", "apellidos", "apodo", "posicion", "id_equipo_real"}) agents.get(5).put(k, squad.get(9).get(k));
		tasks.clear();
		tasks.add(task(1, "Play 2 matches", "Play two exhibition matches today", 2, 1, 150_000, 5));
		tasks.add(task(2, "Tournament day", "Play a tournament round", 1, 0, 200_000, 14));
		fanPrizes.clear();
		fanPrizes.add(o("socios", 5, "recogido", 0, "recompensa", o("tipo", 1, "cantidad", 50)));
		fanPrizes.add(o("socios", 10, "recogido", 0, "recompensa", o("tipo", 2, "cantidad", 250_000)));
		renewalDays = 20;
		jobs.clear();
		jobs.add(job(1, "Youth clinic", 3600, list(o("tipo", 2, "cantidad", 150_000), o("tipo", 5, "cantidad", 40))));
		jobs.add(job(2, "Charity gala", 8 * 3600, list(o("tipo", 2, "cantidad", 600_000), o("tipo", 1, "cantidad", 5),
				o("tipo", 4, "datos", items.get("boosters").get(0)))));
		jobs.add(job(3, "City tour", 3600, list()));
		transfers.reset();
		competitions.reset();
	}

	// ---------------------------------------------------------------- replies

	/** The reply to a path, or null when the client never calls it. */
	Object answer(String path, Map<String, String> p) {
		if ("rss.xml".equals(path)) return rss();
		if ("ayuda.php".equals(path)) return page("Help", "<p>Rules, privacy policy and legal notice of the league.</p>");
		if ("account/".equals(path))
			return page("Account", "<p><input id='n' value='Coach'> <button onclick=\"Android.creationSuccess(JSON.stringify({id_ftb:'77',nombre:document.getElementById('n').value}))\">Sign in</button>"
					+ " <button onclick='Android.salir()'>Close</button></p>");
		Integer status = GameServer.takeStatus(path);
		if (status != null && !okStatus(status)) return error(path, status);
		if ("Advertisements/registerDailyRewardVideoWatched".equals(path)) cash += DAILY_VIDEO_EXTRA_CASH;
		if ("Advertisements/registerMilestoneRewardVideoWatched".equals(path)) cash += MILESTONE_CASH * MILESTONE_VIDEO_PTC;
		if ("Advertisements/registerLevelUpRewardVideoWatched".equals(path)) coins += (int) Math.ceil(LEVEL_UP_COINS * LEVEL_UP_VIDEO_PTC);
		if ("Advertisements/registerEnergyRewardVideoWatched".equals(path)) energy = Math.min(energyMax, energy + 5);
		if ("Advertisements/registerDraftRewardVideoWatched".equals(path)) transfers.videoDiscount(p.get("hash"));
		if ("Advertisements/registerLevelUpPlayerRewardVideoWatched".equals(path)) improveVideo.add(Integer.valueOf(unhash(p.get("hash"))[0]));
		if ("Advertisements/registerJobRewardVideoWatched".equals(path)) jobVideo(num(unhash(p.get("hash"))[0]));
		improving();
		Map<String, Object> r = path.startsWith("Advertisements/register") ? ok() : reply(path, p);
		if (r != null && status != null) {
			r.put("status", status);
			r.put("titulo", title(status));
			r.put("mensaje", text(status));
			r.put("message", text(status));
		}
		return r;
	}

	private Map<String, Object> reply(String path, Map<String, String> p) {
		switch (path) {
			case "FTBConfig/getURL":
				Map<String, Object> conf = o("FTBConfig", o("url", server.base(), "url_services", server.base() + "services/"));
				if ("soft-outdated".equals(scenario)) {
					conf.put("status", -8);
					conf.put("message", "A new version of the game is ready. Update when you like.");
				} else conf.put("status", 0);
				return conf;
			case "FTBConfig/registerDeviceToken":
				deviceToken = p.getOrDefault("devicetoken", "");
				return o("status", 0);
			case "FTBConfig/getData": {
				if (p.containsKey("idioma") && !p.get("idioma").isEmpty()) idioma = p.get("idioma");
				Map<String, Object> r = ok();
				r.put("FTBConfig", o("datos", config()));
				r.put("Users", account ? users() : o());
				return r;
			}
			case "Users/register":
				return register(p);
			case "Users/SelectFranchise": {
				int id = num(p.get("id_franchise"));
				if (id < 1 || id > 30) return error(path, 1);
				pickFranchise(id);
				Map<String, Object> r = ok();
				r.put("Users", users());
				return r;
			}
			case "Social/getFriendsInfo":
				return with("Social", o("friends", list()));
			case "Social/getHelps": case "Social/processRequest":
				// the helps and requests of Facebook friends: none arrive without friends
				return with("Social", o("helps", list(), "requests", list(), "reward", o("tipo", 1, "cantidad", 25)));
			case "Social/inviteFriends": case "Social/sendRequest":
				return ok();
			case "DownloadMedia/getMedia":
				// one update after the initial list: branch 2 stamped 200, then nothing more
				return String.valueOf(p.get("updatesImagenes")).contains("2:200") ? o("status", 0, "DownloadMedia", o())
						: o("status", 0, "DownloadMedia", o("listado", "home_bg_update.jpg:1,banner_offer_update.png:1", "prioridad", "2", "fecha", "200"));
			case "mi_cuenta.php":
				return miCuenta(p);
			case "mensajes.php":
				return mensajes(p);
			case "misiones.php":
				return misiones(p);
			case "league.php":
				return league(p);
			case "Shop/getData":
				return with("Shop", shop());
			case "Shop/buyItem":
				return buyItem(p);
			case "Jerseys/buy": case "Jerseys/setJersey": {
				Map<String, Object> j = find(items.get("jerseys"), num(p.get("id")));
				if (j == null) return error(path, 1);
				if (path.endsWith("buy") && (int) j.get("owned") == 0) {
					if (!pay((int) j.get("currency"), (int) j.get("coste"))) return error(path, (int) j.get("currency") == 1 ? 3 : 22);
					j.put("owned", 1);
				} else if (path.endsWith("setJersey")) items.get("jerseys").forEach(x -> x.put("seleccionada", x == j ? 1 : 0));
				return ok();
			}
			case "Advertisements/collectFreeCoins": coins += 10; return ok();
			case "Advertisements/collectFreeCash": cash += 100_000; return ok();
			case "Advertisements/collectFreeEnergy": energy = Math.min(energyMax, energy + 5); return ok();
			case "Advertisements/setPlacementShown":
				return with("ads_capping", capping());
			case "InAPPPurchases/insertTemp":
				return with("InAPPPurchases", o("referencia", "R" + (++purchases)));
			case "InAPPPurchases/insertPago":
				coins += 100;
				return with("InAPPPurchases", o("beneficio", 0.99, "first_buy", purchases == 1 ? 1 : 0));
			case "Offers/buy":
				// the starter pack (bundle type 3) costs 30 coins and holds 50 coins and 500,000 cash; it is bought once
				if (!starterPack) return refused(path, "You already bought this offer.");
				if (!pay(1, 30)) return error(path, 3);
				starterPack = false;
				coins += 50; cash += 500_000;
				return with("Offers", o("first_buy", 0, "beneficio", 0, "appsflyer_flag", 0, "megapremio", o("megapremio", starterBundle())));
			case "Metrics/storeMetric":
				return o("status", 0);
			case "Users/logout":
				// the session ends: this device signs in again from the sign-in menu (the account and its links stay)
				account = false;
				ticket = "";
				return o("status", 0);
			case "Users/Delete":
				reset("new");
				return o("status", 0);
			case "Social/GetFans": case "Social/addFan": case "Social/collectPrize":
				return fans(path, p);
			case "Matches/getData": {
				List<Object> rivals = list();
				int cf = num(p.get("conferencia")), div = num(p.get("division"));
				for (Object[] t : TEAMS) {
					int id = (int) t[0];
					if (id == franchise || cf > 0 && (int) t[4] != cf || div > 0 && (int) t[5] != div || rivals.size() >= 8) continue;
					rivals.add(rival(2000 + id, id));
				}
				return with("Matches", o("rivales", rivals), "datos", o("num_retos_no_leidos", history.size()));
			}
			case "Matches/playMatch": case "Matches/playRematch": {
				int rivalId = num(p.get("rival"));
				if (energy < 5) return error(path, 4);
				energy -= 5;
				Map<String, Object> game = playMatch(rivalId, rivalId > 2000 && rivalId <= 2030 ? rivalId - 2000 : 1 + Math.abs(rivalId) % 30);
				Map<String, Object> r = with("Matches", o("datos", game));
				return r;
			}
			case "Matches/listMatchesHistory":
				return with("Matches", new ArrayList<>(history));
			case "Matches/deleteMatchesHistoryItem":
				history.removeIf(h -> h.get("id").equals(num(p.get("id_mensaje"))));
				return ok();
			case "Matches/deleteMatchesHistory":
				history.clear();
				return ok();
			case "Roster/setLineUp": {
				List<?> ids = GameServer.GSON.fromJson(p.getOrDefault("alineacion", "[]"), List.class);
				for (Map<String, Object> j : squad) j.put("id_pos_campo", 0);
				for (int i = 0; ids != null && i < ids.size() && i < 10; i++) {
					Map<String, Object> j = find(squad, ((Number) ids.get(i)).intValue());
					if (j != null) j.put("id_pos_campo", i + 1);
				}
				for (Map<String, Object> j : squad) // state 1: lined up; the busy states (3, 5, 7) stay
					if ((int) j.get("convocado") < 2) j.put("convocado", (int) j.get("id_pos_campo") > 0 ? 1 : 0);
				missions.stream().filter(m -> m.get("id_mision").equals(1)).forEach(m -> { m.put("progreso", 1); m.put("estado", 3); });
				return ok();
			}
			case "Subscriptions/update": {
				// a new subscription purchase credits the coins and cash that its config offers "now"
				List<Map<String, Object>> bought = GameServer.GSON.fromJson(com.fennenex.tools.Functions.desencriptarChorizo(p.getOrDefault("data", ""),
						com.fennenex.data.Config.config_private_key_chorizo), List.class);
				for (Map<String, Object> b : bought == null ? List.<Map<String, Object>>of() : bought)
					for (Map<String, Object> sub : subscriptions())
						if (sub.get("product_id").equals(b.get("productId")) && subscribed.add(String.valueOf(b.get("purchaseToken")))) {
							coins += (int) sub.get("initial_coins");
							cash += (int) sub.get("initial_cash");
						}
				return ok();
			}
			case "Users/refresh": case "usuario_refresh.php":
				return ok();
			case "Newspaper/getData":
				return with("Newspaper", news());
			case "Newspaper/votePlayer":
				voted = num(p.get("id_jugador"));
				return ok();
			case "Tasks/collectUserDailyTaskReward": case "Tasks/dismissUserDailyTask": {
				Map<String, Object> t = tasks.stream().filter(x -> x.get("daily_task_id").equals(num(p.get("id")))).findFirst().orElse(null);
				if (t == null) return error(path, 1);
				if (path.endsWith("Reward")) {
					if ((boolean) t.get("reward_collected")) return refused(path, "You already collected this reward.");
					if ((int) t.get("progress") < (int) t.get("amount")) return error(path, 1);
					t.put("reward_collected", true);
					cash += (int) t.get("reward");
				} else tasks.remove(t);
				return ok();
			}
			case "Tasks/postUserDailyTasks":
				if (tasks.size() < 3) tasks.add(task(tasks.size() + 10, "Improve a player", "Improve one of your players", 1, 0, 100_000, 16)); // 16: improve player
				return ok();
			case "DailyBonus/collect": {
				Map<String, Object> daily = daily();
				dailyCollected = true;
				reward((Map<?, ?>) ((List<?>) daily.get("bonus")).get((int) daily.get("day_inRow")));
				return with("DailyBonus", o("datos", o("daily", daily)));
			}
			case "recoger_promocion.php": {
				// op=recoger_premio (promotion layer) answers the prizes; the final ranking prizes' screen sends no op
				List<?> prizes = promotion ? (List<?>) promotion().get("premio") : list();
				for (Object rw : prizes) reward((Map<?, ?>) rw);
				promotion = false;
				return "recoger_premio".equals(p.get("op")) ? with("datos", prizes) : ok();
			}
			case "DeepLinks/processLink":
				coins += 10;
				return ok();
			case "FreeAgents/getBuyables": case "FreeAgents/getBidables":
				return freeAgents(path.endsWith("Buyables"));
			case "FreeAgents/buy": {
				Map<String, Object> j = find(agents, num(p.get("id")));
				if (j == null || squad.size() >= maxSquad) return error(path, 1);
				boolean potd = j.get("limited").equals(2); // the player of the day is bought for cash, the others for coins
				if (!pay(potd ? 2 : 1, potd ? (int) j.get("precio") : (int) j.get("escudos"))) return error(path, potd ? 22 : 3);
				agents.remove(j);
				sign(j);
				Map<String, Object> r = freeAgents(true);
				r.put("mensaje", j.get("apodo") + " joined your team.");
				return r;
			}
			case "FreeAgents/bid": {
				Map<String, Object> j = find(agents, num(p.get("id")));
				int amount = num(p.get("cantidad"));
				if (j == null || amount < (int) j.get("precio_siguiente")) return error(path, 1);
				if (cash < amount) return error(path, 22);
				j.put("precio_actual", amount);
				j.put("precio_siguiente", amount + 25_000);
				j.put("estado_puja", 1);
				j.put("auctions_count", (int) j.get("auctions_count") + 1);
				return freeAgents(false);
			}
			case "Employees/getData": case "Employees/improve": {
				int tipo = num(p.get("tipo")) == 2 ? 2 : 1;
				if (path.endsWith("improve")) {
					int lvl = staff[tipo];
					if (lvl >= 6) return error(path, 1);
					if (!pay(1, 40L * (lvl + 1))) return error(path, 3);
					staff[tipo]++;
				}
				// the employee the user has (page 0), then the next level on offer; in this list "mejorable" 1 marks one already hired
				List<Object> levels = list();
				for (int l = staff[tipo]; l <= Math.min(staff[tipo] + 1, 6); l++) {
					Map<String, Object> e = employee(tipo, tipo == 1 ? "Assistant coach" : "Marketing director", l);
					e.put("mejorable", l == staff[tipo] ? 1 : 0);
					levels.add(e);
				}
				return with("Employees", o("empleados", levels, "user_empleados", empleados()));
			}
			case "PlayerLevelUp/levelUpPlayer": {
				Map<String, Object> j = find(squad, num(p.get("id_jugador")));
				if (j == null || (int) j.get("convocado") == 3) return error(path, 1);
				int next = (int) j.get("nivel") + 1;
				if (!pay(captain(next) ? 1 : 2, improveCost(next, p.containsKey("tutorial")))) return error(path, 22);
				int time = improveTime(next) / (improveVideo.remove(j.get("id")) ? 2 : 1);
				improveEnds.put(j.get("id"), now() + time);
				j.putAll(o("convocado", 3, "countdown_mejora", time, "posicion_mejorando", Math.max(1, num(p.get("slot")))));
				return ok();
			}
			case "PlayerLevelUp/finishLevelUp": {
				Map<String, Object> j = find(squad, num(p.get("id_jugador")));
				if (j == null || (int) j.get("convocado") != 3) return error(path, 1);
				if (!pay(1, (int) Math.ceil(((Number) j.get("countdown_mejora")).intValue() / 600.0))) return error(path, 3);
				improved(j);
				return ok();
			}
			case "ficha_equipo.php":
				return fichaEquipo(p);
			case "soporte.php":
				return with("datos", o("faqs", list(o("tipo", "1", "nombre", "Account", "array_faqs", list(
						o("pregunta", "How do I keep my team on a new phone?", "respuesta", "Link your account in My account and sign in with it on the new phone."))),
						o("tipo", "2", "nombre", "Matches", "array_faqs", list(
								o("pregunta", "Why can I not play a match?", "respuesta", "Each match costs energy. Energy refills by one point a minute."))))));
			case "Support/ticket":
				return o("status", 0, "ticket", o("id", 1));
			case "ajustes.php":
				settings.put(p.getOrDefault("item", ""), p.getOrDefault("estado", "0"));
				return o("status", 0);
			case "Jerseys/getData": {
				List<Object> shirts = list();
				for (Map<String, Object> j : items.get("jerseys"))
					shirts.add(o("id", j.get("id"), "nombre", j.get("nombre"), "imagen", "jersey_" + j.get("id"), "imagen_agotada", "jersey_" + j.get("id") + "_soldout",
							"imagen_juego", "jersey_" + j.get("id") + "_game", "coste", j.get("coste"), "activo", 1, "cantidad", -1, "nuevo", 0,
							"owned", j.get("owned"), "bought", j.get("owned"), "seleccionada", j.get("seleccionada")));
				return with("Jerseys", shirts);
			}
			case "Users/getRequirementsPlanet": {
				long wins = history.stream().filter(h -> h.get("tipo_mensaje").equals(3)).count();
				return with("requirements", list(o("title", "Win 10 matches", "progress", Math.min(wins, 10), "total", 10),
						o("title", "Reach level 8", "progress", Math.min(level, 8), "total", 8),
						o("title", "Team value of 40", "progress", Math.min((int) teamValue(), 40), "total", 40)));
			}
			case "Players/getPlayerInfo": {
				return with("Players", o("updatedAt", now(), "matchesInfo", games(num(p.get("id")))));
			}
		}
		if (path.startsWith("Jobs/")) return jobs(path, p);
		Map<String, Object> r = transfers.reply(path, p);
		return r != null ? r : competitions.reply(path, p);
	}

	// Jobs: three city jobs for squad players; one runs at a time (1 short, 2 long, 3 variable length)
	private Map<String, Object> jobs(String path, Map<String, String> p) {
		Map<String, Object> job = jobs.stream().filter(j -> !j.get("status").equals(0)).findFirst().orElse(null);
		if (job != null && job.get("status").equals(1) && (long) job.get("fin") <= now()) job.put("status", 2);
		int status = job == null ? 0 : (int) job.get("status");
		switch (path) {
			case "Jobs/getData":
				break;
			case "Jobs/doJob": {
				Map<String, Object> j = jobs.stream().filter(x -> x.get("type").equals(num(p.get("type")))).findFirst().orElse(null);
				List<?> ids = j == null ? null : (List<?>) j.get("players");
				int stretch = num(p.get("stretch"));
				if (ids == null || ids.stream().anyMatch(id -> !find(squad, (int) id).get("convocado").equals(0)) || job != null || j.get("type").equals(3) && (stretch < 1 || stretch > 10)) return error(path, 1);
				if (j.get("type").equals(3))
					j.putAll(o("duration", (int) (stretch * 3600 * (j.containsKey("video") ? 1 - JOB_VIDEO_TIME_PTC : 1)), "bonus", list(o("tipo", 2, "cantidad", ((List<?>) j.get("stretch")).get(stretch - 1)))));
				for (Object id : ids) find(squad, (int) id).put("convocado", 5);
				j.putAll(o("status", 1, "fin", now() + (int) j.get("duration")));
				job = j;
				break;
			}
			case "Jobs/cancelJob":
				if (status != 1) return error(path, 1);
				endJob(job, 0);
				job = null;
				break;
			case "Jobs/buyJob":
				if (status != 1) return error(path, 1);
				if (!pay(1, ((Number) job.getOrDefault("coins", finishCost(job))).longValue())) return error(path, 3);
				job.putAll(o("status", 2, "fin", now()));
				break;
			case "Jobs/finishJob":
				if (status != 2) return error(path, 1);
				for (Object rw : (List<?>) job.get("bonus")) reward((Map<?, ?>) rw);
				endJob(job, job.get("type").equals(3) ? 0 : 3); // listed as paid until promoted (the reward popup)
				if (job.get("type").equals(3)) job = null;
				break;
			case "Jobs/promoteJob": {
				if (status != 3) return error(path, 1);
				List<?> areas = GameServer.GSON.fromJson(p.getOrDefault("areas", "[]"), List.class), rewards = (List<?>) job.get("areas");
				for (Object a : areas) if (((Number) a).intValue() < rewards.size()) reward((Map<?, ?>) rewards.get(((Number) a).intValue()));
				endJob(job, 0);
				job = null;
				break;
			}
			default:
				return null;
		}
		List<Object> l = list();
		for (Map<String, Object> j : job != null ? List.of(job) : jobs) {
			Map<String, Object> c = new LinkedHashMap<>(j);
			long left = j.get("status").equals(1) ? Math.max(0, (long) c.remove("fin") - now()) : 0;
			c.remove("fin");
			c.remove("video");
			if (j.get("status").equals(0) && ((List<?>) j.get("players")).stream().anyMatch(id -> find(squad, (int) id) == null)) j.put("players", list());
			if (j.get("status").equals(0) && ((List<?>) j.get("players")).isEmpty()) j.put("players", jobPlayers((int) j.get("type")));
			c.put("players", j.get("players"));
			j.put("coins", j.get("status").equals(1) ? finishCost(j) : 0L); // the finish-now price the client shows and asks for: buyJob takes it
			c.putAll(o("timeToFinish", left, "coins", j.get("coins"), "bonus", listed((List<?>) j.get("bonus"))));
			l.add(c);
		}
		return with("Jobs", o("jobs", l));
	}

	/** A job's bonus as listed: an equipment's datos is the shop item as it stands (its contador), with the matches this job gives. */
	@SuppressWarnings("unchecked")
	private List<Object> listed(List<?> bonus) {
		List<Object> l = list();
		for (Object rw : bonus) {
			Map<String, Object> r = new LinkedHashMap<>((Map<String, Object>) rw), d = (Map<String, Object>) r.get("datos");
			Map<String, Object> it = d == null ? null : find(items.get("boosters"), (int) d.get("id"));
			if (it != null) {
				r.put("datos", new LinkedHashMap<>(it));
				((Map<String, Object>) r.get("datos")).put("partidos_valido", d.get("partidos_valido"));
			}
			l.add(r);
		}
		return l;
	}

	/** The players a job takes, kept from when it is first listed: one per job type (none for the variable one), from the end of
	 *  the lineup (the bench first); doJob refuses them while they are lined up or busy (the client swaps them out of the lineup). */
	private List<Object> jobPlayers(int type) {
		List<Object> ids = list();
		for (int i = squad.size() - 1; i >= 0 && ids.size() < type % 3; i--)
			if ((int) squad.get(i).get("id_pos_campo") > 0) ids.add(squad.get(i).get("id"));
		return ids;
	}

	// PlayerLevelUp: a level's price and time as the client's preview works them out (ImprovePlayerPreviewPresenterImpl) from the
	// config sent (config_coste_mejora_jugador, config_max_levels_per_category, config_captain_levelup_*, config_mejora_base_tiempos;
	// no config_player_level_up_countdown table); config_moneda_mejora_jugador 2: cash, but a captain's level is paid in coins
	static final int IMPROVE_COST = 50_000, LEVELS_PER_CATEGORY = 10, CAPTAIN_PRICE = 20, CAPTAIN_DIVISOR = 2;
	static final float IMPROVE_BASE_TIME = 1f;
	/** Players whose improve video was watched (registerLevelUpPlayerRewardVideoWatched): their next improve takes half the time. */
	private final java.util.Set<Object> improveVideo = new java.util.HashSet<>();
	/** When each improving player's level is reached (seconds on the stand-in's clock), from levelUpPlayer on. */
	private final Map<Object, Long> improveEnds = new java.util.HashMap<>();

	/** Each improving player's countdown_mejora is the time left until his end; one whose time is up has his level. */
	private void improving() {
		for (Map<String, Object> j : squad) {
			Long end = improveEnds.get(j.get("id"));
			if (end == null) continue;
			j.put("countdown_mejora", (int) Math.max(0, end - now()));
			if (end <= now()) improved(j);
		}
	}

	/** The improve ends: the player is free again, a level up. */
	private void improved(Map<String, Object> j) {
		improveEnds.remove(j.get("id"));
		j.putAll(o("convocado", 0, "countdown_mejora", 0, "posicion_mejorando", 0, "nivel", (int) j.get("nivel") + 1,
				"ptos_level", Math.round((((Number) j.get("ptos_level")).doubleValue() + 2.5) * 10) / 10.0));
	}

	private static boolean captain(int next) {
		return next > 65 && next >= LEVELS_PER_CATEGORY && next % LEVELS_PER_CATEGORY == 1;
	}

	/** A captain's level: the captain price, one more every divisor levels; otherwise the base cost times 1 + 2 + ... + (the level in its category - 1), free in the tutorial. */
	private static long improveCost(int next, boolean tutorial) {
		if (captain(next)) return CAPTAIN_PRICE + (next - 1) / CAPTAIN_DIVISOR;
		int l = next % LEVELS_PER_CATEGORY == 0 ? LEVELS_PER_CATEGORY : next % LEVELS_PER_CATEGORY;
		return tutorial ? 0 : (long) IMPROVE_COST * l * (l - 1) / 2;
	}

	/** Seconds: past 66 the level wraps (by 65 up to 101, then by the category), 0 or 1 counts as the category's top; then
	 *  the sum of k * (101 - k / 2) * the base time for k from 1 to that level. */
	private static int improveTime(int next) {
		int l = next > 66 ? next % (next <= 101 ? 65 : LEVELS_PER_CATEGORY) : next;
		if (l <= 1) l += LEVELS_PER_CATEGORY;
		float t = 0;
		for (int k = 1; k <= l; k++) t += k * (101 - k / 2.0f) * IMPROVE_BASE_TIME;
		return Math.round(t);
	}

	private static long finishCost(Map<String, Object> job) {
		return Math.max(1, ((long) job.get("fin") - now()) / (int) job.get("divisor") + 1);
	}

	/** The job video's extras (publicidad's jobs section), as the client shows them: the equipment's matches times this more, a share of the
	 *  job's cash more, some contract days more; the variable job a share of its time less. */
	static final float JOB_VIDEO_MATCHES_PTC = 1f, JOB_VIDEO_CASH_PTC = 0.5f, JOB_VIDEO_TIME_PTC = 0.5f;
	static final int JOB_VIDEO_DAYS = 5;

	/** A job's video, watched before it starts (its hash: "type_user"): the one reward the client offers it for grows by its extra, in the
	 *  client's order: the equipment's matches, else the cash, else the renewal days (the variable job, which has no reward yet, takes less
	 *  time); "video" keeps the job's own bonus until the job ends. */
	@SuppressWarnings("unchecked")
	private void jobVideo(int type) {
		for (Map<String, Object> j : jobs) {
			if (!j.get("type").equals(type) || !j.get("status").equals(0)) continue;
			j.putIfAbsent("video", j.get("bonus"));
			List<Map<String, Object>> bonus = new ArrayList<>();
			for (Object rw : (List<?>) j.get("bonus")) bonus.add(new LinkedHashMap<>((Map<String, Object>) rw));
			int kind = bonus.stream().anyMatch(r -> r.get("tipo").equals(4)) ? 4 : bonus.stream().anyMatch(r -> r.get("tipo").equals(2)) ? 2 : 16;
			for (Map<String, Object> r : bonus) {
				if (type == 3 || !r.get("tipo").equals(kind)) continue; // the variable job: less time (doJob)
				if (kind == 4) {
					Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) r.get("datos"));
					int matches = (int) d.get("partidos_valido");
					d.put("partidos_valido", matches + (int) (JOB_VIDEO_MATCHES_PTC * matches));
					r.put("datos", d);
				} else {
					int amount = ((Number) r.get("cantidad")).intValue();
					r.put("cantidad", amount + (kind == 2 ? (int) (JOB_VIDEO_CASH_PTC * amount) : JOB_VIDEO_DAYS));
				}
			}
			j.put("bonus", bonus);
		}
	}

	/** A video's hash: its fields joined by "_", coded with the key that the client and the server share. */
	private static String[] unhash(String hash) {
		return com.fennenex.tools.Functions.desencriptarChorizo(hash, com.fennenex.data.Config.config_private_key_chorizo).split("_");
	}

	/** A job ends (cancelled or done: its players are free again) or is promoted; back to 0 (free to start), its own bonus is back (the video's extra is spent). */
	private void endJob(Map<String, Object> job, int status) {
		if (status == 0 && job.containsKey("video")) job.put("bonus", job.remove("video"));
		for (Object id : (int) job.get("status") < 3 ? (List<?>) job.get("players") : list()) {
			Map<String, Object> j = find(squad, (int) id);
			if (j != null) j.put("convocado", 0);
		}
		job.put("status", status);
	}

	private static Map<String, Object> job(int type, String name, int duration, List<Object> bonus) {
		List<Object> stretch = list(), areas = list();
		for (int h = 1; type == 3 && h <= 10; h++) stretch.add(h * 100_000);
		for (int a = 0; a < 6; a++) areas.add(o("tipo", new int[]{1, 2, 5}[a % 3], "cantidad", new int[]{5, 100_000, 50}[a % 3] * (1 + a / 3)));
		return o("type", type, "name", name, "id_name_img", type, "duration", duration, "divisor", 720, "status", 0, "players", list(),
				"stretch", stretch, "bonus", bonus, "areas", areas, "fin", 0L);
	}

	// Users/register: anonymous (1), Facebook (2), FTB account (3)
	private Map<String, Object> register(Map<String, String> p) {
		int tipo = num(p.get("tipo_login"));
		if (tipo == 1) {
			String name = p.getOrDefault("nombre", "").trim();
			if (name.length() < 3) return error("Users/register", 1);
			account = true;
			nombre = name;
			if (p.containsKey("pais")) pais = p.get("pais");
			if (p.containsKey("idioma")) idioma = p.get("idioma");
			ticket = "T" + USER_ID + "-" + Long.toHexString(System.nanoTime());
			pickFranchise(num(p.get("id_franchise")));
			// starting rewards earned from the reputation the coach brings along
			reputacion = o("categoria", 2, "premios", o("cash", 500_000, "shields", 25, "num_jugadores", 1,
					"jugadores", list(squad.get(squad.size() - 1).get("id"))));
			cash += 500_000;
			coins += 25;
		} else {
			Map<String, Object> datos = parse(p.get("datos"));
			String id = String.valueOf(datos.getOrDefault("id", datos.getOrDefault("id_ftb", "1")));
			boolean known = id.equals(tipo == 2 ? fbId : ftbId);
			if (tipo == 2) fbId = id; else ftbId = id;
			if (datos.get("email") != null) email = String.valueOf(datos.get("email"));
			if (!account) {
				// a linked identity signs back in to its account; a new one gets an account named from it, the team still to pick
				account = true;
				if (!known) {
					Object n = datos.getOrDefault("nombre", datos.get("name"));
					nombre = n != null ? String.valueOf(n) : "Coach " + id;
					franchise = 0;
					squad.clear();
				}
				ticket = "T" + USER_ID + "-" + Long.toHexString(System.nanoTime());
			}
		}
		Map<String, Object> r = ok();
		r.put("Users", users());
		if (!reputacion.isEmpty()) r.put("reputacion", reputacion);
		reputacion = new LinkedHashMap<>();
		return r;
	}

	private void pickFranchise(int id) {
		if (id < 1 || id > 30) id = 14;
		franchise = id;
		squad.clear();
		buildSquad(id);
	}

	private Map<String, Object> miCuenta(Map<String, String> p) {
		String op = p.getOrDefault("op", "");
		if ("cambiar_pais".equals(op)) pais = p.getOrDefault("pais", pais);
		else if ("cambiar_idioma".equals(op)) idioma = p.getOrDefault("idioma", idioma);
		else if ("conectar".equals(op)) {
			Map<String, Object> datos = parse(p.get("datos"));
			int tipo = num(p.get("tipo_login"));
			boolean first = tipo == 1 ? email.isEmpty() : tipo == 2 ? "0".equals(fbId) : "0".equals(ftbId);
			if (tipo == 1) email = String.valueOf(datos.getOrDefault("email", ""));
			else if (tipo == 2) fbId = String.valueOf(datos.getOrDefault("id", "1"));
			else ftbId = String.valueOf(datos.getOrDefault("id", datos.getOrDefault("id_ftb", "1")));
			// the first link of an account credits the coins that its row offers (connect's "escudos")
			if (first) coins += (int) ((Map<?, ?>) connect().get(tipo == 1 || tipo == 2 ? String.valueOf(tipo) : "3")).get("escudos");
			Map<String, Object> r = ok();
			r.put("Users", users());
			return r;
		} else return null;
		return ok();
	}

	private Map<String, Object> mensajes(Map<String, String> p) {
		String op = p.getOrDefault("op", "dame_datos");
		int id = num(p.get("id_mensaje"));
		if ("lee_mensaje".equals(op)) messages.stream().filter(m -> m.get("id").equals(id)).forEach(m -> m.put("leido", 1));
		else if ("eliminar_mensaje".equals(op)) messages.removeIf(m -> m.get("id").equals(id));
		else if ("eliminar_mensajes".equals(op)) messages.clear();
		else if (!"dame_datos".equals(op)) return null;
		return with("datos", o("mensajes", new ArrayList<>(messages), "num_mensajes_no_leidos", unread()));
	}

	private Map<String, Object> misiones(Map<String, String> p) {
		int id = num(p.get("id_mision"));
		Map<String, Object> m = missions.stream().filter(x -> x.get("id_mision").equals(id)).findFirst().orElse(null);
		if (m == null || (int) m.get("estado") != 3) return error("misiones.php", 1);
		missions.remove(m);
		for (Object rw : (List<?>) m.get("recompensa")) reward((Map<?, ?>) rw);
		if (id == 4) missions.add(mission(2, 1, "Coach's board", "Save a lineup for your team.", 1, 0, 5));
		return ok();
	}

	/** The regular league: sixteen teams (index 0 the user) in a round-robin of fifteen days, then best-of-three
	 *  semi-finals of the first four (1-4, 2-3: days 16-18) and a best-of-three final (days 19-21). */
	static final int LEAGUE_TEAMS = 16, LEAGUE_DAYS = 15;
	/** The score of the final's first game (the only one played), home first. */
	private static final int[] FINAL_FIRST = {104, 99};

	private Map<String, Object> league(Map<String, String> p) {
		String op = p.getOrDefault("op", "dame_datos");
		boolean playOff = "play-off".equals(scenario);
		int next = playOff ? 20 : 4, played = Math.min(next - 1, LEAGUE_DAYS);
		int[] teams = leagueTeams();
		if ("last_match".equals(op)) { // the user's last game played, as recorded: the final's first (the first at home to the second) or the last regular day's
			int[] g = {leagueTable(played).get(0)[0], leagueTable(played).get(1)[0]}, s = FINAL_FIRST;
			for (int k = 0; !playOff && k < LEAGUE_TEAMS / 2; k++)
				if (leagueGame(played - 1, k)[0] == 0 || leagueGame(played - 1, k)[1] == 0) { g = leagueGame(played - 1, k); s = leagueScore(played - 1, k); }
			int rival = g[0] + g[1], me = g[0] == 0 ? 0 : 1;
			return with("datos", match(2000 + teams[rival], teams[rival], quarters(s[me]), quarters(s[1 - me]), me == 0));
		}
		if (!"dame_datos".equals(op)) return null;
		Map<String, Object> jornadas = o();
		for (int d = 0; d < LEAGUE_DAYS; d++) {
			int[] pos = positions(leagueTable(Math.min(d, played)));
			Map<String, Object> day = o();
			for (int k = 0; k < LEAGUE_TEAMS / 2; k++) {
				int[] g = leagueGame(d, k), s = d < played ? leagueScore(d, k) : new int[2];
				day.put(String.valueOf(k + 1), o("fecha", String.format("2024-11-%02d 20:30:00", d + 1),
						"local", leagueRow(teams, g[0], s[0], pos[g[0]]), "visitante", leagueRow(teams, g[1], s[1], pos[g[1]])));
			}
			jornadas.put(String.valueOf(d + 1), day);
		}
		List<int[]> table = leagueTable(played);
		int[] pos = positions(table);
		List<Object> clasificacion = list();
		for (int[] r : table) clasificacion.add(standingsRow(teams, r, table.get(0)[2]));
		Map<String, Object> datos = o("temporada", 1, "fase", playOff ? 1 : 0, "arbol", playOff ? 1 : 0, "proxima_jornada", next, "mi_posicion", pos[0], "en_cola", 0,
				"division", planet, "timer_jornada", 6 * 3600, "timer_proxima_temporada", 20 * 24 * 3600,
				"jornadas", jornadas, "clasificacion", clasificacion, "fechas_playoff", playoffDates(),
				// tipo=cantidad prizes; the champion moves up a division (clasificacion 1), or a planet from division 1 (2); the second stays (0)
				"premios", list(o("division", planet, "posicion", 1, "clasificacion", planet == 1 ? 2 : 1, "premio", "1=50;2=250000"),
						o("division", planet, "posicion", 2, "clasificacion", 0, "premio", "1=25;2=100000")));
		if (playOff) { // the semi-finals over (each won 2-1 by the better seed), the final (1-2) at 1-0 after its first game
			int[] seed = {table.get(0)[0], table.get(1)[0], table.get(2)[0], table.get(3)[0]};
			List<Object> semis = list(), fin = list();
			Map<String, Object> semiRounds = o(), finalRounds = o();
			for (int r = 0; r < 3; r++) {
				Map<String, Object> games = o();
				for (int g = 0; g < 2; g++) { // the better seed wins games 1 and 3, at home
					int hi = seed[g], lo = seed[3 - g];
					boolean hiWins = r != 1;
					games.put(String.valueOf(g + 1), o("fecha", "2024-12-1" + (r + 1) + " 20:30:00",
							"local", leagueRow(teams, hiWins ? hi : lo, hiWins ? 110 : 101, pos[hiWins ? hi : lo]),
							"visitante", leagueRow(teams, hiWins ? lo : hi, hiWins ? 96 : 95, pos[hiWins ? lo : hi])));
				}
				semiRounds.put(String.valueOf(r + 1), games);
				finalRounds.put(String.valueOf(r + 1), o("1", o("fecha", "2024-12-1" + (r + 4) + " 20:30:00",
						"local", leagueRow(teams, seed[0], r == 0 ? FINAL_FIRST[0] : 0, 1), "visitante", leagueRow(teams, seed[1], r == 0 ? FINAL_FIRST[1] : 0, 2))));
			}
			for (int i = 0; i < 4; i++) {
				Map<String, Object> row = standingsRow(teams, table.get(i), 0);
				row.putAll(o("played", 3, "wins", i < 2 ? 2 : 1, "losses", i < 2 ? 1 : 2, "pct", i < 2 ? 2 / 3.0 : 1 / 3.0, "streak", i < 2 ? 1 : -1, "gb", i < 2 ? 0 : 1));
				semis.add(row);
				if (i < 2) {
					Map<String, Object> f = new LinkedHashMap<>(row);
					f.putAll(o("played", 1, "wins", 1 - i, "losses", i, "pct", 1.0 - i, "streak", 1 - 2 * i, "gb", i));
					fin.add(f);
				}
			}
			datos.putAll(o("playoff_semi_clasificacion", semis, "playoff_final_clasificacion", fin, "playoff_semi_jornadas", semiRounds, "playoff_final_jornadas", finalRounds));
		}
		return with("datos", datos);
	}

	/** The league's franchises: the user's first, then fifteen others in order. */
	private int[] leagueTeams() {
		int[] t = new int[LEAGUE_TEAMS];
		t[0] = franchise;
		for (int i = 1, team = 1; i < t.length; team++) if (team != franchise) t[i++] = team;
		return t;
	}

	/** Day d's game k (0-7) as team indexes {home, away}: team 15 stays, the others turn round it, so each pair meets once. */
	private static int[] leagueGame(int d, int k) {
		int a = k == 0 ? LEAGUE_TEAMS - 1 : (d + k) % (LEAGUE_TEAMS - 1), b = (d + LEAGUE_TEAMS - 1 - k) % (LEAGUE_TEAMS - 1);
		return (d + k) % 2 == 0 ? new int[]{a, b} : new int[]{b, a};
	}

	/** A played game's score {home, away}: the user wins each game, the others' scores come from the day and the game. */
	private static int[] leagueScore(int d, int k) {
		int[] g = leagueGame(d, k);
		if (g[0] == 0 || g[1] == 0) return g[0] == 0 ? new int[]{100 + 3 * d, 95 + 2 * d} : new int[]{95 + 2 * d, 100 + 3 * d};
		int a = 78 + (d * 7 + k * 13) % 25, b = 78 + (d * 11 + k * 5) % 25;
		return new int[]{a, a == b ? b + 1 : b};
	}

	/** A recorded score split by quarter, the quarters adding up to it. */
	private static int[] quarters(int points) {
		int[] q = {points / 4 + 2, points / 4 - 1, points / 4 + 1, 0};
		q[3] = points - q[0] - q[1] - q[2];
		return q;
	}

	/** The standings after the given number of days: index, played, won, lost, points for, against, streak; best first. */
	private static List<int[]> leagueTable(int days) {
		List<int[]> rows = new ArrayList<>();
		for (int i = 0; i < LEAGUE_TEAMS; i++) rows.add(new int[]{i, 0, 0, 0, 0, 0, 0});
		for (int d = 0; d < days; d++)
			for (int k = 0; k < LEAGUE_TEAMS / 2; k++) {
				int[] g = leagueGame(d, k), s = leagueScore(d, k);
				for (int side = 0; side < 2; side++) {
					int[] r = rows.get(g[side]);
					boolean won = s[side] > s[1 - side];
					r[1]++; r[won ? 2 : 3]++; r[4] += s[side]; r[5] += s[1 - side];
					r[6] = won ? Math.max(r[6], 0) + 1 : Math.min(r[6], 0) - 1;
				}
			}
		rows.sort((x, y) -> x[2] != y[2] ? y[2] - x[2] : x[4] - x[5] != y[4] - y[5] ? (y[4] - y[5]) - (x[4] - x[5]) : x[0] - y[0]);
		return rows;
	}

	/** Each team index's place (1-16) in the standings. */
	private static int[] positions(List<int[]> table) {
		int[] pos = new int[LEAGUE_TEAMS];
		for (int i = 0; i < table.size(); i++) pos[table.get(i)[0]] = i + 1;
		return pos;
	}

	private Map<String, Object> standingsRow(int[] teams, int[] r, int leaderWins) {
		int i = r[0];
		return o("id", i == 0 ? USER_ID : 2000 + teams[i], "server", 1, "id_franquicia", teams[i], "nombre", i == 0 ? nombre : manager(teams[i]),
				"played", r[1], "wins", r[2], "losses", r[3], "pct", r[1] == 0 ? 0.0 : r[2] / (double) r[1], "streak", r[6], "gb", leaderWins - r[2]);
	}

	/** A team in a league game: its score (0 until played) and its place in the standings before the game. */
	private Map<String, Object> leagueRow(int[] teams, int i, int points, int position) {
		return o("id", i == 0 ? USER_ID : 2000 + teams[i], "server", 1, "id_franquicia", teams[i], "puntos", points,
				"nombre", i == 0 ? nombre : manager(teams[i]), "posicion", position);
	}

	/** The play-off rounds' dates (semi-finals 16-18, final 19-21), after the fifteen regular rounds. */
	private static Map<String, Object> playoffDates() {
		Map<String, Object> d = o();
		for (int r = 16; r <= 21; r++) d.put(String.valueOf(r), o("fecha", "2024-12-" + (r - 5) + " 20:30:00"));
		return d;
	}

	private Map<String, Object> shop() {
		Map<String, Object> shop = o("slider", list(o("nombre", "Booster week", "imagen", "slider1", "text_description", "Boosters at a lower price",
				"precio", "15", "precio_new", "12", "descuento", "20", "section", o("type", 2, "link", ""))));
		items.forEach((k, v) -> shop.put(k, new ArrayList<>(v)));
		return shop;
	}

	private Map<String, Object> buyItem(Map<String, String> p) {
		String type = p.getOrDefault("type", "boosters");
		Map<String, Object> it = find(items.get(type), num(p.get("id")));
		if (it == null) return error("Shop/buyItem", 1);
		int currency = (int) it.get("currency");
		if (!pay(currency, (int) it.get("coste"))) return error("Shop/buyItem", currency == 1 ? 3 : 22);
		int before = (int) it.get("contador"), held = boosterMatches();
		if ("energies".equals(type)) energy = Math.min(energyMax + 10, energy + ((int) it.get("id") == 11 ? 10 : energyMax));
		if ("slotsextra".equals(type)) maxSquad++;
		it.put("contador", before + (int) it.get("partidos_valido")); // a booster's matches held
		Map<String, Object> shop = shop();
		// the popup's "Matches" row is a booster's (tipo 1): before, the booster matches held (usuario.manten_ef) after
		Map<String, Object> msg = o("titulo", "Bought!", "nombre", it.get("nombre"), "imagen", it.get("imagen"), "descripcion", it.get("desc"),
				"tipo", it.get("tipo"));
		if ((int) it.get("tipo") == 1) msg.put("antes", held);
		shop.put("mensaje", msg);
		return with("Shop", shop);
	}

	/** The matches of boosters held, as usuario.manten_ef. */
	private int boosterMatches() {
		return items.get("boosters").stream().mapToInt(b -> (int) b.get("contador")).sum();
	}

	private Map<String, Object> fans(String path, Map<String, String> p) {
		if (path.endsWith("addFan")) {
			String code = p.getOrDefault("fan_code", "").trim().toUpperCase();
			if (!code.matches("FAN\\d+") || code.equals("FAN" + USER_ID)) return error(path, 1);
			fans++;
		} else if (path.endsWith("collectPrize")) {
			int amount = num(p.get("fans_prize_amount"));
			Map<String, Object> prize = fanPrizes.stream().filter(x -> x.get("socios").equals(amount)).findFirst().orElse(null);
			if (prize == null || fans < amount || (int) prize.get("recogido") == 1) return error(path, 1);
			prize.put("recogido", 1);
			reward((Map<?, ?>) prize.get("recompensa"));
		}
		return with("Social", o("total_fans", fans, "prizes", new ArrayList<>(fanPrizes)));
	}

	private Map<String, Object> fichaEquipo(Map<String, String> p) {
		String op = p.getOrDefault("op", "dame_datos");
		if ("vender".equals(op)) {
			Map<String, Object> j = find(squad, num(p.get("id_jugador")));
			if (j == null || (int) j.get("id_pos_campo") > 0 && (int) j.get("id_pos_campo") < 11) return error("ficha_equipo.php", 1);
			squad.remove(j);
			cash += (int) j.get("precio") / 2;
			return ok();
		}
		int rivalId = num(p.get("id_usuario"));
		boolean mine = rivalId == 0 || rivalId == USER_ID;
		int team = mine ? franchise : Math.max(1, num(p.get("id_franquicia")));
		List<Map<String, Object>> roster = mine ? squad : rivalSquad(rivalId, team);
		return with("datos", o("usuario", o("id", mine ? USER_ID : rivalId, "id_franquicia", team, "server", 1,
				"nombre", mine ? nombre : manager(team), "nivel", mine ? level : 5 + team % 6, "reputacion", 1, "regular_season_division", planet,
				"team_value", mine ? teamValue() : (300 + team * 3) / 10.0, "ret_ganados", 12, "ret_victxdia", 2, "ret_racha", 3,
				"presupuesto", mine ? cash : 1_000_000, "id_planet", planet,
				"hito", o("titulo", "Ten wins", "descripcion", "Win ten matches", "cash", 100_000, "imagen", "hito_1"),
				"plantilla", new ArrayList<>(roster), "equipamientos", new ArrayList<>(items.get("boosters")))));
	}

	List<Map<String, Object>> rivalSquad(int rivalId, int team) {
		List<Map<String, Object>> r = new ArrayList<>();
		int[] pos = {1, 1, 2, 2, 3, 2, 1, 2, 3, 1};
		for (int i = 0; i < 10; i++) r.add(player(rivalId * 20 + i, team, pos[i], i + 1, 50 + team * 7 % 11 - i * 3));
		return r;
	}

	/** The player's last five real games, as JSON text (matchesInfo), by game number. */
	String games(int id) {
		Map<String, Object> games = o();
		for (int n = 1; n <= 5; n++) {
			int pts = 8 + (id + n * 5) % 22, ast = (id + n) % 9, reb = 2 + (id * n) % 10, stl = n % 3, blk = (id + n) % 2;
			games.put(String.valueOf(n), o("pts", pts, "ast", ast, "reb", reb, "stl", stl, "blk", blk, "total", pts + ast + reb + 2 * (stl + blk), "tipo", 1,
					"nba_pts", pts, "nba_ast", ast, "nba_reb", reb, "nba_stl", stl, "nba_blk", blk, "nba_multiplier", 1, "nba_pv_avg", String.valueOf(pts + reb),
					"partidos", "vs " + TEAMS[(id + n) % 30][3], "titulo", "Game " + n));
		}
		return GameServer.GSON.toJson(games);
	}

	private Map<String, Object> freeAgents(boolean buyNow) {
		List<Object> feed = list();
		for (Map<String, Object> j : agents)
			if ((int) j.get("estado_puja") == 1) feed.add(o("id_usuario", USER_ID, "nombre_usuario", nombre, "nombre_jugador", j.get("apodo"),
						"timer", j.get("fin_subasta"), "cantidad", j.get("precio_actual"), "tipo_jugador", 1));
		return with("FreeAgents", o("subastas_actuales", new ArrayList<>(agents)), "datos", o("feed_subastas", feed));
	}

	/** A player joins the squad, outside the lineup. A second copy of a player already there fuses with him: one player
	 *  in his place, a planet up (his points by its multiplier), with both copies' values as his fusion info. */
	void sign(Map<String, Object> j) {
		Map<String, Object> copy = new LinkedHashMap<>(j);
		copy.put("id_pos_campo", 0);
		copy.put("id_equipo_real", copy.get("id_equipo_real"));
		Map<String, Object> old = squad.stream().filter(x -> x.get("nombre").equals(j.get("nombre")) && x.get("apellidos").equals(j.get("apellidos")) && x.get("id_equipo_real").equals(j.get("id_equipo_real"))).findFirst().orElse(null);
		if (old != null) {
			int from = (int) j.get("id_planet"), up = Math.min(5, Math.max((int) old.get("id_planet"), from) + 1);
			squad.remove(old);
			copy.putAll(o("id_pos_campo", old.get("id_pos_campo"), "convocado", old.get("convocado"), "id_planet", up,
					"ptos_partido", Math.round(((Number) j.get("ptos_partido")).doubleValue() * (3 + up) / (3 + from) * 10) / 10.0,
					"fusion_info", o("old_values", fusionValues(old), "normal_values", fusionValues(j))));
		}
		squad.add(copy);
	}

	private static Map<String, Object> fusionValues(Map<String, Object> j) {
		double value = ((Number) j.get("ptos_partido")).doubleValue() + ((Number) j.get("ptos_level")).doubleValue() + ((Number) j.get("ptos_booster")).doubleValue();
		return o("player_value", value, "level", j.get("nivel"), "id_planet", j.get("id_planet"));
	}

	Map<String, Object> rival(int id, int team) {
		List<Map<String, Object>> roster = rivalSquad(id, team);
		return o("id", id, "server", 1, "id_franquicia", team, "nombre", manager(team), "nivel", 3 + team % 8,
				"team_value", teamValue(roster), "presupuesto", 800_000 + team * 10_000, "reputacion", "false",
				"regular_season_division", String.valueOf(planet), "personalizacion", o(), "vip_visibility", 0,
				"player", roster.get(0), "plantilla", roster, "equipamientos", list());
	}

	/** A played match: its rewards go to the account, missions move on and the match joins the history. */
	Map<String, Object> playMatch(int rivalId, int team) {
		Map<String, Object> game = match(rivalId, team);
		if (milestone) {
			game.put("hito", list(o("id", 1, "titulo", "Ten wins", "descripcion", "Win ten matches", "cash", MILESTONE_CASH, "imagen", "hito_1")));
			cash += MILESTONE_CASH;
			milestone = false;
		}
		Map<?, ?> res = (Map<?, ?>) game.get("resumen"), rw = (Map<?, ?>) game.get("recompensa");
		int p1 = (int) res.get("puntos1"), p2 = (int) res.get("puntos2"), xpGain = (int) rw.get("experiencia"), cashGain = (int) rw.get("presupuesto");
		boolean won = p1 > p2;
		for (Map<String, Object> b : items.get("boosters")) // a match uses one match of each booster held; the client is told of one used up
			if ((int) b.get("contador") > 0 && (int) b.put("contador", (int) b.get("contador") - 1) == 1)
				exhausted = o("tipo", 1, "id_equipamiento", b.get("id"), "nombre", b.get("nombre"), "imagen", b.get("imagen"), "antes_team_value", (int) teamValue());
		xp += xpGain;
		cash += cashGain;
		if (xp >= (level - 4) * 1000) { // the experience passes the level: the reply's usuario carries sube_nivel
			level++;
			coins += LEVEL_UP_COINS;
			levelUp = true;
		}
		tasks.stream().filter(t -> ((Map<?, ?>) t.get("section")).get("type").equals(5)).forEach(t -> t.put("progress", Math.min((int) t.get("amount"), (int) t.get("progress") + 1)));
		missions.stream().filter(m -> m.get("id_mision").equals(4) && (int) m.get("estado") != 3).forEach(m -> {
			m.put("progreso", (int) m.get("progreso") + 1);
			if ((int) m.get("progreso") >= (int) m.get("total")) m.put("estado", 3);
		});
		history.add(0, o("id", 100 + history.size(), "tipo_mensaje", won ? 3 : 2, "enlace", rivalId + ",1," + team,
				"parametros", list(p1, p2, cashGain, xpGain), "desc", (won ? "Win" : "Loss") + " " + p1 + "-" + p2 + " against " + manager(team)));
		return game;
	}

	/** A match against a rival: both rosters, the box score, the play-by-play film by quarter, the rewards due. The better team value wins. */
	Map<String, Object> match(int rivalId, int team) {
		double mv = teamValue(), tv = teamValue(rivalSquad(rivalId, team));
		int[] q1 = new int[4], q2 = new int[4];
		int p1 = 0, p2 = 0;
		for (int q = 0; q < 4; q++) {
			q1[q] = 22 + (int) (mv / 4) % 6 + q;
			q2[q] = 21 + (int) (tv / 4) % 6 + (q + rivalId) % 3;
			p1 += q1[q];
			p2 += q2[q];
		}
		if ((p1 > p2) != (mv >= tv)) { int[] q = q1; q1 = q2; q2 = q; }
		if (p1 == p2) q1[3]++;
		return match(rivalId, team, q1, q2, true);
	}

	/** A match with its quarters given (the user's, the rival's), the user at home (local, equipo1) or away. */
	Map<String, Object> match(int rivalId, int team, int[] mq, int[] tq, boolean home) {
		List<Map<String, Object>> mine = new ArrayList<>(squad), theirs = rivalSquad(rivalId, team), l = home ? mine : theirs, v = home ? theirs : mine;
		double mv = teamValue();
		int[] q1 = home ? mq : tq, q2 = home ? tq : mq;
		int p1 = sum(q1, 3), p2 = sum(q2, 3);
		boolean won = sum(mq, 3) > sum(tq, 3);
		List<Object> film = list(), box1 = box(l, p1), box2 = box(v, p2);
		int a = 0, b = 0;
		for (int q = 0; q < 4; q++) {
			List<Object> plays = list();
			for (int k = 1; k <= 4; k++) {
				boolean local = k % 2 == 1;
				if (local) a += q1[q] / 4 + (k == 1 ? q1[q] % 4 : 0); else b += q2[q] / 4 + (k == 2 ? q2[q] % 4 : 0);
				if (k == 4) { a = sum(q1, q); b = sum(q2, q); }
				Map<String, Object> play = o("tiempo", k * 150, "equipo", local ? "local" : "visitante", "puntos_local", String.valueOf(a), "puntos_visitante", String.valueOf(b));
				if (k == 2) {
					Map<String, Object> star = local ? l.get(q % l.size()) : v.get(q % v.size());
					play.put("jugada_destacada", o("tipo_jugada", 1 + q % 3, "equipo", local ? "local" : "visitante", "stat", "pts:" + (8 + q * 4)));
					play.put("id_jugador", star.get("id"));
					play.put("jugador_destacado_local", o("pts", 8 + q * 4, "ass", 2 + q, "reb", 3 + q));
					play.put("jugador_destacado_visitante", o("pts", 6 + q * 3, "ass", 1 + q, "reb", 2 + q));
				}
				plays.add(play);
			}
			film.add(plays);
		}
		Map<String, Object> resumen = o("cuartos", 4, "tiempo1", 0, "tiempo2", 0, "puntos1", p1, "puntos2", p2, "puntos1_antes", 0, "puntos2_antes", 0,
				"id_equipo1", String.valueOf(home ? USER_ID : rivalId), "id_equipo2", String.valueOf(home ? rivalId : USER_ID), "mvp1", String.valueOf(l.get(0).get("id")),
				"mvp2", String.valueOf(v.get(0).get("id")), "equipo1", box1, "equipo2", box2, "pelicula", film);
		for (int q = 0; q < 4; q++) { resumen.put("puntos1_" + (q + 1), q1[q]); resumen.put("puntos2_" + (q + 1), q2[q]); }
		Map<String, Object> me = rival(USER_ID, franchise);
		me.put("nombre", nombre); me.put("nivel", level); me.put("team_value", mv); me.put("plantilla", mine); me.put("player", mine.get(0));
		Map<String, Object> them = rival(rivalId, team);
		me.put("onfire", mine.get(0));
		them.put("onfire", theirs.get(0));
		return o("local", home ? me : them, "visitante", home ? them : me, "resumen", resumen, "recompensa", o("experiencia", won ? 60 : 20, "presupuesto", won ? 150_000 : 50_000), "hito", list());
	}

	private static int sum(int[] q, int upTo) {
		int s = 0;
		for (int i = 0; i <= upTo; i++) s += q[i];
		return s;
	}

	private static List<Object> box(List<Map<String, Object>> roster, int points) {
		List<Object> l = list();
		int left = points;
		for (int i = 0; i < roster.size(); i++) {
			Map<String, Object> j = roster.get(i);
			int pts = i == roster.size() - 1 ? left : Math.min(left, points / roster.size() + (i < 5 ? 3 : -2));
			left -= pts;
			l.add(o("id", String.valueOf(j.get("id")), "id_pos_campo", String.valueOf(j.get("id_pos_campo")), "min", i < 5 ? 32 : 16,
					"pts", pts, "ass", 1 + i % 5, "reb", 2 + i % 6, "ste", i % 3, "blo", i % 2));
		}
		return l;
	}

	static double teamValue(List<Map<String, Object>> roster) {
		double v = 0;
		for (Map<String, Object> j : roster) {
			int pos = (int) j.get("id_pos_campo");
			double f = ((Number) j.get("ptos_level")).doubleValue() + ((Number) j.get("ptos_booster")).doubleValue() + ((Number) j.get("ptos_partido")).doubleValue();
			if (pos > 0 && pos < 7) v += f;
			else if (pos > 6 && pos < 11) v += f / 2;
		}
		return Math.round(v * 10) / 100.0; // the client's scale: a tenth of the points
	}

	static Map<String, Object> capping() {
		return o("interstitials", o("time_to_block", 0, "placements", o("ganar_partido", 0)),
				"videos", o("time_to_block", 0, "placements", o("free_coins", 0, "free_cash", 0, "free_energy", 0)));
	}

	/** The starter pack offer of the "starter-pack" scenario: bundle type 3, bought with 30 coins (half price) for a day; also a row of the coins shop. */
	static Map<String, Object> starterBundle() {
		return o("tipo", 3, "tipo_moneda", 1, "cantidad", 30, "descuento", 50, "time", 86400, "name", "Starter pack", "product_id", "starter_pack_7",
				"shop", 1, "items", list(o("tipo", 1, "cantidad", 50), o("tipo", 2, "cantidad", 500_000)));
	}

	/** Users.publicidad: ads on, one rewarded-video network (the AATKit stand-in), the Tapjoy offer wall and TapResearch surveys; free coins by
	 *  video (10), offer wall, survey and linking an e-mail, Facebook or game account (the connect rewards), free cash (100,000) and energy (5) by
	 *  video; the home free-coins banner, a video for extra matches of a tournament prize's power-up, a city job's video for extra matches, cash or days (or less time). */
	static Map<String, Object> publicidad() {
		return o("show_ads_on_first_session", 1, "AATKit", o("abierto", 1), "tapjoy", o("abierto", 1, "android_key", "tapjoy-key"),
				"tapresearch", o("abierto", 1, "app_key_android", "tapresearch-key", "storefront_android", "shop", "home_android", "home"),
				"coins_gratis", list(o("nombre", "videos", "id", 1, "orden", 1, "coins", 10), o("nombre", "tapjoy", "id", 2, "orden", 2),
						o("nombre", "tapresearch", "id", 3, "orden", 3), o("nombre", "mail", "id", 4, "orden", 4, "coins", 10),
						o("nombre", "facebook", "id", 5, "orden", 5, "coins", 25), o("nombre", "ftb", "id", 6, "orden", 6, "coins", 50)),
				"cash_gratis", list(o("nombre", "videos", "id", 1, "orden", 1, "cash", 100_000)),
				"energia_gratis", list(o("nombre", "videos", "id", 1, "orden", 1, "energia", 5)), "desktop_free_coins", o("abierto", 1),
				"video_rewards", o("sections", o("free_coins", o("extra_coins", 10), "free_cash", o("extra_cash", 100_000), "energy", o("extra_energy", 5),
						"milestones", o("extra_cash", 2 * MILESTONE_CASH, "extra_cash_ptc", MILESTONE_VIDEO_PTC), "level_up", o("extra_coins_ptc", LEVEL_UP_VIDEO_PTC),
						"daily_bonus", o("extra_cash", DAILY_VIDEO_EXTRA_CASH, "extra_coins", 5), "tournaments", o("extra_bonus", Competitions.VIDEO_EXTRA_MATCHES),
						"draft", o("coins_discount", Transfers.VIDEO_DISCOUNT), "jobs", o("extra_bonus_percent", JOB_VIDEO_MATCHES_PTC, "extra_cash_percent", JOB_VIDEO_CASH_PTC,
								"extra_renewals_days", JOB_VIDEO_DAYS, "save_time_percent", JOB_VIDEO_TIME_PTC))));
	}

	boolean pay(int currency, long amount) {
		if (currency == 1) {
			if (coins < amount) return false;
			coins -= amount;
		} else {
			if (cash < amount) return false;
			cash -= amount;
		}
		return true;
	}

	static Map<String, Object> find(List<Map<String, Object>> l, int id) {
		return l == null ? null : l.stream().filter(x -> Integer.valueOf(id).equals(x.get("id"))).findFirst().orElse(null);
	}

	/** A shop item; a booster (tipo 1) lasts 3 matches (partidos_valido), what no match uses up (energy, jerseys, slots) has 0. */
	private static Map<String, Object> item(int id, String name, int tipo, int currency, int cost, String desc) {
		return o("id", id, "nombre", name, "desc", desc, "imagen", "eq" + id, "img_comun", "", "tipo", tipo, "currency", currency,
				"coste", cost, "min_nivel", 0, "posicion", 0, "team_value", 0, "partidos_valido", tipo == 1 ? 3 : 0, "contador", 0, "stock", 0,
				"limited", 0, "fecha_limited", 0, "bloqueado", false, "nuevo", false); // booleans: Shop/getData is also read by Gson into Equipamiento
	}

	@SafeVarargs
	static <T> List<T> list2(T... v) {
		return new ArrayList<>(Arrays.asList(v));
	}

	// ---------------------------------------------------------------- common parts

	Map<String, Object> ok() {
		Map<String, Object> r = o("status", 0);
		r.put("usuario", account ? usuario() : o("id", 0, "connect", connect()));
		return r;
	}

	Map<String, Object> with(Object... kv) {
		Map<String, Object> r = ok();
		r.putAll(o(kv));
		return r;
	}

	Map<String, Object> error(String path, int status) {
		Map<String, Object> r = o("status", status, "titulo", title(status), "mensaje", text(status));
		if ("FTBConfig/getURL".equals(path)) r.put("message", text(status));
		return r;
	}

	/** Refused as done already (status 1: the client shows the message); the user object comes along, as it stands. */
	Map<String, Object> refused(String path, String text) {
		Map<String, Object> r = error(path, 1);
		r.putAll(o("titulo", "Already done", "mensaje", text, "usuario", usuario()));
		return r;
	}

	/** Statuses the client treats as success: 0, 99, 604, 605, 609, 611, 613; and -8 from getURL goes on too. */
	static boolean okStatus(int s) {
		return s == 0 || s == 99 || s == 604 || s == 605 || s == 609 || s == 611 || s == 613 || s == -8;
	}

	static String title(int status) {
		switch (status) {
			case -7: case -8: return "New version";
			case -6: return "Account blocked";
			case -5: return "Session expired";
			case -1: return "Game closed";
			case 3: return "Not enough coins";
			case 4: return "Not enough energy";
			case 22: return "Not enough cash";
			case 99: case 613: return "Done";
			default: return "Oops";
		}
	}

	static String text(int status) {
		switch (status) {
			case -7: return "This version is too old. Update the game to keep playing.";
			case -8: return "A new version of the game is ready. Update when you like.";
			case -6: return "This account has been blocked. Contact support.";
			case -5: return "Your session has expired. Sign in again.";
			case -1: return "The game is closed for maintenance. Come back in a few minutes.";
			case 3: return "You need more coins for that.";
			case 4: return "You need more energy to play. It refills over time.";
			case 22: return "You need more cash for that.";
			case 99: case 613: return "All set.";
			case 604: case 605: case 609: case 611: case 612: case 614: return "Your staff has news for you.";
			default: return "That did not work. Try again.";
		}
	}

	/** The "Users" object of the sign-in replies (FTBConfig/getData, Users/register, Users/SelectFranchise). */
	Map<String, Object> users() {
		return o("id_franquicia", franchise, "ticket", ticket,
				"empleados", empleados(),
				"noticias", "news".equals(scenario) ? news() : list(), "cambios_puntuacion", "value-update".equals(scenario) ? valueChanges() : list(),
				"eventos", o("rondas", competitions.rondas(), "torneos", competitions.specialWorlds()),
				"daily", daily(),
				"agentes", list(), "ads_capping", capping(), "publicidad", publicidad());
	}

	Map<String, Object> empleados() {
		return o("1", employee(1, "Assistant coach", staff[1]), "2", employee(2, "Marketing director", staff[2]));
	}

	private static Map<String, Object> employee(int type, String name, int lvl) {
		return o("nivel", lvl, "nombre", name, "imagen", "employee_" + type + "_" + lvl + ".png", "imagen_mini", "employee_" + type + "_mini.png",
				"mejorable", lvl < 6 ? 1 : 0, "habilidades", o("huecos_mejora", 1 + lvl, "max_nivel_mejora", 5 + lvl, "millones_banco", 0, "areas", lvl,
						"max_trabajos", 1 + lvl, "huecos_entrenamiento", lvl), "coste", o("cantidad", 40 * lvl, "tipo", 1));
	}

	/** The whole user object the client keeps in Usuario. */
	Map<String, Object> usuario() {
		Map<String, Object> u = o("id", USER_ID, "nombre", nombre, "pais", pais, "idioma", idioma, "id_franquicia", franchise,
				"server", 1, "nivel", level, "experiencia", xp, "min_nivel", (level - 5) * 1000, "max_nivel", (level - 4) * 1000,
				"escudos", coins, "presupuesto", cash, "banco", 0, "energia", energy, "energia_maxima", energyMax, "countdown", 45,
				"team_value", teamValue(), "id_planet", planet, "puntos_ranking", 1250, "fan_code", "FAN" + USER_ID, "socios", 12,
				"max_jugadores_plantilla", maxSquad, "shield_time", 0, "vip", 0, "vip_visibility", 3, "pagador", false,
				"reputacion", "false", "dias_renovaciones", renewalDays, "time_megapremio", 0, "manten_ef", boosterMatches(), "oferta_principiante", 0,
				"socios_pendientes", 0, "num_ayudas_facebook_no_recogidas", 0, "num_jobs_to_collect", jobs.stream().filter(j -> j.get("status").equals(2) || j.get("status").equals(1) && (long) j.get("fin") <= now()).count(),
				"num_market_sell_player_finished", transfers.sales.stream().filter(s -> (long) s.get("fin") <= now()).count(),
				"num_market_buy_player_finished", transfers.offers.stream().filter(s -> !s.get("selling_status").equals(0)).count(),
				"time_to_enter1", 86400, "time_to_enter2", 3 * 86400, "time_to_enter3", 7 * 86400,
				"personalizacion", o(),
				"connect", connect(),
				"botones", o("inicio", o("jugar_torneo", 1, "sprints", 1, "ranking", 1, "road_ring_remaining_time", 0, "summer_season", 0, "draft", 0, "daily_contest", 0),
						"finanzas", o("mejorar_empleado", 1, "socios", 1, "trabajos", 1),
						"fichajes", o("top_players", 1, "market_players", 1, "subastas", 1, "compra_directa", 1, "renovaciones", 1,
								"available_renewal", transfers.renewals.size(), "available_negotiation", 0),
						"equipo", o("mejorar_jugador", 1, "mejorar_empleado", 1, "vestuario", 1)),
				"plantilla", new ArrayList<>(squad),
				"notificaciones_liga", promotion && promoType == 0 ? o("tipo", 6, "datos", promotion()) : o(), "notificaciones_top_left", !starterPack ? list()
						: list(o("tipo", 100, "fecha", 70, "leido", 0, "prioridad", 0, "datos", o("id", "7", "tipo_promo", 1, "bundle", starterBundle()))));
		if (levelUp) {
			u.put("sube_nivel", o("bonus", o("tipo", 1, "cantidad", LEVEL_UP_COINS), "desbloqueado", o()));
			levelUp = false;
		}
		if (exhausted != null) {
			u.put("mensaje", exhausted);
			exhausted = null;
		}
		if (planetUp) {
			u.put("sube_nivel_planeta", o("cash", 500_000, "coins", 10, "id_new_planet", 3));
			planetUp = false;
		}
		List<Object> notifs = list();
		Map<String, Object> firstUnread = messages.stream().filter(m -> !Integer.valueOf(1).equals(m.get("leido"))).findFirst().orElse(null);
		if (firstUnread != null)
			notifs.add(o("tipo", 1, "fecha", 100, "leido", 0, "prioridad", 2, "datos", o("num_mensajes_no_leidos", unread(), "mensaje", firstUnread)));
		if (!missions.isEmpty()) {
			Map<String, Object> ms = o();
			for (Map<String, Object> m : missions) ms.put(String.valueOf(m.get("id")), m);
			notifs.add(o("tipo", 3, "fecha", 90, "leido", 0, "prioridad", 1, "datos", ms));
		}
		if (promotion && promoType != 0)
			notifs.add(o("tipo", 6, "fecha", 95, "leido", 0, "prioridad", 0, "datos", promotion()));
		{
			List<Object> current = list(), completed = list();
			for (Map<String, Object> t : tasks) ((boolean) t.get("reward_collected") ? completed : current).add(t);
			// with no task left to do, the next ones come in 3 s (the stand-in's day is short)
			notifs.add(o("tipo", 8, "fecha", 80, "leido", 0, "prioridad", 3, "datos", o("current", current, "completed", completed, "countdown", current.isEmpty() ? 3 : 6 * 3600)));
		}
		u.put("notificaciones", notifs);
		return u;
	}

	/** The accounts linked to the user: e-mail (1), Facebook (2), FTB (3); an id "0" is no link. */
	Map<String, Object> connect() {
		return o("1", o("email", email, "validado", email.isEmpty() ? 0 : 1, "escudos", 10),
				"2", o("id_fb", fbId, "escudos", 25), "3", o("id_ftb", ftbId, "validado", "0".equals(ftbId) ? 0 : 1, "escudos", 50));
	}

	/** The waiting promotion's datos, by promoType (titles and prizes of a league promotion, the final ranking or the league's prize). */
	Map<String, Object> promotion() {
		if (promoType == 3)
			return o("titulo", "Season ranking", "descripcion", "Your final ranking prizes", "imagen", "promo_3", "imagen_overlay", "promo_3_overlay", "tipo_promo", 3,
					"posicion", "12", "rango", "11-20", "tipo", 3, "premio", list(o("tipo", 1, "cantidad", 30), o("tipo", 2, "cantidad", 400_000)));
		if (promoType == 0)
			return o("titulo", "League champion", "descripcion", "Your league prize is ready", "imagen", "promo_0", "imagen_overlay", "promo_0_overlay", "tipo_promo", 0,
					"posicion", "1", "rango", "1", "tipo", 0, "premio", list(o("tipo", 1, "cantidad", 50), o("tipo", 2, "cantidad", 250_000)));
		return o("titulo", "Promoted!", "descripcion", "Your team moves up a league", "imagen", "promo_1", "imagen_overlay", "promo_1_overlay", "tipo_promo", 1,
				"premio", list(o("tipo", 1, "cantidad", 20), o("tipo", 2, "cantidad", 250_000)));
	}

	int unread() {
		return (int) messages.stream().filter(m -> !Integer.valueOf(1).equals(m.get("leido"))).count();
	}

	/** Starters (lineup places 1-6) count in full, the bench (7-10) at half. */
	double teamValue() {
		return teamValue(squad);
	}

	/** A prize {tipo, cantidad, datos}: 1 coins, 2 cash, 4 equipment (its matches, datos.partidos_valido, join the shop item's counter), 5 experience, 16 renewal days. */
	void reward(Map<?, ?> rw) {
		int qty = rw.get("cantidad") instanceof Number ? ((Number) rw.get("cantidad")).intValue() : 0;
		switch (((Number) rw.get("tipo")).intValue()) {
			case 1: coins += qty; break;
			case 2: cash += qty; break;
			case 4: {
				Object id = ((Map<?, ?>) rw.get("datos")).get("id");
				Map<String, Object> it = id instanceof Number ? find(items.get("boosters"), ((Number) id).intValue()) : null;
				if (it != null) it.put("contador", (int) it.get("contador") + ((Number) ((Map<?, ?>) rw.get("datos")).get("partidos_valido")).intValue());
				break;
			}
			case 5: xp += qty; break;
			case 16: renewalDays += qty; break;
		}
	}

	// ---------------------------------------------------------------- data

	/** FTBConfig.datos: the configuration, the texts, the image list. */
	private Map<String, Object> config() {
		String b = server.base();
		Map<String, Object> c = o("config_version_obsoleta", "optional-update".equals(scenario) ? 2 : 0,
				"config_cdn_base_url", b + "cdn/", "config_php_base_url", b + "android/", "regular_season_url", b + "android/",
				"config_url_ftbaccount", b + "account/?", "config_url_ftb_foro", b + "forum/", "config_zendesk_url", b + "services/Support/ticket",
				"config_zendesk_team", "support", "rss_url", b + "android/rss.xml", "config_id_servidor", "1", "config_idioma_por_defecto", "en",
				"config_android_inappbilling", "1", "config_min_nivel_socios", 3, "config_min_nivel_ligas", 2, "config_min_nivel_mejorar_empleado", 2,
				"config_min_nivel_mejora_jugador", 2, "config_min_nivel_subastas", 1, "config_min_nivel_torneos", 2, "config_min_nivel_trabajos", 3,
				"config_max_jugadores_plantilla", 15, "config_misiones_nivel_min", 1, "config_regular_season_min_nivel", 2,
				"config_energia_recarga", 1, "config_coste_puja_subastas", 1, "config_reto_coste_energia", 5, "config_torneos_coste_partido", 8,
				"config_velocidad_entrenamiento", "1", "config_free_shields_ftb_account", 50, "config_reputacion_activo", 1,
				"config_dias_votar_app", 7, "config_link_facebook", b + "social/facebook", "config_link_twitter", b + "social/twitter",
				"config_planets_min_division", 5, "config_min_days_alert", 3, "config_min_days_warning", 7, "config_max_contract", 30,
				"config_min_planet_renewals", 1, "config_days_notification", 7, "config_days_month_notification", 25,
				"config_low_energy_show_popup", 5, "config_low_energy_button", 1, "config_not_enough_energy_button", 1,
				"config_mejora_jugador_nivel", 0.01, "config_max_levels_per_category", LEVELS_PER_CATEGORY, "config_captain_levelup_price", CAPTAIN_PRICE,
				"config_captain_levelup_divisor", CAPTAIN_DIVISOR, "config_moneda_mejora_jugador", 2, "config_coste_mejora_jugador", IMPROVE_COST,
				"config_mejora_base_tiempos", IMPROVE_BASE_TIME, "config_efficiency", o("regularSeason", eff(1, 1, 1, 2, 2), "offSeason", eff(1, 1, 1, 1, 1),
						"specialEvents", eff(2, 2, 2, 3, 3)));
		List<Object> paises = list();
		for (int i = 0; i < COUNTRIES.length; i += 2) paises.add(o("abreviatura", COUNTRIES[i], "nombre", COUNTRIES[i + 1]));
		c.put("config_paises", paises);
		c.put("idiomas", list(o("en", "English"), o("es", "Español")));
		Map<String, Object> teams = o();
		for (Object[] t : TEAMS)
			teams.put(String.valueOf(t[0]), o("id", t[0], "nombre", t[1], "apodo", t[2], "siglas", t[3], "conferencia", t[4], "division", t[5], "no_confeccion", 0));
		c.put("config_todos_equipos", teams);
		c.put("config_planets", o("1", planet(1, "Rookie", "#4caf50"), "2", planet(2, "Pro", "#2196f3"), "3", planet(3, "All-Star", "#9c27b0"),
				"4", planet(4, "Legend", "#ff9800"), "5", planet(5, "Hall of Fame", "#f44336")));
		c.put("suscripciones", subscriptions());
		c.put("products_pagos", list(o("id", "1", "product", "com.game.coins.pack.small", "tipo", 1, "escudos", 100, "escudos_gratis", 0, "nombre", "Pile of coins", "precio", "0.99"),
				o("id", "2", "product", "com.game.cash.pack.small", "tipo", 2, "cash", 1_000_000, "cash_gratis", 0, "nombre", "Bag of cash", "precio", "0.99")));
		if (starterPack) ((List<Object>) c.get("products_pagos")).add(o("id", "starter_pack_7", "product", "com.game.starter.pack", "tipo", 3, "nombre", "Starter pack", "precio", "0.99"));
		// metrics: ad requests (5) and the first visit of the market and free-agent screens (FTBMetrics ids)
		c.put("config_metrics_types", o("5", o("name", "ad_request"), "1008", o("name", "free_agents_bid_open"), "1009", o("name", "free_agents_buy_open"),
				"1077", o("name", "market_sell_open"), "1078", o("name", "market_buy_open")));
		c.put("listado_imagenes", o("listado", "home_bg.jpg:1,banner_events.png:1,spinner_logo_" + Math.max(franchise, 1) + ".png:1", "prioridad", "1", "fecha", "100"));
		c.put("textos", textos());
		return c;
	}

	private static List<Map<String, Object>> subscriptions() {
		return list2(o("product_id", "vip_monthly", "price", "4.99", "initial_coins", 100, "initial_cash", 1_000_000,
				"daily_coins", 10, "daily_cash", 100_000, "booster_bonus", 0.1, "daily_contract_days", 1, "is_visible", 1));
	}

	private static Map<String, Object> eff(int p, int r, int a, int b, int s) {
		return o("points", p, "rebound", r, "assist", a, "block", b, "steal", s);
	}

	private static Map<String, Object> planet(int id, String name, String color) {
		return o("id", id, "name", name, "color", color, "active", 1, "player_points_multiplier", 1 + (id - 1) * 0.25);
	}

	private JsonObject textos() {
		if (textos == null) {
			try (InputStream in = open()) {
				textos = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (Exception e) {
				throw new IllegalStateException("textos.json not found", e);
			}
		}
		return textos;
	}

	private static InputStream open() throws java.io.IOException {
		InputStream in = Game.class.getResourceAsStream("textos.json");
		if (in != null) return in;
		Path file = Paths.get("stubs", "gameserver", "textos.json");
		return Files.newInputStream(file);
	}

	static String manager(int team) {
		return FIRST[(team * 7) % FIRST.length] + " " + LAST[(team * 3) % LAST.length];
	}

	/** Ten players of the franchise, six starters and four on the bench. */
	void buildSquad(int team) {
		int[] pos = {1, 1, 2, 2, 3, 2, 1, 2, 3, 1};
		for (int i = 0; i < 10; i++) squad.add(player(nextPlayerId++, team, pos[i], i + 1, 58 - i * 3));
	}

	Map<String, Object> player(int id, int team, int position, int lineup, double points) {
		String first = FIRST[(id * 7 + team) % FIRST.length], last = LAST[(id * 11 + team * 3) % LAST.length];
		return o("id", id, "nombre", first, "apellidos", last, "apodo", first.charAt(0) + ". " + last, "posicion", position,
				"id_equipo_real", team, "id_pos_campo", lineup, "convocado", lineup > 0 ? 1 : 0, "nivel", 1 + id % 4, "rango", 1 + id % 3,
				"ptos_level", Math.round(points * 2) / 10.0, "ptos_booster", 0.0, "ptos_partido", Math.round(points * 8) / 10.0, "ptos_partido_original", Math.round(points * 8) / 10.0,
				"fantasy_pct", 0.5, "fantasy_ptos_diff", 1.5, "fantasy_ptos_anterior", points * 0.75,
				"points", (int) (points / 3), "rebounds", 2 + id % 8, "assists", 1 + id % 7, "steals", id % 3, "blocks", id % 2,
				"total_points", (int) points, "altura", (6 + position / 2) + "-" + (id % 12), "weight", 190 + position * 15,
				"school", "State University", "draft", "2016", "fecha_nacimiento", "199" + id % 10 + "-0" + (1 + id % 9) + "-1" + id % 10,
				"season_exp", 2 + id % 9, "pais", "us", "id_planet", planet, "dias_restantes", 5 + id % 25,
				"contract_end", "2025-06-30 12:00:00", "id_agente", 1 + id % 3, "precio", 150_000 + (int) points * 10_000, "clausula", 150_000 + (int) points * 10_000,
				"last_average", String.format("%.1f", points * 0.8), "next_rival", TEAMS[(id + team) % 30][3], "superstar", 0, "top", 0, "updateAt", 0);
	}

	/** The first three starters' point changes since their last real games: +4, -2 and +3 on the points before, with those games (act_data, the third's offseason ones) and their average (matchesInfo), both as JSON text. */
	private List<Object> valueChanges() {
		List<Object> l = list();
		for (int i = 0; i < 3 && i < squad.size(); i++) {
			Map<String, Object> j = new LinkedHashMap<>(squad.get(i));
			int id = (int) j.get("id"), diff = new int[] {4, -2, 3}[i];
			List<Object> games = list();
			for (int n = 0; n < 2; n++)
				games.add(o("tipo", i == 2 ? 1 : 0, "result", n == 0 ? "Win" : "Lose", "vs", "vs " + TEAMS[(id + n) % 30][3], "rival", 1 + (id + n) % 30, "home_score", 104 - n * 10, "visitor_score", 98,
						"pts", 12 + (id + n) % 15, "reb", 2 + n + id % 8, "ast", 1 + id % 7, "stl", n, "blk", id % 2));
			j.putAll(o("fantasy_ptos_diff", diff, "fantasy_ptos_anterior", ((Number) j.get("ptos_partido")).doubleValue() - diff, "updateAt", now(), "act_data", GameServer.GSON.toJson(games),
					"matchesInfo", GameServer.GSON.toJson(o("1", o("id", 1, "tipo", 0, "nba_multiplier", 1, "nba_pv_avg", String.valueOf(20 + i), "partidos", "2", "titulo", "Regular season")))));
			l.add(j);
		}
		return l;
	}

	/** "recogido" goes as a string: the screen reads it as a number (org.json), the collect reply's model as a Boolean (Gson). */
	Map<String, Object> daily() {
		List<Object> bonus = list();
		for (int d = 1; d <= 5; d++)
			bonus.add(o("tipo", d == 5 ? 1 : 2, "cantidad", d == 5 ? 5 : 25_000 * d, "id_jugada", d, "recogido", d < 3 || d == 3 && dailyCollected ? "1" : "0",
					"desc", "Day " + d, "desc_paso", d == 5 ? "5 coins" : (25 * d) + "K cash"));
		return o("hasRecibidoHoy", dailyCollected, "day_inRow", 3, "bonus", bonus);
	}

	List<Object> news() {
		List<Object> l = list();
		l.add(o("id", 1, "tipo", 14, "main", 1, "titulo", "Opening night", "desc", "The new season tips off tonight across the league. Enter a tournament.", "fecha", "Today",
				"imagen", "news_1.jpg", "enlace", "", "votar", 0, "votos", 0, "votado", 0));
		Map<String, Object> star = squad.isEmpty() ? null : squad.get(0);
		if (star != null)
			l.add(o("id", 2, "tipo", 1002, "main", 0, "titulo", "Player of the week", "desc", star.get("apodo") + " scored " + star.get("total_points") + " fantasy points.",
					"fecha", "Yesterday", "imagen", "news_2.jpg", "enlace", "", "votar", star.get("id"), "votos", 120 + (voted != 0 ? 1 : 0), "votado", voted != 0 ? 1 : 0));
		return l;
	}

	/** The newspaper's ticker (config rss_url): the latest results, then the news titles, as RSS items. */
	String rss() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>League news</title>");
		List<Object> titles = list();
		history.forEach(h -> titles.add(h.get("desc")));
		news().forEach(n -> titles.add(((Map<?, ?>) n).get("titulo")));
		for (Object t : titles)
			sb.append("<item><title>").append(String.valueOf(t).replace("&", "&amp;").replace("<", "&lt;")).append("</title></item>");
		return sb.append("</channel></rss>").toString();
	}

	private static Map<String, Object> task(int id, String title, String text, int amount, int progress, int reward, int section) {
		return o("daily_task_id", id, "title", title, "description", text, "amount", amount, "progress", progress, "reward", reward,
				"reward_collected", false, "section", o("type", section));
	}

	private static Map<String, Object> message(int id, String title, String body, int link) {
		return o("id", id, "tipo", 1, "especial", 0, "leido", 0, "titulo", title, "desc", body, "fecha", "2 hours ago",
				"imagen", "message_" + id + ".png", "enlace_seccion", link == 0 ? -1 : link, "enlace", "");
	}

	private static Map<String, Object> mission(int id, int type, String title, String text, int total, int done, int coinsReward) {
		return o("id", id, "id_mision", type, "requisito", 0, "tutorial", 0, "obligatorio", 0, "titulo", title, "texto", text,
				"estado", done >= total ? 3 : 2, "total", total, "progreso", done,
				"recompensa", list(o("tipo", 1, "cantidad", coinsReward), o("tipo", 5, "cantidad", 100)));
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}

	static List<Object> list(Object... v) {
		return new ArrayList<>(Arrays.asList(v));
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parse(String json) {
		try {
			Map<String, Object> m = GameServer.GSON.fromJson(json, Map.class);
			return m != null ? m : new LinkedHashMap<>();
		} catch (Exception e) {
			return new LinkedHashMap<>();
		}
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}
}
