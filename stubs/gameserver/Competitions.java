/*
 * Serves the client's tournament, Road to the Ring and ranking requests from maps held in memory:
 * reply picks a handler by request path and gives null for any path it does not handle. The maps
 * stay empty until reset fills them, so reset has to run before requests; reset and sign-up also
 * read the Game's scenario field to start some competitions part-way through. Handlers change
 * those shared maps in place and draw on the Game for energy, payments, rewards and the user's
 * matches. A tournament goes from locked (estado 1) to available (2), to in progress (0) while its
 * rounds are played, then back to available with a COOLDOWN once it ends; Road rounds follow the
 * clock through statuses 1 to 5. Scores of games without the user come from the tournament id, day
 * and game number, so they repeat on every run.
 */
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static gameserver.Game.USER_ID;
import static gameserver.Game.list;
import static gameserver.Game.manager;
import static gameserver.Game.now;
import static gameserver.Game.num;
import static gameserver.Game.o;

/**
 * Part of the game-server stand-in (see {@link GameServer}): the competitions beside the league, kept in
 * memory: tournaments (torneos.php: two worlds of packs of five three-round tournaments against three
 * rivals, but for one knockout cup of sixteen teams), the Road to the Ring rounds (Sprints) and the ranking (Ranking).
 */
@SuppressWarnings("unchecked")
final class Competitions {
	/**
	 * Energy per tournament round; cooldown after a finished tournament, in now()'s units, where
	 * 86400 makes a day; coins to skip that cooldown; games in a Road round; matches a reward
	 * video adds to a won booster.
	 */
	static final int TOURNAMENT_ENERGY = 8, COOLDOWN = 3600, COOLDOWN_COINS = 5, SPRINT_GAMES = 5, VIDEO_EXTRA_MATCHES = 2;
	/** Round-robin of four teams (0 = the user, always at home): for each round, two games of two team indexes. */
	static final int[][][] ROUNDS = {{{0, 1}, {2, 3}}, {{0, 2}, {3, 1}}, {{0, 3}, {1, 2}}};
	/** The knockout cup (the special pack's first): sixteen teams, one game a round from the round of 16 (day -6) to the final (-3); -10 once over. */
	static final int KNOCKOUT = 301, KNOCKOUT_TEAMS = 16, FIRST_ROUND = -6, FINAL = -3, OVER = -10;

	/**
	 * The shared Game: competitions spend its energy, pay through it, credit rewards to it and
	 * play matches with it.
	 */
	private final Game g;
	/**
	 * Rebuilt by reset: worlds name their pack ids, packs carry their settings, rounds are the
	 * Road to the Ring rounds; handlers change these maps in place.
	 */
	final List<Map<String, Object>> worlds = new ArrayList<>(), packs = new ArrayList<>(), rounds = new ArrayList<>();
	/**
	 * Keyed by pack number times 100 plus a position from 1 to 5 (101 to 305); insertion order is
	 * id order, so pack() lists ids and trophies in that order.
	 */
	final Map<Integer, Map<String, Object>> tournaments = new LinkedHashMap<>();
	/** Tournament rewards won (credited at once) whose video extra is not yet collected, by tournament id. */
	final Map<Integer, List<?>> pending = new LinkedHashMap<>();

	Competitions(Game g) {
		this.g = g;
	}

