package gameserver;

import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static gameserver.Game.USER_ID;
import static gameserver.Game.find;
import static gameserver.Game.list;
import static gameserver.Game.manager;
import static gameserver.Game.now;
import static gameserver.Game.num;
import static gameserver.Game.o;

/**
 * Part of the game-server stand-in (see {@link GameServer}): the transfer market between managers
 * (PlayersMarket: sales with countdowns, offers, own sales in two slots), the contract-renewal auctions
 * (Contracts) and the top-player negotiations (TopPlayers). Times are kept as end times in epoch seconds
 * ("fin") and sent as seconds left.
 */
@SuppressWarnings("unchecked")
final class Transfers {
	static final Map<String, Object> BUY_CONFIG = o("buy_coins_cost", 1, "multiplier_limit_cash", 3.0),
			SELL_CONFIG = o("pct_commission", 0.05, "pct_taxes", 0.05, "sell_coins_cost", 1, "pct_range_min", 0.5, "pct_range_max", 2.0);
	static final int SALE_TIME = 3600, BID_STEP = 25_000, VIDEO_DISCOUNT = 3;

	private final Game g;
	/** market rows: {player, sales[]}; my offers and my sales are player objects with the sale fields. */
	final List<Map<String, Object>> market = new ArrayList<>(), offers = new ArrayList<>(), sales = new ArrayList<>(),
			renewals = new ArrayList<>(), tops = new ArrayList<>();
	private int nextId;

	Transfers(Game g) {
		this.g = g;
	}

	void reset() {
		market.clear(); offers.clear(); sales.clear(); renewals.clear(); tops.clear();
		nextId = 9000;
		long t = now();
		for (int i = 0; i < 6; i++) {
			Map<String, Object> j = g.player(8000 + i, 2 + i * 5, 1 + i % 3, 0, 48 + i * 3);
			List<Object> s = list();
			for (int n = 1; n <= 1 + i % 3; n++) s.add(sale(j, n, t + ("sale-ending".equals(g.scenario) && i + n == 1 ? 15 : 900L * (i + n))));
			market.add(o("player", j, "sales", s));
		}
		for (int i = 0; i < 4; i++) renewals.add(renewal(8500 + i, i, t));
		for (int i = 0; i < 3; i++) tops.add(top(8800 + i, i, t));
		if (g.franchise == 0) return;
		// a returning manager: an offer still open, one already won, and a sale that has ended with two offers
		if ("reserves".equals(g.scenario)) // two players not called up (the lineup's are busy): free to offer in a top-player swap
			for (int i = 0; i < 2; i++) g.squad.add(g.player(g.nextPlayerId++, g.franchise, 1 + i, 0, 50 - i * 4));
		Map<String, Object> open = (Map<String, Object>) ((List<?>) market.get(1).get("sales")).get(0), won = g.player(8090, 24, 3, 0, 55), ended = sale(won, 3, t - 60);
		offers.add(offer(atLevel(market.get(1).get("player"), open), open, (int) open.get("coste_inicial") + 40_000));
		open.put("count", (int) open.get("count") + 1);
		offers.add(offer(won, ended, bestRival(ended) + 20_000));
		Map<String, Object> mine = g.player(g.nextPlayerId++, g.franchise, 2, 0, 30);
		mine.put("convocado", 7);
		g.squad.add(mine);
		sales.add(mySale(mine, 2, 260_000, t - 120));
	}

	Map<String, Object> reply(String path, Map<String, String> p) {
		refresh();
		switch (path) {
			case "PlayersMarket/getBuyData": {
				List<Object> rows = list();
				String pos = p.getOrDefault("position", ""), name = p.getOrDefault("name", "").toLowerCase();
				int team = num(p.get("team_id")), conf = num(p.get("group_id"));
				for (Map<String, Object> row : market) {
					Map<?, ?> j = (Map<?, ?>) row.get("player");
					int t = (int) j.get("id_equipo_real");
					if (!pos.isEmpty() && !("," + pos + ",").contains("," + j.get("posicion") + ",")
							|| !(j.get("nombre") + " " + j.get("apellidos")).toLowerCase().contains(name)
							|| team > 0 && t != team || conf > 0 && (int) Game.TEAMS[t - 1][4] != conf) continue;
					List<Object> s = list();
					for (Object x : (List<?>) row.get("sales")) s.add(left((Map<?, ?>) x, "cooldown"));
					rows.add(o("player", j, "available", find(g.squad, (int) j.get("id")) == null, "sales", s));
				}
				return market("players", rows, "config", BUY_CONFIG, "my_offers_count", offers.size());
			}
			case "PlayersMarket/doNewUserOffer": {
				int id = num(p.get("id")), amount = num(p.get("quantity"));
				Map<String, Object> row = market.stream().filter(r -> findSale(r, id) != null).findFirst().orElse(null);
				if (row == null) return g.error(path, 1);
				Map<?, ?> s = findSale(row, id), j = (Map<?, ?>) row.get("player");
				Map<String, Object> old = offers.stream().filter(x -> x.get("on_sale_id").equals(id)).findFirst().orElse(null);
				int refund = old == null ? 0 : (int) old.get("offer_amount");
				if (find(g.squad, (int) j.get("id")) != null || amount < (int) s.get("coste_inicial")) return g.error(path, 1);
				if (g.cash + refund < amount) return g.error(path, 22);
				if (!g.pay(1, (int) BUY_CONFIG.get("buy_coins_cost"))) return g.error(path, 3);
				g.cash += refund - amount;
				offers.remove(old);
				offers.add(offer(atLevel(j, s), s, amount));
				if (old == null) ((Map<String, Object>) s).put("count", (int) s.get("count") + 1);
				return market("my_offers", myOffers());
			}
			case "PlayersMarket/getMyOffers":
				return market("my_offers", myOffers());
			case "PlayersMarket/collectBuy": {
				Map<String, Object> off = offers.stream().filter(x -> x.get("on_sale_id").equals(num(p.get("id")))).findFirst().orElse(null);
				if (off == null || (int) off.get("selling_status") == 0) return g.error(path, 1);
				if ((int) off.get("selling_status") == 1) {
					if (g.squad.size() >= g.maxSquad) return g.error(path, 1);
					g.sign(clean(off));
				} else g.cash += (int) off.get("offer_amount");
				offers.remove(off);
				return market("my_offers", myOffers());
			}
			case "PlayersMarket/getSellData":
				return market("players", mySales(), "config", SELL_CONFIG);
			case "PlayersMarket/sellPlayer": {
				int slot = num(p.get("slot")), amount = num(p.get("amount"));
				Map<String, Object> j = find(g.squad, num(p.get("id")));
				if (j == null || (int) j.get("convocado") != 0 || (int) j.get("id_pos_campo") != 0 || amount <= 0 || slot < 1 || slot > 2
						|| sales.stream().anyMatch(x -> x.get("posicion_venta").equals(slot))) return g.error(path, 1);
				if (!g.pay(1, (int) SELL_CONFIG.get("sell_coins_cost"))) return g.error(path, 3);
				j.put("convocado", 7);
				Map<String, Object> s = mySale(j, slot, amount, now() + SALE_TIME);
				sales.add(s);
				return market("player", left(s, "countdown_venta"));
			}
			case "PlayersMarket/collectSell": {
				Map<String, Object> s = find(sales, num(p.get("id"))), j = find(g.squad, num(p.get("id")));
				if (s == null || (long) s.get("fin") > now()) return g.error(path, 1);
				sales.remove(s);
				if ((int) s.get("auctions_count") > 0) {
					g.cash += (int) s.get("soldout_amount"); // the earnings the client shows (its fees come on top of the price)
					g.squad.remove(j);
				} else if (j != null) j.put("convocado", 0);
				return market("players", mySales(), "config", SELL_CONFIG);
			}
			case "Contracts/getPlayerRenewals":
				return contracts();
			case "Contracts/bid": {
				Map<String, Object> j = find(renewals, num(p.get("id")));
				int amount = num(p.get("cantidad"));
				if (j == null || premium(j) || amount < (int) j.get("precio_siguiente")) return g.error(path, 1);
				if (g.cash < amount) return g.error(path, 22);
				if (!g.pay(1, 1)) return g.error(path, 3);
				j.putAll(o("estado_puja", 1, "precio_actual", amount, "precio_siguiente", amount + BID_STEP, "auctions_count", (int) j.get("auctions_count") + 1));
				return contracts();
			}
			case "Contracts/buy": {
				Map<String, Object> j = find(renewals, num(p.get("id")));
				if (j == null || !premium(j) || g.squad.size() >= g.maxSquad) return g.error(path, 1);
				boolean potd = j.get("limited").equals(2);
				if (!g.pay(potd ? 2 : 1, potd ? (int) j.get("precio") : (int) j.get("escudos"))) return g.error(path, potd ? 22 : 3);
				renewals.remove(j);
				Map<String, Object> signed = clean(j);
				g.sign(signed);
				Map<String, Object> r = contracts();
				((Map<String, Object>) r.get("Contracts")).put("jugador", signed);
				return r;
			}
			case "Contracts/addContractDays": {
				Map<String, Object> j = find(g.squad, num(p.get("id_jugador")));
				int days = num(p.get("cantidad"));
				if (j == null || days <= 0 || (int) j.get("dias_restantes") + days > 30) return g.error(path, 1);
				if (g.renewalDays < days) return g.error(path, 1);
				g.renewalDays -= days;
				j.put("dias_restantes", (int) j.get("dias_restantes") + days);
				return g.ok();
			}
			case "TopPlayers/getData": {
				long next = tops.stream().mapToLong(x -> (long) x.get("fin")).max().orElse(now()) - now();
				return g.with("TopPlayers", o("players", topList(), "next_top_player_countdown", next));
			}
			case "TopPlayers/getPlayer": {
				Map<String, Object> j = find(tops, num(p.get("idPlayer")));
				if (j == null) return g.error(path, 1);
				if ((int) j.get("negotiation_enable") == 0) {
					if (!g.pay(1, (int) j.get("negotiation_cost"))) return g.error(path, 3);
					j.put("negotiation_enable", 1);
				}
				List<?> chosen = (List<?>) j.get("elegidos");
				List<Object> mine = list();
				for (Map<String, Object> x : g.squad)
					mine.add(o("id_player", x.get("id"), "level", x.get("nivel"), "convocado", x.get("convocado"),
							"negotiation_points", negotiationPoints(x), "negotiation_selected", chosen.contains(x.get("id")) ? 1 : 0));
				return g.with("TopPlayers", o("player", left(j, "negotiation_countdown"), "user_players", mine));
			}
			case "TopPlayers/saveNegotiation": {
				Map<String, Object> j = find(tops, num(p.get("idPlayer")));
				if (j == null) return g.ok(); // signed or gone: the screen saves as it closes, nothing to keep
				if ((int) j.get("negotiation_enable") == 0) return g.error(path, 1);
				j.put("elegidos", ids(p.get("players")));
				return g.ok();
			}
			case "TopPlayers/negotiate": {
				Map<String, Object> j = find(tops, num(p.get("idPlayer")));
				List<Integer> given = ids(p.get("negotiationPlayers"));
				int coins = num(p.get("negotiationCoins")), cashDue = num(p.get("negotiationCash"));
				if (j == null || (int) j.get("negotiation_enable") == 0 || given.stream().anyMatch(id -> find(g.squad, id) == null)
						|| g.squad.size() - given.size() >= g.maxSquad) return g.error(path, 1);
				if (g.coins < coins) return g.error(path, 3);
				if (g.cash < cashDue) return g.error(path, 22);
				g.pay(1, coins);
				g.pay(2, cashDue);
				g.squad.removeIf(x -> given.contains((Integer) x.get("id")));
				tops.remove(j);
				g.sign(clean(j));
				return g.with("TopPlayers", o("message", j.get("apodo") + " joined your team" + (given.isEmpty() ? "." : " in exchange for " + given.size() + " players.")));
			}
		}
		return null;
	}