	/**
	 * Discards all progress and pending rewards, then rebuilds the starting state; the scenario
	 * checks below move single tournaments forward.
	 */
	void reset() {
		worlds.clear(); packs.clear(); rounds.clear(); tournaments.clear(); pending.clear();
		String[][] names = {{"Rookie Cups", "Preseason", "Holiday"}, {"Veteran Cups", "Conference", "Finals"}, {"All-Star Weekend", "Skills", "Rising"}};
		for (int p = 1; p <= 3; p++) {
			// Pack 3 is the special one: it alone sits in world 2, is marked new and closes seven
			// days from now; pack 2 starts locked (bloqueado 2) until desbloquear_social buys it
			// open.
			packs.add(o("id", p, "nombre", names[p - 1][0], "imagen", "pack_" + p, "especial", p == 3 ? 1 : 0, "mundo", String.valueOf(p == 3 ? 2 : 1),
					"dificultad", p, "conferencia", "0", "coste_acceso", "20", "coste_peticion", "3", "bloqueado", p == 2 ? 2 : 0, "nuevo", p == 3 ? 1 : 0,
					"amigos", "", "fecha_inicio", 0, "fecha_fin", p == 3 ? now() + 7 * 86400 : 0, "progreso", "0"));
			// Each pack's first tournament starts available (estado 2) and the rest locked (1)
			// until the one before reaches the podium; odd positions take names[p-1][2] and even
			// ones names[p-1][1], so 101 is Holiday Cup 1 and 102 Preseason Cup 2.
			for (int k = 1; k <= 5; k++)
				tournaments.put(p * 100 + k, o("id", p * 100 + k, "pack", p, "nombre", names[p - 1][1 + k % 2] + " Cup " + k,
						"estado", k == 1 ? 2 : 1, "dia", p * 100 + k == KNOCKOUT ? FIRST_ROUND : 1, "trofeo", 0, "fin_cooldown", 0L, "marcadores", list()));
		}
		boolean second = "tournament-second".equals(g.scenario);
		if (second || "tournament-final".equals(g.scenario)) // the first cup at its last round, both games won by 30: the user ends first (or, the first lost 70-100, second to team 1's 3-0)
			tournaments.get(101).putAll(o("estado", 0, "dia", 3, "marcadores", list(new int[][]{second ? new int[]{70, 100} : new int[]{100, 70}, {85, 83}}, new int[][]{{100, 70}, {80, 82}})));
		// knockoutRound returns an int[][], an array of rows, so the cast to Object keeps it one
		// element of the score list; passed bare to a varargs list, its eight rows would become
		// separate elements.
		if ("knockout-cup".equals(g.scenario)) // the knockout cup at its quarter-finals, the user's round of 16 won 104-96
			tournaments.get(KNOCKOUT).putAll(o("estado", 0, "dia", FIRST_ROUND + 1, "marcadores", list((Object) knockoutRound(KNOCKOUT, 0, 104, 96))));
		// the client reads the special world at index 0 and the regular one at index 1 (Torneos' world selector)
		worlds.add(o("nombre", "Special events", "imagen", "world_2", "especial", 1, "packs", List.of(3)));
		worlds.add(o("nombre", "Season cups", "imagen", "world_1", "especial", 0, "packs", List.of(1, 2)));
		// Road round 7 opens now and ends in two days; round 8 opens after a day and ends after
		// three, so refreshRounds switches it to status 2 only once a day has passed.
		long t = now();
		rounds.add(o("id", "7", "nombre", "Rookie road", "status", 2, "inicio", t, "fin", t + 2 * 86400, "color", "#ff8800"));
		rounds.add(o("id", "8", "nombre", "Pro road", "status", 1, "inicio", t + 86400, "fin", t + 3 * 86400, "color", "#2196f3"));
	}

	/**
	 * Dispatches one client request by path, with its parameters as strings. Errors come from
	 * g.error with a code: 1 for a bad id or state, 3 when payment fails, 4 for too little energy.
	 */
	Map<String, Object> reply(String path, Map<String, String> p) {
		switch (path) {
			case "torneos.php":
				return torneos(p);
			case "Tournaments/collectReward": { // after the reward video: the prize's power-ups last the video's extra matches
				// remove makes the extra one-time: a second collect for the same tournament finds
				// nothing and gets error 1. Coins, cash and booster were credited in playRound
				// already; here only booster prizes (tipo 4) gain VIDEO_EXTRA_MATCHES on the owned
				// booster found by id.
				List<?> prizes = pending.remove(num(p.get("id")));
				if (prizes == null) return g.error(path, 1);
				for (Object x : prizes)
					if (((Map<?, ?>) x).get("tipo").equals(4)) {
						Map<String, Object> it = Game.find(g.items.get("boosters"), (int) ((Map<?, ?>) ((Map<?, ?>) x).get("datos")).get("id"));
						it.put("contador", (int) it.get("contador") + VIDEO_EXTRA_MATCHES);
					}
				return g.ok();
			}
			case "Sprints/getData":
				return g.with("Sprints", o("rondas", rondas()));
			case "Sprints/signUp": case "Sprints/getPrize": {
				Map<String, Object> r = round(p.get("id_sprint"));
				boolean signUp = path.endsWith("signUp");
				// Sign-up needs an open round (status 2) and moves it to 3; the prize needs a
				// played, finished round (4) and moves it to 5. round() has already refreshed
				// statuses by the clock.
				if (r == null || (int) r.get("status") != (signUp ? 2 : 4)) return g.error(path, 1);
				if (signUp) {
					List<Object> rivals = list();
					for (int i = 0; i < SPRINT_GAMES; i++) {
						// Five rivals spaced six teams apart from the round id: round 7 gives 8,
						// 14, 20, 26 and 2. A team equal to the user's franchise moves to the next
						// one, 30 wrapping to 1.
						int team = 1 + (i * 6 + Integer.parseInt((String) r.get("id"))) % 30;
						if (team == g.franchise) team = team % 30 + 1;
						rivals.add(o("id", 2000 + team, "id_franquicia", team, "server", 1, "nombre", manager(team), "posicion", 20 + i * 7,
								"team_value", (int) Game.teamValue(g.rivalSquad(2000 + team, team)), "estado", 0, "vip_visibility", 0));
					}
					// Every sign-up starts at 0 points and ranking position 60; sprintMatch raises
					// the position from the points.
					r.putAll(o("status", 3, "rivales", rivals, "puntos", 0, "posicion", 60, "seguidas", 0, "bonos", 0));
					// Marks games 2 to 5 as won, so the next match played is the round's last.
					if ("road-last-game".equals(g.scenario)) rivals.subList(1, SPRINT_GAMES).forEach(x -> ((Map<String, Object>) x).put("estado", 1));
				} else {
					// The prize is the list of the category the final position falls in: position
					// 12 lies in 11-50 and takes 250,000 cash and 10 coins.
					for (Object x : (List<?>) categories().get(category((int) r.get("posicion"))).get("premios")) g.reward((Map<?, ?>) x);
					r.put("status", 5);
				}
				return g.with("Sprints", o("rondas", rondas()));
			}
			case "Sprints/playMatch":
				return sprintMatch(path, p);
			case "Ranking/getRanking":
				// countdown is what is left to the next multiple of seven days in now()'s scale:
				// with now() % 604800 = 100 it is 604,700. The user stands 12th worldwide, 4th in
				// the country and 2nd on the planet tab.
				return g.with("Ranking", o("countdown", 86400 * 7 - now() % (86400 * 7), "global", ranking(12, "us"), "pais", ranking(4, g.pais), "planeta", ranking(2, g.pais)));
			case "Ranking/getPrizes":
				return g.with("Ranking", o("premios", list(
						o("tipo", 1, "posiciones", "1", "premios", list(o("tipo", 2, "cantidad", 5_000_000), o("tipo", 9, "datos", g.player(8700, 13, 1, 0, 80)))),
						o("tipo", 1, "posiciones", "2-10", "premios", list(o("tipo", 1, "cantidad", 50), o("tipo", 4, "datos", o("nombre", "Shooting booster", "imagen", "eq1", "partidos_valido", 3)))),
						o("tipo", 2, "porcentaje", "10", "premios", list(o("tipo", 16, "cantidad", 5), o("tipo", 2, "cantidad", 250_000))))));
		}
		return null;
	}

	// ---------------------------------------------------------------- tournaments

	private Map<String, Object> torneos(Map<String, String> p) {
		// op defaults to reading data; tournament and pack are looked up first for every op, and
		// either may be null.
		String op = p.getOrDefault("op", "dame_datos"), path = "torneos.php";
		Map<String, Object> t = tournaments.get(num(p.get("id_torneo")));
		Map<String, Object> pack = Game.find(packs, num(p.get("id_pack")));
		switch (op) {
			case "dame_datos":
				// A tournament id takes precedence over a pack id; with neither, the reply lists
				// every world with its packs.
				if (t != null) return g.with("datos", o("torneo", torneo(t)));
				if (pack == null) {
					List<Object> l = list();
					for (Map<String, Object> w : worlds) l.add(world(w));
					return g.with("datos", o("mundos", l));
				}
				List<Object> l = list();
				for (Map<String, Object> x : tournaments.values()) if (x.get("pack").equals(pack.get("id"))) l.add(torneo(x));
				return g.with("datos", o("torneos", l));
			case "desbloquear_social":
				// Only a locked pack can be bought open, paying its coste_acceso (20) in currency
				// 1; when payment fails it stays locked and error 3 is returned.
				if (pack == null || pack.get("bloqueado").equals(0)) return g.error(path, 1);
				if (!g.pay(1, num((String) pack.get("coste_acceso")))) return g.error(path, 3);
				pack.put("bloqueado", 0);
				return g.ok();
			case "desbloquear_misiones":
				// Sends the unlock missions only; the pack stays locked.
				if (pack == null) return g.error(path, 1);
				return g.with("datos", o("misiones_torneos", packTasks()));
			case "eliminar_cooldown":
				// Skipping needs a cooldown still running and costs COOLDOWN_COINS; a cooldown end
				// of 0 means none.
				if (t == null || (long) t.get("fin_cooldown") <= now()) return g.error(path, 1);
				if (!g.pay(1, COOLDOWN_COINS)) return g.error(path, 3);
				t.put("fin_cooldown", 0L);
				return g.with("datos", o("torneo", torneo(t)));
			case "abandonar_torneo":
				// Only a tournament in progress (estado 0) can be left; it restarts at once with
				// no cooldown, keeping its trophy.
				if (t == null || !t.get("estado").equals(0)) return g.error(path, 1);
				restart(t, 0);
				return g.with("datos", o("torneo", torneo(t)));
			case "disputar_jornada":
				return playRound(t);
		}
		return null;
	}