	/** A video watched for a top player (its hash: "user_player", coded with the key that the client and the server share): opening his negotiation costs less. */
	void videoDiscount(String hash) {
		String[] ids = Functions.desencriptarChorizo(hash, Config.config_private_key_chorizo).split("_");
		Map<String, Object> j = find(tops, num(ids[ids.length - 1]));
		if (j != null) j.put("negotiation_cost", Math.max(0, (int) j.get("negotiation_cost") - VIDEO_DISCOUNT));
	}

	/** Ends what has run out: market sales are relisted (offers on them are decided), renewal auctions close, top-player listings change. */
	private void refresh() {
		long t = now();
		for (Map<String, Object> row : market) {
			List<Object> s = (List<Object>) row.get("sales");
			for (int i = 0; i < s.size(); i++) {
				Map<?, ?> x = (Map<?, ?>) s.get(i);
				if ((long) x.get("fin") > t) continue;
				for (Map<String, Object> off : offers)
					if (off.get("on_sale_id").equals(x.get("id")) && (int) off.get("selling_status") == 0)
						off.put("selling_status", (int) off.get("offer_amount") >= bestRival(x) ? 1 : 2);
				s.set(i, sale((Map<?, ?>) row.get("player"), (int) x.get("nivel"), t + SALE_TIME * (1 + i)));
			}
		}
		for (int i = 0; i < renewals.size(); i++) {
			Map<String, Object> j = renewals.get(i);
			if ((long) j.get(premium(j) ? "fin_limited" : "fin") > t) continue;
			if (j.get("estado_puja").equals(1) && g.squad.size() < g.maxSquad && g.pay(2, (int) j.get("precio_actual"))) g.sign(clean(j));
			renewals.set(i, renewal(nextId++, i, t));
		}
		for (int i = 0; i < tops.size(); i++)
			if ((long) tops.get(i).get("fin") <= t) tops.set(i, top(nextId++, i, t));
	}