	/** Plays the tournament's next round: the user's game, the other games, and at the end the standings (or the round the user went out in) decide the trophy. */
	private Map<String, Object> playRound(Map<String, Object> t) {
		String path = "torneos.php";
		// Refused while locked (estado 1) or cooling down; energy is checked only after that, and
		// taken before the match is played.
		if (t == null || t.get("estado").equals(1) || (long) t.get("fin_cooldown") > now()) return g.error(path, 1);
		if (g.energy < TOURNAMENT_ENERGY) return g.error(path, 4);
		g.energy -= TOURNAMENT_ENERGY;
		int id = (int) t.get("id"), day = (int) t.get("dia");
		boolean ko = knockout(t);
		int[] teams = teams(id);
		// While still in the cup the user (index 0) stays first in the current round's entrants,
		// so index 1 is the knockout opponent; in a league the opponent is ROUNDS[day-1][0][1],
		// index 2 on day 2.
		int rival = ko ? entrants(t).get(day - FIRST_ROUND)[1] : ROUNDS[day - 1][0][1];
		Map<String, Object> game = g.match(2000 + teams[rival], teams[rival]);
		Map<?, ?> res = (Map<?, ?>) game.get("resumen");
		// puntos1 is the user's score. a and b are the other league game's scores, 78 to 102: id
		// 101 on day 2 gives 78 + 1414 % 25 = 92 and 78 + 2222 % 25 = 100. A tie raises b by one
		// so every game has a winner.
		int p1 = (int) res.get("puntos1"), p2 = (int) res.get("puntos2"), a = 78 + id * day * 7 % 25, b = 78 + id * day * 11 % 25;
		((List<Object>) t.get("marcadores")).add(ko ? knockoutRound(id, day - FIRST_ROUND, p1, p2) : new int[][]{{p1, p2}, {a, a == b ? b + 1 : b}});
		// The match's own reward entry is dropped; the reply's recompensa carries only the
		// tournament prize, null unless the user makes the podium.
		game.remove("recompensa");
		// A knockout ends when the user loses, a tie counting as a loss, or after the final; a
		// league after its third round.
		boolean last = ko ? p1 <= p2 || day == FINAL : day == ROUNDS.length;
		// The finished state (dia OVER, or 4 after a league) goes into the reply built next,
		// before restart resets the tournament, so the client still sees the final table or
		// bracket.
		t.putAll(o("estado", 0, "dia", ko && last ? OVER : day + 1));
		g.xp += 20;
		Map<String, Object> datos = o("torneo", torneo(t), "mi_partido", game, "recompensa", null);
		if (last) {
			// A knockout loser's place is one past the teams left in the next round: out in the
			// final (day -3) gives 2, semi-final (-4) 3, quarter-final (-5) 5, round of 16 (-6) 9.
			int pos = !ko ? position(t) : p1 > p2 ? 1 : (1 << (FINAL - day)) + 1;
			if (pos <= 3) {
				// Tier is 4 - pos, so 1st gets gold (3) and 3rd bronze (1); the prizes are
				// credited at once and kept in pending for the video extra, replacing any
				// uncollected entry of the same tournament.
				List<Object> prizes = prizes(4 - pos, id % 100, (int) t.get("pack"));
				for (Object x : prizes) g.reward((Map<?, ?>) x);
				pending.put(id, prizes);
				datos.put("recompensa", o("nombre", t.get("nombre"), "posicion", pos, "premio", prizes));
				int best = (int) t.get("trofeo");
				// trofeo keeps the best place ever reached; 0 means none yet.
				t.put("trofeo", best == 0 ? pos : Math.min(best, pos));
				Map<String, Object> next = tournaments.get(id + 1);
				// A podium unlocks the pack's next tournament; position 5 has none.
				if (id % 100 < 5 && next.get("estado").equals(1)) next.put("estado", 2);
			}
			// Each finished run starts the cooldown; trophy and pending prizes survive the
			// restart.
			restart(t, now() + COOLDOWN);
		}
		return g.with("datos", datos);
	}

	private static void restart(Map<String, Object> t, long cooldownEnd) {
		// dia returns to the first round: -6 in the knockout cup, 1 in leagues.
		t.putAll(o("estado", 2, "dia", knockout(t) ? FIRST_ROUND : 1, "fin_cooldown", cooldownEnd, "marcadores", list()));
	}

	private static boolean knockout(Map<String, Object> t) {
		return t.get("id").equals(KNOCKOUT);
	}

	/** The teams of a tournament (four, or sixteen in the knockout cup): the user's franchise and rivals chosen from its id. */
	private int[] teams(int id) {
		// Index 0 is the user's franchise; rivals come from stepping k by 7 from the id and taking
		// 1 + k % 30, skipping teams already present. As 7 and 30 share no factor, 30 steps visit
		// all thirty teams, so sixteen are always found. Id 101 gives 12, 19, 26 unless one is the
		// user's franchise.
		int[] t = new int[id == KNOCKOUT ? KNOCKOUT_TEAMS : 4];
		t[0] = g.franchise;
		for (int i = 1, k = id; i < t.length; k += 7) {
			int team = 1 + k % 30, j = 0;
			while (j < i && t[j] != team) j++;
			if (j == i) t[i++] = team;
		}
		return t;
	}

	/** The knockout cup's team indexes round by round, in bracket order: the winners of games 2n and 2n+1 meet in game n of the next round. */
	private static List<int[]> entrants(Map<String, Object> t) {
		// Round 0 holds every index in bracket order, 0 to 15.
		int[] e = new int[KNOCKOUT_TEAMS];
		for (int i = 0; i < e.length; i++) e[i] = i;
		// List.of(e) yields one element, the int[] itself, since a primitive array cannot fill
		// Object varargs.
		List<int[]> l = new ArrayList<>(List.of(e));
		for (Object x : (List<?>) t.get("marcadores")) {
			int[][] s = (int[][]) x;
			int[] next = new int[s.length];
			// The winner of game n, index 2n at home or 2n+1 away, takes slot n of the next round;
			// a tie sends the away team through. The list grows by one per played round.
			for (int n = 0; n < s.length; n++) next[n] = e[s[n][0] > s[n][1] ? 2 * n : 2 * n + 1];
			l.add(e = next);
		}
		return l;
	}

	/** A knockout round's scores: the user's game first, the other games' from the cup's id. */
	private static int[][] knockoutRound(int id, int round, int p1, int p2) {
		// Eight games in round 0, halving each round down to one in the final (8 >> 3).
		int[][] s = new int[KNOCKOUT_TEAMS / 2 >> round][];
		s[0] = new int[]{p1, p2};
		for (int n = 1; n < s.length; n++) {
			// From the cup id, game and round: id 301, game 1, round 0 gives 78 + 4228 % 25 = 81
			// against 78 + 6644 % 25 = 97, so the away team goes through; ties are broken as in
			// playRound.
			int a = 78 + (id + n) * (round + 2) * 7 % 25, b = 78 + (id + n) * (round + 2) * 11 % 25;
			s[n] = new int[]{a, a == b ? b + 1 : b};
		}
		return s;
	}

	/** The knockout cup's rounds as the client's bracket reads them: days -6 to -3, a game's teams once known, its score once played. */
	private Map<String, Object> bracket(Map<String, Object> t, int[] teams) {
		Map<String, Object> jornadas = o();
		List<int[]> entrants = entrants(t);
		List<?> scores = (List<?>) t.get("marcadores");
		// All four rounds are always sent; a round not yet reached carries no teams and no score.
		for (int r = 0; r <= FINAL - FIRST_ROUND; r++) {
			Map<String, Object> day = o();
			for (int n = 0; n < KNOCKOUT_TEAMS / 2 >> r; n++) {
				Map<String, Object> game = o();
				int[] s = r < scores.size() ? ((int[][]) scores.get(r))[n] : null;
				// Teams appear for every round whose entrants are known, up to one past the last
				// played.
				for (int side = 0; side < 2 && r < entrants.size(); side++) {
					int i = entrants.get(r)[2 * n + side];
					game.put(side == 0 ? "local" : "visitante", o("id", i == 0 ? USER_ID : 2000 + teams[i], "id_equipo", teams[i], "nombre", teamName(teams, i),
							"jugados", s == null ? 0 : 1, "ganados", s != null && s[side] > s[1 - side] ? 1 : 0, "puntos_p1", s == null ? 0 : s[side]));
				}
				day.put("p" + (n + 1), game);
			}
			// Keyed by the day as text, "-6" for the round of 16 up to "-3" for the final.
			jornadas.put(String.valueOf(FIRST_ROUND + r), day);
		}
		return jornadas;
	}

	private String teamName(int[] teams, int i) {
		return i == 0 ? g.nombre : manager(teams[i]);
	}

	/** Standings from the rounds played: index, played, won, lost, points for, points against, streak (last result's run, losses negative); best first. */
	private List<int[]> standings(Map<String, Object> t) {
		List<int[]> rows = new ArrayList<>();
		for (int i = 0; i < 4; i++) rows.add(new int[]{i, 0, 0, 0, 0, 0, 0});
		List<?> scores = (List<?>) t.get("marcadores");
		for (int d = 0; d < scores.size(); d++)
			for (int k = 0; k < 2; k++) {
				int[] s = ((int[][]) scores.get(d))[k], pair = ROUNDS[d][k];
				for (int side = 0; side < 2; side++) {
					int[] r = rows.get(pair[side]);
					boolean won = s[side] > s[1 - side];
					r[1]++; r[won ? 2 : 3]++; r[4] += s[side]; r[5] += s[1 - side];
					// The streak counts the current run: win, win, loss gives 1, 2, then -1.
					r[6] = won ? Math.max(r[6], 0) + 1 : Math.min(r[6], 0) - 1;
				}
			}
		// Most wins first, then best point difference; List.sort is stable, so teams still level
		// keep index order, the user ahead. In the tournament-final scenario the user goes 2-0
		// with +60 and ranks first.
		rows.sort((x, y) -> x[2] != y[2] ? y[2] - x[2] : (y[4] - y[5]) - (x[4] - x[5]));
		return rows;
	}

	private int position(Map<String, Object> t) {
		List<int[]> rows = standings(t);
		for (int i = 0; i < rows.size(); i++) if (rows.get(i)[0] == 0) return i + 1;
		return 4;
	}