	private Map<String, Object> sale(Map<?, ?> j, int level, long fin) {
		int id = nextId++, seller = 1 + id % 30;
		return o("id", id, "id_jugador", j.get("id"), "id_usuario", 3000 + seller, "nivel", level, "count", interested(id),
				"coste_inicial", (int) j.get("precio") * (4 + level) / 5, "salesman", o("nombre", manager(seller)), "fin", fin);
	}

	private static Map<String, Object> findSale(Map<String, Object> row, int id) {
		return find((List<Map<String, Object>>) row.get("sales"), id);
	}

	/** The other managers interested in a sale (one to three): each has made an offer on it; my offer adds me to its count. */
	private static int interested(int saleId) {
		return 1 + saleId % 3;
	}

	/** The best offer of the other managers for a sale: a little over its starting price. */
	private static int bestRival(Map<?, ?> sale) {
		return (int) sale.get("coste_inicial") * (21 + (int) sale.get("id") % 4) / 20 / 1000 * 1000;
	}

	/** A copy of the market's player at the level of the sale (the level he was put up for sale at). */
	private static Map<String, Object> atLevel(Object player, Map<?, ?> sale) {
		Map<String, Object> j = new LinkedHashMap<>((Map<String, Object>) player);
		j.put("nivel", sale.get("nivel"));
		return j;
	}

	/** My offer on a sale: the player with my amount, the state (0 open, 1 won, 2 lost), and the bidders: the interested managers' offers (the best
	 *  a little over the starting price, the others a step below) and mine. */
	private Map<String, Object> offer(Map<String, Object> j, Map<?, ?> sale, int amount) {
		int saleId = (int) sale.get("id");
		long fin = (long) sale.get("fin");
		List<Map<String, Object>> bidders = new ArrayList<>(List.of(o("id", USER_ID, "nombre", g.nombre, "oferta", amount)));
		for (int k = 0, m; k < interested(saleId); k++)
			bidders.add(o("id", 3000 + (m = 1 + (saleId + 11 + 7 * k) % 30), "nombre", manager(m), "oferta", bestRival(sale) - k * 5_000));
		j.putAll(o("on_sale_id", saleId, "offer_amount", amount, "selling_status", fin > now() ? 0 : 1, "auctions_count", bidders.size(), "fin", fin));
		bidders.sort(Comparator.comparingInt(b -> -(int) b.get("oferta")));
		j.put("list_best_managers", bidders);
		return j;
	}

	private List<Object> myOffers() {
		List<Object> l = list();
		for (Map<String, Object> x : offers) l.add(left(x, "countdown_venta"));
		return l;
	}

	private Map<String, Object> mySale(Map<String, Object> j, int slot, int amount, long fin) {
		int bids = amount <= (int) j.get("precio") * 6 / 5 ? 2 : amount <= (int) j.get("precio") * 8 / 5 ? 1 : 0;
		Map<String, Object> s = new LinkedHashMap<>(j);
		s.putAll(o("posicion_venta", slot, "auctions_count", bids, "soldout_amount", bids == 2 ? amount * 11 / 10 : amount, "fin", fin));
		return s;
	}