	/** A tournament as the client reads it (data.tournaments.Torneo). */
	private Map<String, Object> torneo(Map<String, Object> t) {
		// k is the tournament's place in its pack (1 to 5) and lvl its pack; both scale the
		// prizes.
		int id = (int) t.get("id"), k = id % 100, lvl = (int) t.get("pack");
		int[] teams = teams(id);
		boolean ko = knockout(t);
		List<int[]> table = ko ? List.of() : standings(t);
		List<Object> clasificacion = list();
		for (int[] r : table)
			clasificacion.add(o("id", r[0] == 0 ? USER_ID : 2000 + teams[r[0]], "id_equipo", teams[r[0]], "nombre", teamName(teams, r[0]),
					"pg", r[2], "pj", r[1], "pp", r[3], "ptsf", r[4], "ptsc", r[5], "racha", r[6]));
		Map<String, Object> jornadas = ko ? bracket(t, teams) : o();
		List<?> scores = (List<?>) t.get("marcadores");
		for (int d = 0; !ko && d < ROUNDS.length; d++) {
			Map<String, Object> day = o();
			for (int n = 0; n < 2; n++) {
				Map<String, Object> game = o();
				for (int side = 0; side < 2; side++) {
					int i = ROUNDS[d][n][side];
					// standings makes a row for all four indexes, so get() always finds one;
					// jugados and ganados are the team's totals so far, not that day's.
					int[] row = table.stream().filter(r -> r[0] == i).findFirst().get();
					game.put(side == 0 ? "local" : "visitante", o("id", i == 0 ? USER_ID : 2000 + teams[i], "id_equipo", teams[i], "nombre", teamName(teams, i),
							"puntos", d < scores.size() ? ((int[][]) scores.get(d))[n][side] : 0, "jugados", row[1], "ganados", row[2]));
				}
				day.put("p" + (n + 1), game);
			}
			jornadas.put(String.valueOf(d + 1), day);
		}
		// Seconds of cooldown left, never below 0.
		long cooldown = Math.max(0, (long) t.get("fin_cooldown") - now());
		return o("id", id, "tipo", ko ? 1 : 0, "franquicia", g.franchise, "conferencia", 0, "trofeo", t.get("trofeo"),
				"tipo_txt", ko ? "Knockout of sixteen, " + (FINAL - FIRST_ROUND + 1) + " rounds" : "League of four, " + ROUNDS.length + " rounds",
				"jornada_actual", t.get("dia"), "total_jornadas", ko ? FINAL - FIRST_ROUND + 1 : ROUNDS.length, "torneo_cabecera", ko ? "Knockout cup" : "League cup", "torneo_nombre", t.get("nombre"),
				"torneo_nivel", String.valueOf(lvl), "estado", t.get("estado"), "cooldown", cooldown, "coste_cooldown", COOLDOWN_COINS,
				"recompensas", o("oro", prizes(3, k, lvl), "plata", prizes(2, k, lvl), "bronce", prizes(1, k, lvl)),
				"clasificacion", clasificacion, "jornadas", jornadas);
	}

	/** A podium prize: coins and cash by tier (3 = gold), and for gold a shooting booster. */
	private List<Object> prizes(int tier, int k, int lvl) {
		// Gold for tournament 102 of pack 1: 3 * (3 + 2) * 1 = 15 coins and 3 * 100,000 * 1 =
		// 300,000 cash, plus a booster.
		List<Object> l = list(o("tipo", 1, "cantidad", tier * (3 + k) * lvl), o("tipo", 2, "cantidad", tier * 100_000 * lvl));
		// The gold booster is the first of g.items' boosters; collectReward finds it again by its
		// id.
		if (tier == 3) l.add(o("tipo", 4, "datos", g.items.get("boosters").get(0)));
		return l;
	}

	/** The missions that unlock a locked pack (the client reads them as daily tasks). */
	private static List<Object> packTasks() {
		// Fixed missions sent for locked packs; no progress on them is tracked here.
		return list(o("daily_task_id", 50, "title", "Win 3 matches", "description", "Win three exhibition matches", "amount", 3, "progress", 0, "reward", 0,
						"reward_collected", false, "section", o("type", 5)),
				o("daily_task_id", 51, "title", "Improve a player", "description", "Level up one of your players", "amount", 1, "progress", 0, "reward", 0,
						"reward_collected", false, "section", o("type", 16)));
	}

	/**
	 * Works on a copy, leaving the stored pack unchanged, and adds its tournament ids and trophies
	 * as two comma lists in the same order, such as "101,102,103,104,105" and "1,0,0,0,0" after a
	 * first place in cup 101.
	 */
	private Map<String, Object> pack(Map<String, Object> pack) {
		StringBuilder ids = new StringBuilder(), won = new StringBuilder();
		for (Map<String, Object> t : tournaments.values())
			if (t.get("pack").equals(pack.get("id"))) {
				ids.append(ids.length() > 0 ? "," : "").append(t.get("id"));
				won.append(won.length() > 0 ? "," : "").append(t.get("trofeo"));
			}
		Map<String, Object> c = new LinkedHashMap<>(pack);
		c.putAll(o("torneos", ids.toString(), "trofeos", won.toString(), "tournament_tasks", o("current", pack.get("bloqueado").equals(0) ? list() : packTasks(), "completed", list())));
		return c;
	}