	private List<Object> mySales() {
		List<Object> l = list();
		for (Map<String, Object> x : sales) l.add(left(x, "countdown_venta"));
		return l;
	}

	/** A contract renewal up for auction: cash bids, or (every third) a limited offer for coins, or the player of the day for cash. */
	private Map<String, Object> renewal(int id, int i, long t) {
		Map<String, Object> j = g.player(id, 3 + id % 27, 1 + id % 3, 0, 44 + id % 9 * 2);
		int price = 200_000 + id % 7 * 30_000, kind = i == 2 ? 1 : i == 3 ? 2 : 0;
		j.putAll(o("dias_restantes", 15, "estado_puja", i == 1 ? 2 : 0, "precio_actual", price, "precio_siguiente", price + BID_STEP,
				"precio_salida", price, "auctions_count", i == 1 ? 3 : 0, "limited", kind, "escudos", kind == 1 ? 30 : 0, "escudos_sin", kind == 1 ? 45 : 0,
				"precio", kind == 2 ? 800_000 : price, "fin", t + 1800L * (i + 1), "fin_limited", t + 7200L * (i + 1)));
		return j;
	}

	private static boolean premium(Map<String, Object> j) {
		return !j.get("limited").equals(0);
	}

	private Map<String, Object> contracts() {
		List<Object> list = list(), feed = list();
		for (Map<String, Object> j : renewals) {
			Map<String, Object> x = left(j, "fin_subasta");
			x.put("fecha_limited", Math.max(0, (long) j.get("fin_limited") - now()));
			list.add(x);
			if (j.get("estado_puja").equals(1)) feed.add(o("nombre", j.get("apodo"), "dias_restantes", j.get("dias_restantes")));
		}
		return g.with("Contracts", o("subastas_actuales", list, "feed_subastas", feed));
	}

	/** A top player, listed for two days; negotiating costs coins once, the price comes from the negotiation points. */
	private Map<String, Object> top(int id, int i, long t) {
		Map<String, Object> j = g.player(id, 5 + id % 25, 1 + i % 3, 0, 74 + i * 3);
		j.putAll(o("top", 1, "superstar", i == 0 ? 1 : 0, "negotiation_enable", 0, "negotiation_cost", 5 * (i + 1), "negotiation_initial_points", 60,
				"negotiation_enabled_perc", 0.8, "negotiation_max_perc", 0.5, "negotiation_info", "Offer players from your roster to lower the price.",
				"elegidos", list(), "fin", t + 2 * 86400L - i * 3600L));
		return j;
	}

	private List<Object> topList() {
		List<Object> l = list();
		for (Map<String, Object> x : tops) l.add(left(x, "negotiation_countdown"));
		return l;
	}

	/** What a squad player is worth in a negotiation: a sixth of his fantasy points. */
	private static int negotiationPoints(Map<String, Object> j) {
		return (int) Math.round((((Number) j.get("ptos_level")).doubleValue() + ((Number) j.get("ptos_partido")).doubleValue()) / 6);
	}

	private static List<Integer> ids(String json) {
		List<Integer> l = new ArrayList<>();
		List<?> v = GameServer.GSON.fromJson(json == null || json.isEmpty() ? "[]" : json, List.class);
		for (Object x : v) l.add(((Number) x).intValue());
		return l;
	}

	/** A copy for the client: the end time "fin" becomes the seconds left under the given key. */
	private static Map<String, Object> left(Map<?, ?> x, String key) {
		Map<String, Object> c = new LinkedHashMap<>();
		x.forEach((k, v) -> c.put((String) k, v));
		c.put(key, Math.max(0, (long) c.remove("fin") - now()));
		c.remove("elegidos");
		c.remove("fin_limited");
		return c;
	}

	/** The plain player of a market entry (only the keys of a squad player), for the squad, with a new contract. */
	private Map<String, Object> clean(Map<String, Object> j) {
		Map<String, Object> c = new LinkedHashMap<>(j);
		c.keySet().retainAll(g.player(1, 1, 1, 0, 1).keySet());
		c.putAll(o("convocado", 0, "dias_restantes", 30));
		return c;
	}

	private Map<String, Object> market(Object... kv) {
		return g.with("PlayersMarket", o(kv));
	}
}