	private Map<String, Object> world(Map<String, Object> w) {
		List<Object> l = list();
		int trophies = 0;
		for (Object id : (List<?>) w.get("packs")) l.add(pack(Game.find(packs, (int) id)));
		for (Map<String, Object> t : tournaments.values())
			if (((List<?>) w.get("packs")).contains(t.get("pack")) && !t.get("trofeo").equals(0)) trophies++;
		Map<String, Object> c = new LinkedHashMap<>(w);
		c.putAll(o("progreso", 0, "trofeos_conseguidos", trophies, "ultimo_pack", 0, "packs", l));
		return c;
	}

	/** The special worlds, for the home events banner (Users.eventos.torneos). */
	List<Object> specialWorlds() {
		List<Object> l = list();
		// Only worlds flagged especial 1, which after reset is world index 0.
		for (Map<String, Object> w : worlds) if (w.get("especial").equals(1)) l.add(world(w));
		return l;
	}

	// ---------------------------------------------------------------- Road to the Ring

	private Map<String, Object> round(String id) {
		refreshRounds();
		// Statuses are refreshed first, so callers see the clock's current state; ids are matched
		// as strings, and null comes back when none matches.
		return rounds.stream().filter(r -> r.get("id").equals(id)).findFirst().orElse(null);
	}

	/** Rounds open at their start time; at their end a played round waits for its prize, an unplayed one is over. */
	private void refreshRounds() {
		long t = now();
		for (Map<String, Object> r : rounds) {
			int status = (int) r.get("status");
			// Statuses: 1 not yet open, 2 open, 3 signed up, 4 prize waiting, 5 over; sprintMatch
			// also sets 4 after the last game, before the end time.
			if (status == 1 && (long) r.get("inicio") <= t) r.put("status", 2);
			else if ((status == 2 || status == 3) && (long) r.get("fin") <= t) r.put("status", status == 3 ? 4 : 5);
		}
	}

	/** The rounds as the client reads them (data.sprints.Ronda). */
	List<Object> rondas() {
		refreshRounds();
		List<Object> l = list();
		for (Map<String, Object> r : rounds) {
			String id = (String) r.get("id");
			// Before sign-up a round has no points, position or rivals, so those default to 0 and
			// an empty list; the energy cost of 5 is what sprintMatch takes.
			Map<String, Object> c = o("id", id, "nombre", r.get("nombre"), "status", r.get("status"), "countdown", Math.max(0, (long) r.get("fin") - now()),
					"tiempo_comienzo", Math.max(0, (long) r.get("inicio") - now()), "coste_energia", 5, "partidos_totales", SPRINT_GAMES,
					"puntos", String.valueOf(r.getOrDefault("puntos", 0)), "posicion_ranking", String.valueOf(r.getOrDefault("posicion", 0)),
					"categoria", CATEGORIES[category((int) r.getOrDefault("posicion", 0))], "color", r.get("color"), "franchises_allowed", list(), "rivales", r.getOrDefault("rivales", list()), "premios", categories());
			for (String img : new String[]{"imagen", "imagen_fondo", "imagen_cabecera", "imagen_logo", "imagen_resumen", "imagen_premios"})
				c.put(img, "road_" + id + img.substring(6));
			l.add(c);
		}
		return l;
	}

	/** Prize categories by final position in the round's ranking. */
	private static List<Map<String, Object>> categories() {
		List<Map<String, Object>> l = new ArrayList<>(List.of(o("categoria", CATEGORIES[0], "posiciones", "1-10", "premios", list(o("tipo", 2, "cantidad", 500_000), o("tipo", 1, "cantidad", 20))),
				o("categoria", CATEGORIES[1], "posiciones", "11-50", "premios", list(o("tipo", 2, "cantidad", 250_000), o("tipo", 1, "cantidad", 10))),
				o("categoria", CATEGORIES[2], "posiciones", "51-100", "premios", list(o("tipo", 2, "cantidad", 100_000)))));
		// Categories 3 to 11 each cover a hundred places, 101-200 up to 901-1000, paying 5,000
		// less per step, from 85,000 down to 45,000.
		for (int i = 3; i < CATEGORIES.length; i++)
			l.add(o("categoria", CATEGORIES[i], "posiciones", (i * 100 - 199) + "-" + (i * 100 - 100), "premios", list(o("tipo", 2, "cantidad", 100_000 - i * 5_000))));
		return l;
	}

	/** The ranking categories, best first: the client names their art after them ("A+" -> ranks_ap). */
	private static final String[] CATEGORIES = {"A+", "A", "B+", "B", "C+", "C", "D+", "D", "E+", "E", "F+", "F"};

	private static int category(int position) {
		// Matches the ranges above: 101 and 200 both give (pos + 199) / 100 = 3 (B), 201 gives 4;
		// positions past 1000 stay at F.
		return position <= 10 ? 0 : position <= 50 ? 1 : position <= 100 ? 2 : Math.min(CATEGORIES.length - 1, (position + 199) / 100);
	}

	/** A round game: a win gives 30 points (+10 after a win), a loss 5; winning every game adds 50. The last game brings the summary. */
	private Map<String, Object> sprintMatch(String path, Map<String, String> p) {
		Map<String, Object> r = round(p.get("id_sprint"));
		// The round must be signed up (status 3) and the rival one of its own not yet played
		// (estado 0).
		Map<String, Object> rival = r == null || !r.get("status").equals(3) ? null : Game.find((List<Map<String, Object>>) r.get("rivales"), num(p.get("id_rival")));
		if (rival == null || !rival.get("estado").equals(0)) return g.error(path, 1);
		if (g.energy < 5) return g.error(path, 4);
		g.energy -= 5;
		Map<String, Object> game = g.playMatch((int) rival.get("id"), (int) rival.get("id_franquicia"));
		Map<?, ?> res = (Map<?, ?>) game.get("resumen");
		boolean won = (int) res.get("puntos1") > (int) res.get("puntos2");
		// streak is the wins in a row before this game; a win after a win counts one bonus and
		// earns 10 extra points.
		int streak = (int) r.get("seguidas"), points = (int) r.get("puntos"), bonus = (int) r.get("bonos") + (won && streak > 0 ? 1 : 0);
		rival.put("estado", won ? 1 : 3);
		r.putAll(o("seguidas", won ? streak + 1 : 0, "bonos", bonus));
		// A run W W L W W scores 30 + 40 + 5 + 30 + 40 = 145 with 2 bonuses; five wins make 30 + 4
		// * 40 + 50 = 240.
		points += won ? 30 + (streak > 0 ? 10 : 0) : 5;
		List<Map<String, Object>> rivals = (List<Map<String, Object>>) r.get("rivales");
		long wins = rivals.stream().filter(x -> x.get("estado").equals(1)).count();
		// The round ends when no rival is left at estado 0; lost games (3) count as played.
		boolean last = rivals.stream().noneMatch(x -> x.get("estado").equals(0));
		if (last && wins == SPRINT_GAMES) points += 50;
		// Every 5 points move the user one place up from 60, never above 1: 145 gives 31, 240
		// gives 12.
		r.putAll(o("puntos", points, "posicion", Math.max(1, 60 - points / 5)));
		Map<String, Object> sprint = o("resultado_status", won ? 1 : 3, "partido", o("datos", game));
		if (last) {
			// Status 4 lets getPrize pay out without waiting for the round's end time.
			r.put("status", 4);
			// The summary always starts from the sign-up values, position 60 (B+) and 0 points;
			// ptos_victoria counts only the 30 per win, with streak bonuses and the sweep listed
			// apart.
			sprint.put("resumen_sprint", o("categoria_anterior_ranking", CATEGORIES[category(60)], "categoria_ranking", CATEGORIES[category((int) r.get("posicion"))], "ptos_anterior", 0, "ptos_actual", points,
					"posicion_anterior_ranking", 60, "posicion_ranking", r.get("posicion"), "num_victoria", wins, "ptos_victoria", wins * 30,
					"num_victoria_seguidas", bonus, "ptos_victorias_seguidas", bonus * 10,
					"num_victoria_totales", wins == SPRINT_GAMES ? 1 : 0, "ptos_victorias_totales", wins == SPRINT_GAMES ? 50 : 0));
		}
		return g.with("Sprints", o("sprint", sprint));
	}

	// ---------------------------------------------------------------- ranking

	/** A ranking tab: the best ten, and the rows around the user (who stands at the given place). */
	private Map<String, Object> ranking(int place, String country) {
		List<Object> top = list(), around = list();
		// Rows run from 1 to at least 10 and two past the user's place; rivals and points come
		// from the position, 2400 less 90 a place.
		for (int pos = 1; pos <= Math.max(10, place + 2); pos++) {
			boolean me = pos == place;
			int team = 1 + pos * 7 % 30;
			Map<String, Object> row = o("position", pos, "id_usuario", me ? USER_ID : 2000 + team, "nombre", me ? g.nombre : manager(team), "puntos", 2400 - pos * 90,
					"id_franquicia", me ? g.franchise : team, "server", 1, "id_planet", g.planet, "pais", country, "vip_visibility", 0);
			if (pos <= 10) top.add(row);
			// around is the user's row with up to two above and below: place 12 gives 10 to 14,
			// place 2 gives 1 to 4.
			if (Math.abs(pos - place) <= 2) around.add(row);
		}
		// posicion_anterior is always three places below the current one.
		return o("posicion", place, "posicion_anterior", place + 3, "top", top, "usuario", around);
	}
}
