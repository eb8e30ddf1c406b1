/*
 * Robolectric tests that play the game's home area as a player would. Each test starts from a
 * fresh process state on a named server scenario, through Home.start or Home.startFrom, then taps
 * views, waits for fragments or texts and asserts on what shows. Most steps follow the same
 * rhythm: Home.tap, then Home.shown or Home.see to wait, then text asserts and App.readable. The
 * server side is checked through GameServer.request, which the tests read for null or by parameter
 * name. GameServer.status makes an endpoint refuse, so each failure path can be followed.
 * playCupFinal and prizeAmounts are shared steps for the tournament tests.
 */
package com.fennenex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.core.MainActivity;
import com.fennenex.core.Periodico;
import com.fennenex.core.Retos;
import com.fennenex.core.RetosHistorico;
import com.fennenex.core.dailybonus.DailyBonusFragment;
import com.fennenex.core.planetinfo.PlanetInfo;
import com.fennenex.core.ranking.main.RankingFragment;
import com.fennenex.core.regularleague.RegularLeagueHome;
import com.fennenex.core.regularleague.RegularLeagueStandings;
import com.fennenex.core.roadtoring.RoadToRingFragment;
import com.fennenex.core.tournaments.TorneoEntrada;
import com.fennenex.core.tournaments.TorneoInside;
import com.fennenex.core.tournaments.Torneos;
import com.fennenex.core.tournaments.TorneosMapa;
import com.fennenex.core.tournaments.tournamentrewards.TournamentRewardsFragment;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Home jobs (JOBS.md C1-C20): reached from the launcher and the home screen's own buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * The value-update scenario opens the team-value layer over home first. The test works through
	 * that layer: it reads the rows, skips, and accepts. Only after that does it check the
	 * dashboard's round, league card and notification bar.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c01_homeDashboard() {
		MainActivity m = Home.start("value-update");
		// the starters' point changes since their last real games come first, one row each, the first opened on its games
		App.until(() -> Home.layers(m).findViewById(R.id.item_update_value_tv_diff_ptos) != null, 10);
		View row = Home.layers(m).findViewById(R.id.update_value_ll_players);
		// Waits for three rows, one per starter. The 3 s idle lets the first row open on its games
		// before its details are checked as shown.
		App.until(() -> ((ViewGroup) row).getChildCount() == 3, 10);
		App.idle(3000);
		View first = ((ViewGroup) row).getChildAt(0);
		// +4.00 here and -2.00 in the next row, together with the third row's +3, make up the +5
		// checked after accepting.
		assertEquals("+4.00", ((TextView) first.findViewById(R.id.item_update_value_tv_diff_ptos)).getText().toString());
		assertTrue(App.texts(first), App.texts(first).contains("Win") && first.findViewById(R.id.item_update_value_ll_details).isShown());
		assertEquals("-2.00", ((TextView) ((ViewGroup) row).getChildAt(1).findViewById(R.id.item_update_value_tv_diff_ptos)).getText().toString());
		// the third starter's offseason games read in the same columns: his first game's steals (none) under Steals
		assertEquals("0.0", ((TextView) ((ViewGroup) row).getChildAt(2).findViewById(R.id.item_update_value_inc_line1).findViewById(R.id.item_update_value_line_tv_stat4)).getText().toString());
		// Skipping leads to the team-value summary, whose difference is read once it shows.
		Home.tap(Home.layers(m).findViewById(R.id.update_value_tv_skip));
		TextView diff = Home.layers(m).findViewById(R.id.update_value_tv_team_value_diff);
		App.until(diff::isShown, 10);
		App.readable(diff);
		App.readable(Home.layers(m).findViewById(R.id.update_value_tv_team_value));
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.update_value_tv_aceptar));
		// 4 - 2 + 3 = 5.
		assertEquals("the team value changes by the starters' +4 -2 +3", "+5", diff.getText().toString());
		// Home.see waits up to 15 s for the text and returns every text on screen, so the contains
		// checks below run on one snapshot.
		String home = Home.see(m, "Round 3");
		assertTrue(home, home.contains("Coach Rivera"));
		assertTrue(home, home.contains("Rookie road"));
		assertTrue(home, home.contains("Notifications"));
		// the league card's game (the last one played): its teams at their places in the standings before it, the home side 7th, the user 2nd
		assertEquals("7º", ((TextView) m.findViewById(R.id.regular_league_info_live_tv_position_left)).getText().toString());
		assertEquals("2º", ((TextView) m.findViewById(R.id.regular_league_info_live_tv_position_right)).getText().toString());
		// the notification bar opened: each item's words read on its colours
		Home.tap(m.findViewById(R.id.notifications_cl_root));
		App.idle(400);
		ViewGroup bar = m.findViewById(R.id.notifications_nrv_list);
		assertTrue(App.texts(bar), App.texts(bar).contains("MESSAGES") && App.texts(bar).contains("2 UNREAD"));
		// Only non-empty fields are checked for contrast.
		for (int i = 0; i < bar.getChildCount(); i++)
			for (int id : new int[] {R.id.item_notification_tv_titulo, R.id.item_notification_tv_desc}) {
				TextView t = bar.getChildAt(i).findViewById(id);
				if (t.length() > 0) App.readable(t);
			}
	}

	/**
	 * From home's ranking button to the ranking screen, then the prize table layer and the points
	 * info layer, with contrast checks along the way.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c08_ranking() {
		MainActivity m = Home.start("returning");
		// The tap goes to the background image inside the button's include rather than to the
		// include's root.
		Home.tap(m.findViewById(R.id.home_ranking_button).findViewById(R.id.ranking_button_iv_background));
		assertNotNull(Home.shown(m, RankingFragment.class));
		String s = Home.see(m, "Elias Moreno");
		assertTrue(s, s.contains("Elias Moreno") && s.contains("Planet"));
		App.readable(m.findViewById(R.id.ranking_rewards_button_tv_title));
		App.readable(m.findViewById(R.id.item_ranking_tv_table_title_single));
		// The lookup is scoped to the ranking fragment's view, so a view with the same id
		// elsewhere on screen cannot be the one checked.
		App.readable(Home.shown(m, RankingFragment.class).getView().findViewById(R.id.cabecera_02_tv_energy));
		Home.tap(m.findViewById(R.id.ranking_rewards_button_iv_background));
		// the prize table: the first place, places 2-10 (with a booster) and the best 10%, one row each
		ViewGroup prizes = Home.layers(m).findViewById(R.id.ranking_rewards_recyclerview);
		App.until(() -> prizes.getChildCount() == 3, 10);
		String p = App.texts(prizes);
		// The row count is checked again inside the assertion, together with the booster, its x3
		// and the 10% band, so one failure message shows the texts for all of them.
		assertTrue(p, prizes.getChildCount() == 3 && p.contains("Shooting booster") && p.contains("x3") && p.contains("10%"));
		App.readable(prizes.findViewById(R.id.item_ranking_reward_basic_tv_title));
		Home.tap(Home.layers(m).findViewById(R.id.ranking_rewards_iv_close));
		// Tapping the points column header opens the points info layer.
		Home.tap(m.findViewById(R.id.ranking_fragment_ll_table_points));
		String info = Home.see(m, "Exhibition matches");
		App.readable(Home.layers(m).findViewById(R.id.item_ranking_points_info_tv_title));
		assertTrue("the points info names each way to score", info.contains("Exhibition matches") && info.contains("A league match you lose takes points away."));
	}

	/**
	 * Play-offs from the league card: the final on the league home, then the bracket and the
	 * regular table. After that come the score calendar and the prizes, and a played match whose
	 * box score must add up. Last, the same day is seen again in the calendar with the recorded
	 * score.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c09_regularLeague() {
		// the league in its play-offs: the final's first game played, the semi-finals over
		MainActivity m = Home.start("play-off");
		// Waiting for the home card's round text makes sure the scenario has loaded before the
		// card is tapped.
		Home.see(m, "Round 20");
		App.readable(m.findViewById(R.id.regular_league_info_playoff_tv_title));
		App.readable(m.findViewById(R.id.regular_league_info_playoff_tv_power_text_left));
		Home.tap(m.findViewById(R.id.regular_league_info_playoff_v_background));
		assertNotNull(Home.shown(m, RegularLeagueHome.class));
		String s = Home.see(m, "FINAL");
		assertTrue("the final's teams at their places in the standings: " + s, s.contains("COACH RIVERA") && s.contains("1º") && s.contains("2º"));
		App.readable(m.findViewById(R.id.regular_league_main_playing_tv_standings));
		App.readable(m.findViewById(R.id.regular_league_main_playing_tv_score));
		Home.tap(m.findViewById(R.id.regular_league_main_playing_tv_standings));
		assertNotNull(Home.shown(m, RegularLeagueStandings.class));
		// the standings open on the bracket: the four semi-finalists (1-4, 2-3, each won 2-1) and the two finalists with their wins
		ViewGroup bracket = m.findViewById(R.id.regular_league_standings_frame_rank);
		// Waits for the final's second frame, so the bracket is built before its frames are read.
		App.until(() -> bracket.findViewById(R.id.inc_regular_league_standing_playoff_final_frame2) != null, 10);
		String semis = App.texts(bracket.findViewById(R.id.inc_regular_league_standing_playoff_frame_pos4));
		// App.tree of the bracket serves as the failure message; the first semi-final frame holds
		// the user's team.
		assertTrue(App.tree(bracket), App.texts(bracket.findViewById(R.id.inc_regular_league_standing_playoff_frame_pos1)).contains("Coach Rivera") && semis.contains("1"));
		View finalist = bracket.findViewById(R.id.inc_regular_league_standing_playoff_final_frame2);
		// A height above 0 shows the finalist was laid out, not only made visible.
		assertTrue(App.tree(finalist), finalist.isShown() && finalist.getHeight() > 0 && App.texts(finalist).contains("0"));
		// The first finalist has 1 win and the second 0, after the final's first game.
		assertEquals("1", ((TextView) bracket.findViewById(R.id.inc_regular_league_standing_playoff_final_frame1).findViewById(R.id.item_regular_league_standings_playoff_general_tv_wins)).getText().toString());
		for (int frame : new int[] {R.id.inc_regular_league_standing_playoff_frame_pos1, R.id.inc_regular_league_standing_playoff_frame_pos4,
				R.id.inc_regular_league_standing_playoff_final_frame1, R.id.inc_regular_league_standing_playoff_final_frame2}) // the teams still in (the code dims the others)
			App.readable(bracket.findViewById(frame).findViewById(R.id.item_regular_league_standings_playoff_general_tv_wins));
		// Switches the standings from the bracket to the regular-season table, where W15 is a
		// streak.
		Home.tapWhenShown(m.findViewById(R.id.regular_league_standings_tv_regular));
		String t = Home.see(m, "W15");
		assertTrue(t, t.contains("COACH RIVERA") && t.contains("W15"));
		App.readable(m.findViewById(R.id.regular_league_standings_tv_playoff));
		App.readable(m.findViewById(R.id.item_regular_league_standings_regular_tv_nombre));
		App.readable(m.findViewById(R.id.item_regular_league_standings_regular_tv_streak));
		App.readable(m.findViewById(R.id.item_regular_league_standings_regular_tv_pos));
		// Pops the standings back to the league home; the idle lets the transaction and its view
		// settle before the next lookup.
		m.getSupportFragmentManager().popBackStackImmediate();
		App.idle(500);
		Home.tap(Home.shown(m, RegularLeagueHome.class).getView().findViewById(R.id.regular_league_main_playing_tv_score));
		View score = Home.shown(m, com.fennenex.core.regularleague.RegularLeagueScore.class).getView();
		ViewGroup days = score.findViewById(R.id.regular_league_score_hlv_calendario);
		TextView title = score.findViewById(R.id.regular_league_score_tv_title);
		// fifteen regular days, then three semi-final and three final days
		assertEquals(21, days.getChildCount());
		// Indices 0 to 14 are the regular days, so 15 is the first semi-final day.
		Home.tap(days.getChildAt(15));
		assertEquals("SEMI-FINAL", title.getText().toString());
		// The result lists the home side first, so a home win reads 110-96 and the away win below
		// reads 95-100.
		assertEquals("the user's first semi-final, won at home", "110-96", ((TextView) score.findViewById(R.id.inc_item_regular_league_match_result_tv_result)).getText().toString());
		Home.tap(days.getChildAt(0));
		assertEquals("Day 01", title.getText().toString());
		assertEquals("the user's first game, won away", "95-100", ((TextView) score.findViewById(R.id.inc_item_regular_league_match_result_tv_result)).getText().toString());
		App.readable(score.findViewById(R.id.inc_item_regular_league_match_result_tv_result));
		App.readable(score.findViewById(R.id.regular_league_score_tv_time));
		App.readable(days.getChildAt(0).findViewById(R.id.item_regular_league_score_calendar_tv_date));
		m.getSupportFragmentManager().popBackStackImmediate();
		App.idle(500);
		Home.tap(Home.shown(m, RegularLeagueHome.class).getView().findViewById(R.id.regular_league_main_playing_tv_rewards));
		View prizes = Home.shown(m, com.fennenex.core.regularleague.RegularLeaguePrizes.class).getView();
		Home.see(m, "250K");
		assertEquals("the champion's coins", "50", ((TextView) prizes.findViewById(R.id.item_regular_league_prizes_coins_cash_tv_num)).getText().toString());
		TextView[] to = {prizes.findViewById(R.id.item_regular_league_prizes_league_tv_num), prizes.findViewById(R.id.item_regular_league_prizes_league_tv_texto)};
		// The division number and its word are joined with a space before comparing.
		assertEquals("the champion of division 2 moves up to", "Division 1", to[0].getText() + " " + to[1].getText());
		App.readable(prizes.findViewById(R.id.item_regular_league_prizes_tv_desc));
		m.getSupportFragmentManager().popBackStackImmediate();
		App.idle(500);
		View home = Home.shown(m, RegularLeagueHome.class).getView();
		// Plays the last match from the league home. The intro's continue leads to the film, whose
		// skip leads to the result, which gets 25 s to appear.
		Home.tap(home.findViewById(R.id.inc_item_regular_league_match_played_tv_play));
		assertNotNull("the last match plays", Home.shown(m, com.fennenex.core.game.game.Game.class));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameIntro.class).getView().findViewById(R.id.retos_empezar_tv_continuar));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameFilm.class).getView().findViewById(R.id.retos_partido_tv_skip));
		View result = Home.shown(m, com.fennenex.core.game.GameResult.class, 25).getView();
		Home.tapWhenShown(result.findViewById(R.id.retos_resultado_tv_show_box_score)); // the box score, with the points by quarter
		// Row 0 holds the first side's cells and row 1 the second side's: four quarters, then the
		// total.
		int[][] cells = {{R.id.retos_resultado_tv_1st_eq1, R.id.retos_resultado_tv_2nd_eq1, R.id.retos_resultado_tv_3rd_eq1, R.id.retos_resultado_tv_4th_eq1, R.id.retos_resultado_tv_tot_eq1},
				{R.id.retos_resultado_tv_1st_eq2, R.id.retos_resultado_tv_2nd_eq2, R.id.retos_resultado_tv_3rd_eq2, R.id.retos_resultado_tv_4th_eq2, R.id.retos_resultado_tv_tot_eq2}};
		int[] total = new int[2];
		for (int side = 0; side < 2; side++) { // each side's quarters add up to its score
			// For example, quarters of 25, 30, 22 and 28 add up to 105, which must be the total
			// cell's text.
			for (int q = 0; q < 4; q++) total[side] += Integer.parseInt(((TextView) result.findViewById(cells[side][q])).getText().toString());
			assertEquals(((TextView) result.findViewById(cells[side][4])).getText().toString(), String.valueOf(total[side]));
		}
		m.getSupportFragmentManager().popBackStackImmediate();
		App.idle(500);
		Home.tap(Home.shown(m, RegularLeagueHome.class).getView().findViewById(R.id.regular_league_main_playing_tv_score));
		View seen = Home.shown(m, com.fennenex.core.regularleague.RegularLeagueScore.class).getView();
		// 15 regular days plus 3 semi-final days put the final's first game at index 18.
		Home.tap(((ViewGroup) seen.findViewById(R.id.regular_league_score_hlv_calendario)).getChildAt(18)); // the final's first game, now seen: its score shows
		// The calendar's score must be the two box-score totals, first side then second.
		assertEquals("the replay is the recorded game", ((TextView) seen.findViewById(R.id.inc_item_regular_league_match_result_tv_result)).getText().toString(), total[0] + "-" + total[1]);
	}

	/**
	 * From home to the matches screen: the history link and the rival picker are checked first.
	 * Then a reload must ask the server again and replace the list, and the first rival's play
	 * button opens the game intro.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c10_playExhibitionMatch() {
		MainActivity m = Home.start("returning");
		Home.tap(m.findViewById(R.id.home_iv_matches));
		Retos f = Home.shown(m, Retos.class);
		assertNotNull(f);
		App.readable(f.getView().findViewById(R.id.cabecera_02_tv_historico_retos)); // "HIS.", the history's header link
		Home.tap(Home.touchable(m, R.id.retos_cabecera_ll_shield_eq2)); // the rival team picker
		App.readable(((ViewGroup) Home.layers(m).findViewById(R.id.inc_select_team_gv)).getChildAt(1).findViewById(R.id.item_sel_franquicia_tv_equipo));
		Home.tap(Home.layers(m).findViewById(R.id.inc_select_team__iv_cerrar));
		// Closing removes the picker from the hierarchy, so findViewById finds nothing.
		assertNull("the picker closes", m.findViewById(R.id.inc_select_team_gv));
		View reload = f.getView().findViewById(R.id.retos_cabecera_iv_reload);
		App.readable(App.word(reload)); // "Reload"
		ListView list = f.getView().findViewById(R.id.retos_lv);
		// Position 1 counts the list's header views, as Home.row does; the item is compared by
		// reference after the reload.
		Object first = list.getAdapter().getItem(1);
		// The last recorded request is kept and compared by reference, so a new request counts
		// even when its parameters are the same.
		java.util.Map<String, String> asked = GameServer.request("Matches/getData");
		App.tap(reload);
		assertTrue("the rivals are asked for again", App.until(() -> GameServer.request("Matches/getData") != asked, 10));
		assertTrue("the list holds the reloaded rivals", App.until(() -> list.getAdapter().getItem(1) != first, 10));
		// Home.row scrolls the list to the position and returns the laid-out row.
		View rival = Home.row(f.getView().findViewById(R.id.retos_lv), 1);
		String rivals = App.texts(rival);
		App.readable(rival.findViewById(R.id.item_rival_tv_playeronfire_name));
		Home.tap(rival.findViewById(R.id.item_rival_ll_play));
		assertNotNull(rivals, Home.shown(m, com.fennenex.core.game.GameIntro.class));
	}

	/**
	 * A cup under way: from the tournaments tab, through the common world's first pack and its map
	 * trophy, to the cup's entry. There its standings are checked row by row against the cup's own
	 * game data, and then its reward table.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c15_tournaments() {
		// a cup under way: its standings button is enabled only once the cup has started
		MainActivity m = Home.start("tournament-final");
		Home.tap(m.findViewById(R.id.home_iv_tournaments));
		assertNotNull(Home.shown(m, Torneos.class));
		// The world selector appears after the fragment itself, so the test waits for it before
		// tapping.
		App.until(() -> m.findViewById(R.id.inc_torneos_selector_mundos_iv_comunes) != null, 10);
		Home.tap(m.findViewById(R.id.inc_torneos_selector_mundos_iv_comunes));
		App.idle(1500);
		String s = App.texts(m.getWindow().getDecorView());
		assertTrue(App.tree(m.getWindow().getDecorView()), s.contains("ROOKIE CUPS"));
		// Home.touchable picks the first touchable pack image, that is, the first pack shown.
		Home.tap(Home.touchable(m, R.id.item_torneos_pack_iv_packimg));
		View map = Home.shown(m, TorneosMapa.class).getView();
		Home.tapWhenShown(map.findViewById(R.id.trophy));
		View entry = Home.shown(m, TorneoEntrada.class).getView();
		Home.tapWhenShown(entry.findViewById(R.id.torneo_entrada_tv_clasificacion));
		App.until(() -> m.findViewById(R.id.item_torneo_clasificacion_tv_nombre) != null, 10);
		View second = Home.row(m.findViewById(R.id.inc_torneo_clasificacion_lv), 1);
		App.readable(second.findViewById(R.id.item_torneo_clasificacion_tv_nombre));
		App.readable(second.findViewById(R.id.item_torneo_clasificacion_tv_pf));
		App.readable(second.findViewById(R.id.item_torneo_clasificacion_tv_pc));
		App.readable(second.findViewById(R.id.item_torneo_clasificacion_tv_strake));
		ListView table = m.findViewById(R.id.inc_torneo_clasificacion_lv);
		App.readable(table.getChildAt(table.getChildCount() - 1).findViewById(R.id.item_torneo_clasificacion_tv_strake));
		// Reads the entry fragment's torneo field by reflection, so the expected standings come
		// from the same data the screen shows.
		com.fennenex.data.tournaments.Torneo cup = org.robolectric.util.ReflectionHelpers.getField(Home.shown(m, TorneoEntrada.class), "torneo");
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			TextView name = row.findViewById(R.id.item_torneo_clasificacion_tv_nombre);
			// An ellipsis count of 0 on the last line means the name is not cut short.
			assertEquals(name.getText() + " shows whole", 0, name.getLayout().getEllipsisCount(name.getLineCount() - 1));
			// points for, against and the streak as the games played (the rounds before the current one) give them
			int pf = 0, pa = 0, run = 0;
			// Only rounds before the current one count, since the current round's games are not
			// yet played.
			for (int d = 1; d < cup.getCurrentDay(); d++)
				for (com.fennenex.data.tournaments.TorneoJornadaGame g : cup.getDay(d).getGames())
					for (com.fennenex.data.tournaments.TorneoJornadaGame.TorneoJornadaTeamInfo[] t : new com.fennenex.data.tournaments.TorneoJornadaGame.TorneoJornadaTeamInfo[][]{{g.getLocal(), g.getVisitor()}, {g.getVisitor(), g.getLocal()}})
						if (t[0].getName().equalsIgnoreCase(name.getText().toString())) {
							// A win after losses restarts at 1 and a loss after wins restarts at
							// -1: from -2, a win gives 1; from 2, a win gives 3; from 3, a loss
							// gives -1.
							pf += t[0].getPoints(); pa += t[1].getPoints(); run = t[0].getPoints() > t[1].getPoints() ? Math.max(run, 0) + 1 : Math.min(run, 0) - 1;
						}
			// For example, "312 298 W2" expected against the three cells joined in the same way.
			assertEquals(name.getText() + ": points for, against, streak", pf + " " + pa + " " + (run > 0 ? "W" + run : "L" + -run),
					((TextView) row.findViewById(R.id.item_torneo_clasificacion_tv_pf)).getText() + " " + ((TextView) row.findViewById(R.id.item_torneo_clasificacion_tv_pc)).getText()
							+ " " + ((TextView) row.findViewById(R.id.item_torneo_clasificacion_tv_strake)).getText());
		}
		assertTrue(App.texts(Home.layers(m)), App.texts(Home.layers(m)).contains("COACH RIVERA"));
		Home.tap(m.findViewById(R.id.inc_torneo_clasificacion_iv_cerrar));
		assertNull("the standings close", m.findViewById(R.id.inc_torneo_clasificacion_lv));
		App.readable(entry.findViewById(R.id.inc_torneos_pack_tv_nombre_equipo));
		Home.tapWhenShown(entry.findViewById(R.id.torneo_entrada_tv_recompensa));
		App.until(() -> Home.layers(m).findViewById(R.id.item_torneo_recompensa_tv_descripcion) != null, 10);
		String prizes = App.texts(Home.layers(m));
		assertTrue("the cup's reward table: " + prizes, prizes.contains("SHOOTING BOOSTER"));
		// prizeAmounts reads each amount with the word beside it, checking contrast on all four.
		assertEquals("the gold prize's amounts say what they are", "12 Coins, 300,000 Cash", prizeAmounts(Home.layers(m)));
	}

	/** A knockout cup at its quarter-finals: its standings are the bracket, the user's round of 16 won; the arrows turn the round.
	 *  Then the round is played: its scores, then the semi-finals' pairings with the big VS over each score box. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c15_knockoutCup() {
		MainActivity m = Home.start("knockout-cup");
		Home.tap(m.findViewById(R.id.home_iv_tournaments));
		// Knockout cups are in the special world, not the common one.
		App.until(() -> m.findViewById(R.id.inc_torneos_selector_mundos_iv_especiales) != null, 10);
		Home.tap(m.findViewById(R.id.inc_torneos_selector_mundos_iv_especiales));
		App.idle(1500);
		Home.tap(Home.touchable(m, R.id.item_torneos_pack_iv_packimg));
		Home.tapWhenShown(Home.shown(m, TorneosMapa.class).getView().findViewById(R.id.trophy));
		Home.tapWhenShown(Home.shown(m, TorneoEntrada.class).getView().findViewById(R.id.torneo_entrada_tv_clasificacion));
		TextView round = Home.layers(m).findViewById(R.id.inc_torneos_ranking_eliminatorias_tv_nombre);
		// The bracket opens on the round the user has already won.
		App.until(() -> "Round of 16".equals(round.getText().toString()), 10);
		TextView mine = Home.layers(m).findViewById(R.id.item_torneos_clasif_eliminatoria_single_tv_nombre_1);
		assertEquals("the user's won game opens the bracket", "COACH RIVERA", mine.getText().toString());
		// The stripe is looked up inside the row that holds the user's name.
		assertTrue("the user's stripe shows", App.tappable((View) mine.getParent()).findViewById(R.id.item_torneos_clasif_eliminatoria_single_iv_franja1).isShown());
		// on the right, a round of 16 pairing's wins show in its last column, where its first game stood
		ViewGroup bracket = Home.layers(m).findViewById(R.id.inc_torneos_ranking_eliminatorias_view);
		// The bracket's last child is the rightmost column; its first pairing holds the results
		// row.
		ViewGroup wins = ((ViewGroup) bracket.getChildAt(bracket.getChildCount() - 1)).getChildAt(0).findViewById(R.id.item_torneos_clasif_eliminatorias_single_ll_resultados);
		// View.VISIBLE is 0 and View.GONE is 8, so "0 8" means the last column shows and the
		// second is gone, checked in one assertion.
		assertEquals("only the last column shows", View.VISIBLE + " " + View.GONE, wins.getChildAt(wins.getChildCount() - 1).getVisibility() + " " + wins.getChildAt(1).getVisibility());
		// Robolectric draws no frames: the test draws the screen, so the bracket's smooth scroll to the round runs as on a phone
		View screen = m.getWindow().getDecorView();
		// Each until poll draws the screen into this bitmap-backed canvas, and each draw advances
		// the bracket's smooth scroll by a frame.
		android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
		App.readable(App.word(Home.layers(m).findViewById(R.id.inc_torneos_ranking_eliminatorias_iv_posterior))); // Next
		Home.tap(Home.layers(m).findViewById(R.id.inc_torneos_ranking_eliminatorias_iv_posterior));
		App.until(() -> { screen.draw(frame); return "Quarter-finals".equals(round.getText().toString()); }, 5);
		assertEquals("Quarter-finals", round.getText().toString());
		Home.tap(Home.layers(m).findViewById(R.id.inc_torneos_ranking_eliminatorias_iv_anterior));
		App.until(() -> { screen.draw(frame); return "Round of 16".equals(round.getText().toString()); }, 5);
		assertEquals("Round of 16", round.getText().toString());
		Home.tap(Home.layers(m).findViewById(R.id.inc_torneo_clasificacion_iv_cerrar));
		// Closing removes the bracket's scroll view from the hierarchy.
		assertNull("the bracket closes", m.findViewById(R.id.inc_torneos_ranking_eliminatoria_tdse));
		// the round played: the other quarter-finals' scores, each on one line in its box
		Home.tapWhenShown(Home.shown(m, TorneoEntrada.class).getView().findViewById(R.id.torneo_entrada_tv_continuar));
		View inside = Home.shown(m, TorneoInside.class).getView();
		ListView games = inside.findViewById(R.id.torneos_inside_lv);
		Home.tap(inside.findViewById(R.id.torneos_inside_ll_jugar_jornada));
		// The round played leaves three rows, the other quarter-finals.
		App.until(() -> games.getChildCount() == 3, 10);
		for (int i = 0; i < games.getChildCount(); i++) {
			TextView score = games.getChildAt(i).findViewById(R.id.item_partido_result_tv_result);
			App.readable(score);
			assertEquals(score.getText() + " on one line", 1, score.getLineCount());
		}
		// then the user's game; after it the semi-finals, unplayed: each one's big VS covers its score box (its reused row held a quarter-final's score)
		Home.tap(inside.findViewById(R.id.torneos_inside_tv_jugar_partido));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameIntro.class).getView().findViewById(R.id.retos_empezar_tv_continuar));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameFilm.class).getView().findViewById(R.id.retos_partido_tv_skip));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameResult.class, 25).getView().findViewById(R.id.retos_resultado_tv_continuar));
		// After the user's game, the standings layer's continue returns to the cup, now on its
		// semi-finals.
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.inc_torneo_clasificacion_tv_continuar));
		View semis = Home.shown(m, TorneoInside.class).getView();
		ListView pairs = semis.findViewById(R.id.torneos_inside_lv);
		// Two semi-finals, each unplayed.
		App.until(() -> pairs.getChildCount() == 2, 10);
		assertTrue(((TextView) semis.findViewById(R.id.torneos_inside_tv_jornadanombre)).getText().toString().startsWith("Semi-final"));
		// App.screenshot captures the semi-finals view, and each row's score box is then sampled
		// from it.
		android.graphics.Bitmap shot = App.screenshot(semis, null);
		for (int i = 0; i < pairs.getChildCount(); i++) {
			android.graphics.Rect box = new android.graphics.Rect();
			App.tappable(pairs.getChildAt(i).findViewById(R.id.item_partido_rl_bg)).getGlobalVisibleRect(box);
			java.util.Set<Integer> shown = new java.util.HashSet<>();
			// Collects every pixel colour inside the box's visible rect; a single distinct colour
			// means no leftover score shows through the VS.
			for (int y = box.top; y < box.bottom; y++) for (int x = box.left; x < box.right; x++) shown.add(shot.getPixel(x, y));
			assertEquals(App.texts(pairs.getChildAt(i)) + ": the score box shows the VS alone", 1, shown.size());
		}
	}

	/**
	 * The road-to-ring event from home's slider banner: its prize categories, then a refused game
	 * that leaves the rivals playable. After that comes the round's last game with its summary and
	 * star, and the prize collected after one refused attempt.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c18_roadToRing() {
		MainActivity m = Home.start("road-last-game");
		Home.see(m, "Rookie road");
		View banner = m.findViewById(R.id.home_sb_summer_season);
		Home.tap(banner.findViewById(R.id.item_slider_banner_cl_root));
		RoadToRingFragment f = Home.shown(m, RoadToRingFragment.class);
		App.readable(f.getView().findViewById(R.id.road_ring_tv_planet));
		assertNotNull(f);
		String s = App.texts(f.getView());
		assertTrue(s, s.contains("Challenge") && s.contains("Your position"));
		// Prizes: the round's categories, the player's own shown first; a category's icon shows its prize
		App.readable((TextView) Home.touchable(m, R.id.item_road_ring_round_tv_recompensa)); // on the round's colour
		Home.tap(Home.touchable(m, R.id.item_road_ring_round_tv_recompensa));
		View prizes = f.getView().findViewById(R.id.road_ring_vacio_reward);
		TextView rank = prizes.findViewById(R.id.road_ring_reward_tv_rank_big);
		// The prizes open on the 1-10 category with 500,000; tapping the second category's icon
		// switches to 11-50 with 250,000.
		assertEquals("1-10", rank.getText().toString());
		assertTrue(App.texts(prizes), App.texts(prizes).contains("500,000"));
		Home.tap(prizes.findViewById(R.id.road_ring_reward_ll_premio_2).findViewById(R.id.sprint_rewards_rank_layout_iv_rankicon));
		assertEquals("11-50", rank.getText().toString());
		assertTrue(App.texts(prizes), App.texts(prizes).contains("250,000"));
		// a refused round game leaves the round's rivals playable
		m.onBackPressed();
		App.idle(1000);
		Home.tap(m.findViewById(R.id.home_sb_summer_season).findViewById(R.id.item_slider_banner_cl_root));
		Home.tap(Home.touchable(m, R.id.item_road_ring_round_tv_jugar));
		View rivals = Home.shown(m, com.fennenex.core.roadtoring.RoadToRingRivalsFragment.class).getView();
		View play = Home.row(rivals.findViewById(R.id.inc_road_ring_rivales_lv), 0).findViewById(R.id.item_road_ring_rival_iv_play);
		// Status 4 makes the play call come back with the energy message the next step waits for;
		// the second tap on the same button then plays the game.
		GameServer.status("Sprints/playMatch", 4);
		Home.tap(play);
		Home.see(m, "You need more energy to play");
		Home.tap(Home.layers(m).findViewById(R.id.inc_alerta_tv_aceptar));
		Home.tap(play);
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameIntro.class).getView().findViewById(R.id.retos_empezar_tv_continuar));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameFilm.class).getView().findViewById(R.id.retos_partido_tv_skip));
		View result = Home.shown(m, com.fennenex.core.game.GameResult.class, 25).getView();
		// the game finished the daily task "Play 2 matches": its reward (150,000) is collected first, as its layer covers the result
		App.until(() -> Home.layers(m).findViewById(R.id.inc_dailytask_completada_tv_aceptar) != null, 10);
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.inc_dailytask_completada_tv_aceptar));
		// Waits until every layer is closed, so the result's continue is not covered.
		App.until(() -> Home.layers(m).getChildCount() == 0, 10);
		Home.tapWhenShown(result.findViewById(R.id.retos_resultado_tv_continuar));
		View summary = Home.shown(m, com.fennenex.core.roadtoring.RoadToRingBriefFragment.class).getView();
		assertTrue("the round's last game brings its summary: " + App.texts(summary), App.texts(summary).contains("Rookie road"));
		// the rank rose (B+ to A): the big star turns until the summary is closed
		View star = summary.findViewById(R.id.road_ring_resume_iv_bigstar);
		// App.until returns whether the condition was met, so it serves as the assertion itself.
		assertTrue("the big star turns", App.until(() -> star.getRotation() > 0, 10));
		Home.tap(summary.findViewById(R.id.road_ring_resume_iv_cerrar));
		assertFalse("the summary closes", summary.isShown());
		// The rotation after closing is kept and compared 1 s later with no tolerance: any further
		// turn fails.
		float turned = star.getRotation();
		App.idle(1000);
		assertEquals("the closed summary's big star stops", turned, star.getRotation(), 0f);
		// the round played out: its prize (11-50: 250,000 and 10 coins) is collected from the round's page
		View road = Home.shown(m, RoadToRingFragment.class).getView();
		TextView cash = road.findViewById(R.id.cabecera_02_tv_cash), coins = road.findViewById(R.id.cabecera_02_tv_coins);
		// 2,450,000 + 150,000 + 150,000 = 2,750,000.
		assertEquals("2,450,000, the win's 150,000 and the task's 150,000", "2,750,000", cash.getText().toString());
		View collect = road.findViewById(R.id.road_ring_rongas_collect);
		assertFalse("the prize panel waits for the collect tap", collect.isShown());
		// a refused collect shows no prize, and the round's collect button stays to try again
		GameServer.status("Sprints/getPrize", 1);
		Home.tap(Home.touchable(m, R.id.item_road_ring_round_tv_collect_prize));
		Home.tap(Home.layers(m).findViewById(R.id.inc_alerta_tv_aceptar));
		assertFalse("a refused prize is not shown", collect.isShown());
		App.readable((TextView) Home.touchable(m, R.id.item_road_ring_round_tv_collect_prize));
		Home.tap(Home.touchable(m, R.id.item_road_ring_round_tv_collect_prize));
		App.until(() -> App.texts(collect).contains("250,000"), 10);
		assertTrue(App.texts(collect), App.texts(collect).contains("250,000 Cash") && App.texts(collect).contains("10 Coins"));
		// The prize request names sprint 7.
		assertEquals("7", GameServer.request("Sprints/getPrize").get("id_sprint"));
		App.readable(collect.findViewById(R.id.road_ring_recoger_premio_tv_aceptar));
		Home.tap(collect.findViewById(R.id.road_ring_recoger_premio_tv_aceptar));
		assertFalse("collected: the panel closes", collect.isShown());
		// 2,750,000 + 250,000 = 3,000,000.
		assertEquals("the prize's cash credited", "3,000,000", cash.getText().toString());
		assertEquals("and its coins", "130", coins.getText().toString());
	}

	/**
	 * The header's league background opens the planet info, which lists its goals.
	 */
	@Test
	public void c19_planetInfo() {
		MainActivity m = Home.start("returning");
		Home.tap(m.findViewById(R.id.header_01_v_league_background));
		assertNotNull(Home.shown(m, PlanetInfo.class));
		String s = Home.see(m, "Win 10 matches");
		assertTrue(s, s.contains("Win 10 matches"));
	}

	/**
	 * The daily-bonus scenario opens the bonus by itself. Collecting hides the collect button, and
	 * the video offer's tap must register with the server.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c02_dailyBonus() {
		MainActivity m = Home.start("daily-bonus");
		View collect = Home.shown(m, DailyBonusFragment.class).getView().findViewById(R.id.inc_dailybonus_recoger_ahora);
		App.readable(collect.findViewById(R.id.inc_dailybonus_tv_recoge));
		Home.tap(collect);
		// Waits for the button to hide, since the collect answers after a server reply.
		App.until(() -> !collect.isShown(), 10);
		assertFalse("collected: the collect button goes", collect.isShown());
		TextView optin = m.findViewById(R.id.inc_dailybonus_tv_optin);
		assertEquals("Watch a video: +50,000 cash", optin.getText().toString());
		App.readable(optin);
		App.readable(m.findViewById(R.id.inc_dailybonus_tv_continuar));
		Home.tap(m.findViewById(R.id.inc_dailybonus_tv_optin));
		App.until(() -> GameServer.request("Advertisements/registerDailyRewardVideoWatched") != null, 10);
		assertNotNull("the video for extra is registered", GameServer.request("Advertisements/registerDailyRewardVideoWatched"));
	}

	/**
	 * The news scenario opens the newspaper by itself. Its feed ticker, share button and vote are
	 * checked, then the link of the opening news to the tournaments.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c03_newspaper() {
		MainActivity m = Home.start("news");
		assertNotNull(Home.shown(m, Periodico.class));
		String s = Home.see(m, "Opening night");
		assertTrue(s, s.contains("Opening night"));
		TextView ticker = m.findViewById(R.id.inc_periodico_tv_feed); // the stand-in's RSS feed: its first item
		App.until(() -> ticker.length() > 0, 10);
		assertEquals("OPENING NIGHT \u00b7 ", ticker.getText().toString());
		// its share buttons open the game's pages
		View share = m.findViewById(R.id.inc_periodico_iv_facebook);
		App.readable(App.word(share));
		App.readable(App.word(m.findViewById(R.id.inc_periodico_iv_twitter)));
		App.tap(share);
		// getNextStartedActivity returns the intent the share tap started; its data string is
		// checked.
		android.content.Intent page = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(String.valueOf(page), page != null && page.getDataString().contains("social/facebook"));
		View card = Home.touchable(m, R.id.item_periodico_tv_titulo, "Player of the week"); // the votable news opens on a tap on its title, then its votes open the vote
		App.readable((TextView) card);
		Home.tap(card);
		App.idle(1500);
		// Climbs three parents from the title to the news item that holds the votes and the vote
		// icons.
		View item = (View) card.getParent().getParent().getParent();
		Home.tap(item.findViewById(R.id.item_periodico_ll_votos));
		App.idle(1500);
		App.readable(App.word(item.findViewById(R.id.item_periodico_iv_votar_icon_ko))); // Close
		View vote = item.findViewById(R.id.item_periodico_iv_votar_icon_ok);
		App.readable(App.word(vote));
		Home.tap(vote);
		// The vote is checked by the request it sends.
		App.until(() -> GameServer.request("Newspaper/votePlayer") != null, 10);
		assertNotNull("the vote reaches the server", GameServer.request("Newspaper/votePlayer"));
		// the opening news links to the tournaments (its type, 14)
		View opening = Home.touchable(m, R.id.item_periodico_tv_titulo, "Opening night");
		Home.tap(opening);
		App.idle(1500);
		App.readable((TextView) opening);
		// The link sits in the item's description footer, found from the title's item three
		// parents up.
		View link = ((View) opening.getParent().getParent().getParent()).findViewById(R.id.item_periodico_rl_pie_desc);
		App.readable(App.word(link.findViewById(R.id.item_periodico_iv_arrow))); // Open
		Home.tap(link);
		assertNotNull(Home.shown(m, Torneos.class));
	}

	/**
	 * Tapping the message notification opens the message layer; its go link leads to the matches
	 * screen.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c04_readMessage() {
		MainActivity m = Home.start("returning");
		// Home.tapNotification opens the bar if needed, scrolls its list and taps the row whose
		// holder class has that simple name.
		Home.tapNotification(m, "MessageNotificationItemViewHolder");
		String s = Home.see(m, "Welcome to the league");
		assertTrue(s, s.contains("Your season starts now"));
		App.readable(App.word(m.findViewById(R.id.inc_mensaje_iv_delete)));
		App.readable(App.word(m.findViewById(R.id.inc_mensaje_iv_more))); // See all
		App.readable(App.word(m.findViewById(R.id.inc_mensaje_iv_cerrar)));
		App.readable(m.findViewById(R.id.inc_mensaje_tv_go));
		Home.tap(m.findViewById(R.id.inc_mensaje_tv_go)); // its link: the matches (section 5)
		assertNotNull(Home.shown(m, Retos.class));
	}

	/**
	 * Tapping the mission notification shows the mission at 0/3; its accept goes to the mission's
	 * section, the matches screen.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c05_mission() {
		MainActivity m = Home.start("returning");
		Home.tapNotification(m, "MissionNotificationItemViewHolder");
		String s = Home.see(m, "Warm up");
		assertTrue(s, s.contains("Play 3 exhibition matches.") && s.contains("0/3"));
		App.readable(Home.layers(m).findViewById(R.id.inc_mision_tv_progreso));
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.inc_mision_tv_aceptar));
		assertNotNull("go: the mission's section", Home.shown(m, Retos.class));
	}

	/** A tutorial mission first in the list opens by itself when home loads (HomeFragment.loadTutorial); its go leads
	 *  through the lineup tutorial (recommended lineup, then the overlay's save) to the mission's reward. */
	@Test
	public void c05_tutorialMission() {
		MainActivity m = Home.start("tutorial");
		String s = Home.see(m, "Save a lineup for your team.");
		assertTrue(s, s.contains("Coach's board"));
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.inc_mision_tv_aceptar));
		View lineup = Home.shown(m, com.fennenex.core.Alignment.class).getView(), finger = lineup.findViewById(R.id.alineacion_tutorial_iv_finger);
		App.idle(1000);
		// Alpha 1 after the idle means the finger has faded in fully.
		assertTrue("a finger points at the recommended lineup", finger.isShown() && finger.getWidth() > 0 && finger.getAlpha() == 1f);
		Home.tap(lineup.findViewById(R.id.cabecera_02_rl_alineacion_recomendada));
		Home.tap(Home.layers(m).findViewById(R.id.inc_alerta_alineacion_recomendada_tv_guardar));
		// the overlay points at the save button and passes the player's touch through to it
		View overlay = Home.shown(m, com.fennenex.core.tutorial.tutoriallineup.TutorialLineUpFragment.class).getView();
		// The touch on the overlay's target must reach the save, seen as the lineup request being
		// sent.
		App.touch(overlay.findViewById(R.id.matches_tutorial_iv_touch));
		assertNotNull("lineup saved", GameServer.request("Roster/setLineUp"));
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.inc_alerta_tv_aceptar));
		Home.see(m, "Coach's board");
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.inc_mision_completada_tv_aceptar));
		// The mission request carries mission 1.
		assertEquals("1", GameServer.request("misiones.php").get("id_mision"));
		// the tutorial over, home comes back with the reward in its header
		App.idle(1000);
		TextView coins = Home.shown(m, com.fennenex.core.home.HomeFragment.class).getView().findViewById(R.id.cabecera_01_tv_coins);
		// 120 + 5 = 125.
		App.until(() -> coins.getText().toString().equals("125"), 10);
		assertEquals("120 coins and the mission's 5", "125", coins.getText().toString());
	}

	/**
	 * Daily tasks from the notification bar. A task's go leads to a match that completes it, and
	 * the first collect is refused. Screens then show the task again, one layer each: the upper
	 * one pays once and the lower is refused as already collected. Last, dismissing the remaining
	 * task leads to the countdown and a fresh list.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c06_dailyTasks() {
		MainActivity m = Home.start("returning");
		Home.tapNotification(m, "DailyTaskNotificationItemViewHolder");
		String s = Home.see(m, "Play 2 matches");
		assertTrue(s, s.contains("Tournament day") && s.contains("1/2"));
		App.readable(((ViewGroup) Home.layers(m).findViewById(R.id.inc_dailytasks_lista_ll_container)).getChildAt(1).findViewById(R.id.item_misiones_lista_tv_titulo)); // on the grey row
		App.readable(Home.layers(m).findViewById(R.id.item_misiones_lista_tv_recompensa_cash));
		// a task opens on a tap and goes to its section: the match played there finishes it, and the result offers its prize
		View matches = ((ViewGroup) Home.layers(m).findViewById(R.id.inc_dailytasks_lista_ll_container)).getChildAt(0);
		Home.tap(matches);
		Home.tap(matches.findViewById(R.id.item_misiones_lista_view_ir));
		Home.tap(Home.row(Home.shown(m, Retos.class).getView().findViewById(R.id.retos_lv), 1).findViewById(R.id.item_rival_ll_play));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameIntro.class).getView().findViewById(R.id.retos_empezar_tv_continuar));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameFilm.class).getView().findViewById(R.id.retos_partido_tv_skip));
		Home.shown(m, com.fennenex.core.game.GameResult.class, 25);
		App.until(() -> Home.layers(m).findViewById(R.id.inc_dailytask_completada_tv_aceptar) != null, 10);
		Home.see(m, "- Play 2 matches -");
		// its first collect fails (refused): the task stays to collect, and each screen that answers shows it again, one over the other
		GameServer.status("Tasks/collectUserDailyTaskReward", 1);
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.inc_dailytask_completada_tv_aceptar));
		Home.tap(Home.layers(m).findViewById(R.id.inc_alerta_tv_aceptar));
		// Leaving home and coming back makes screens answer again; each one adds a collect layer.
		App.tab(m, 0);
		App.tab(m, 4);
		// Rebuilt on each call, so it lists the collect buttons of the current layers, lowest
		// first.
		java.util.function.Supplier<java.util.List<View>> collects = () -> java.util.stream.IntStream.range(0, Home.layers(m).getChildCount())
				.mapToObj(i -> (View) Home.layers(m).getChildAt(i).findViewById(R.id.inc_dailytask_completada_tv_aceptar)).filter(v -> v != null).collect(java.util.stream.Collectors.toList());
		assertTrue("shown twice", App.until(() -> collects.get().size() == 2, 10));
		TextView header = m.findViewById(R.id.cabecera_01_tv_cash);
		// Commas are stripped before parsing, so "2,450,000" reads as 2450000.
		long before = Long.parseLong(header.getText().toString().replace(",", ""));
		// Index 1 is the upper layer; the layers container draws its last child on top.
		Home.tapWhenShown(collects.get().get(1));
		App.until(() -> Long.parseLong(header.getText().toString().replace(",", "")) != before, 10);
		assertEquals("1", GameServer.request("Tasks/collectUserDailyTaskReward").get("id"));
		// The header rises by 150,000 exactly once.
		assertEquals("its 150,000 once", before + 150_000, Long.parseLong(header.getText().toString().replace(",", "")));
		// the second collect is refused as collected: nothing more is paid
		Home.tapWhenShown(collects.get().get(0));
		Home.see(m, "You already collected this reward.");
		App.readable(Home.layers(m).findViewById(R.id.inc_alerta_tv_msg));
		Home.tap(Home.layers(m).findViewById(R.id.inc_alerta_tv_aceptar));
		assertEquals(before + 150_000, Long.parseLong(header.getText().toString().replace(",", "")));
		assertTrue("no more to collect", collects.get().isEmpty());
		// the last task in progress dismissed: the countdown to the next tasks, then the refresh brings them
		App.tab(m, 0);
		Home.tapNotification(m, "DailyTaskNotificationItemViewHolder");
		View tournament = ((ViewGroup) Home.layers(m).findViewById(R.id.inc_dailytasks_lista_ll_container)).getChildAt(0);
		assertTrue(App.texts(tournament), App.texts(tournament).contains("Tournament day"));
		Home.tap(tournament);
		// The delete opens a confirmation alert; its OK removes the last task in progress.
		Home.tap(tournament.findViewById(R.id.item_misiones_lista_rl_delete));
		Home.tap(Home.layers(m).findViewById(R.id.inc_alerta_tv_aceptar));
		App.until(() -> Home.layers(m).findViewById(R.id.inc_dailytasks_lista_tv_tiempo) != null && Home.layers(m).findViewById(R.id.inc_dailytasks_lista_tv_tiempo).isShown(), 10);
		// The countdown must read one digit then s, such as "5s".
		assertTrue(App.tree(Home.layers(m)), ((TextView) Home.layers(m).findViewById(R.id.inc_dailytasks_lista_tv_tiempo)).getText().toString().trim().matches("\\ds"));
		Home.see(m, "Improve a player");
		assertNotNull("new tasks asked for", GameServer.request("Tasks/postUserDailyTasks"));
		ViewGroup tasks = Home.layers(m).findViewById(R.id.inc_dailytasks_lista_ll_container);
		// The new task is the list's last row; its go opens the improve-player section.
		View improve = tasks.getChildAt(tasks.getChildCount() - 1);
		Home.tap(improve);
		Home.tap(improve.findViewById(R.id.item_misiones_lista_view_ir));
		assertNotNull("its section, 16", Home.shown(m, com.fennenex.core.improveplayer.ImprovePlayer.class));
	}

	/**
	 * With no energy, a rival's play opens the energy dialog. Its yes leads to the shop. Back on
	 * the rivals, its video offer adds energy and closes exactly one dialog.
	 */
	@Test
	public void i01_noEnergy() {
		MainActivity m = Home.start("no-energy");
		Home.tap(m.findViewById(R.id.home_iv_matches));
		Retos f = Home.shown(m, Retos.class);
		Home.tap(Home.row(f.getView().findViewById(R.id.retos_lv), 1).findViewById(R.id.item_rival_ll_play));
		App.until(() -> Home.layers(m).findViewById(R.id.inc_alerta_energia_tv_msg) != null, 10);
		assertNotNull(App.tree(Home.layers(m)), Home.layers(m).findViewById(R.id.inc_alerta_energia_tv_msg));
		Home.tap(Home.layers(m).findViewById(R.id.inc_alerta_energia_tv_aceptar));
		assertNotNull("yes: to the shop for energy", Home.shown(m, com.fennenex.core.Tienda.class));
		// or a video for energy: back to the rivals, the dialog again, its video
		m.onBackPressed();
		App.idle(1000);
		Home.tap(Home.row(Home.shown(m, Retos.class).getView().findViewById(R.id.retos_lv), 1).findViewById(R.id.item_rival_ll_play));
		ViewGroup layers = Home.layers(m);
		// Waits until the top layer is an energy dialog with its video offer.
		App.until(() -> layers.getChildCount() > 0 && layers.getChildAt(layers.getChildCount() - 1).findViewById(R.id.inc_alerta_energia_cl_optin) != null, 10);
		// The layer count is kept so the test can check that exactly one closes.
		int dialogs = layers.getChildCount();
		Home.tap(layers.getChildAt(dialogs - 1).findViewById(R.id.inc_alerta_energia_cl_optin)); // the one on top
		App.until(() -> GameServer.request("Advertisements/registerEnergyRewardVideoWatched") != null, 10);
		TextView energy = Home.shown(m, Retos.class).getView().findViewById(R.id.cabecera_02_tv_energy);
		App.until(() -> energy.getText().toString().startsWith("7/"), 10);
		// 2 + 5 = 7 out of 50.
		assertEquals("2 energy and the video's 5", "7/50", energy.getText().toString());
		assertEquals("an energy dialog closes", dialogs - 1, layers.getChildCount());
	}

	/**
	 * Home.startFromLink starts the launcher with a VIEW intent carrying the link; the test checks
	 * only that the text 130 shows.
	 */
	@Test
	public void i03_deepLink() {
		MainActivity m = Home.startFromLink("returning", "fmlink://deep_link_5");
		String s = Home.see(m, "130");
		assertTrue(s, s.contains("130"));
	}

	/**
	 * A match played while a booster runs out. During the film, each quarter marker's score is
	 * checked against the film data. After the result, the booster layer is closed, the win is
	 * checked, and the box score's layout and labels are read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c12_watchGame() {
		MainActivity m = Home.start("booster-last-match");
		Home.tap(m.findViewById(R.id.home_iv_matches));
		Retos f = Home.shown(m, Retos.class);
		Home.tap(Home.row(f.getView().findViewById(R.id.retos_lv), 1).findViewById(R.id.item_rival_ll_play));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameIntro.class).getView().findViewById(R.id.retos_empezar_tv_continuar));
		com.fennenex.core.game.GameFilm film = Home.shown(m, com.fennenex.core.game.GameFilm.class);
		// The film's data is taken from the fragment by key: one array per quarter, whose first
		// event carries the home score.
		org.json.JSONArray quarters = com.fennenex.data.dataholder.DataHolder.getData(film, "jFilm", org.json.JSONArray.class);
		TextView local = film.getView().findViewById(R.id.retos_partido_tv_puntos_marcador_jug1);
		int[] markers = {R.id.retos_partido_iv_quarter2, R.id.retos_partido_iv_quarter3, R.id.retos_partido_iv_quarter4};
		// q runs from 1 to 3 for quarters 2 to 4: the marker is at index q - 1, and the film data
		// at index q, since its quarters count from 0.
		for (int q = 1; q <= 3; q++) { // each quarter opens with a local basket: the board shows its score, not an older one
			View marker = film.getView().findViewById(markers[q - 1]);
			// The film plays in real time, so each marker gets up to 60 s.
			App.until(marker::isShown, 60);
			App.idle(400);
			assertEquals("local score as quarter " + (q + 1) + " starts", quarters.optJSONArray(q).optJSONObject(0).optString("puntos_local"), local.getText().toString());
		}
		Home.tapWhenShown(film.getView().findViewById(R.id.retos_partido_tv_skip));
		View result = Home.shown(m, com.fennenex.core.game.GameResult.class, 25).getView();
		App.until(() -> m.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_close) != null, 10); // the match used up the booster
		Home.tap(m.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_close));
		assertNull("the booster layer closes", m.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_comprar));
		App.until(() -> App.texts(result).contains("User details"), 10);
		String s = App.texts(result);
		assertTrue(s, s.contains("Coach Rivera") && s.contains("User details"));
		int mine = Integer.parseInt(((TextView) result.findViewById(R.id.inc_retos_resultado_gameresult_tv_puntos_eq1)).getText().toString());
		int theirs = Integer.parseInt(((TextView) result.findViewById(R.id.inc_retos_resultado_gameresult_tv_puntos_eq2)).getText().toString());
		assertTrue("the stronger team wins: " + mine + "-" + theirs, mine > theirs);
		assertEquals("Victory", ((TextView) result.findViewById(R.id.retos_resultado_tv_result)).getText().toString());
		Home.tapWhenShown(result.findViewById(R.id.retos_resultado_tv_show_box_score));
		assertTrue("the first tap opens the box score", result.findViewById(R.id.retos_resultado_ll_stats_equipos).isShown());
		// Row 0 heads the columns, and this row is taken as the first starter.
		ViewGroup row = (ViewGroup) ((ViewGroup) result.findViewById(R.id.inc_box_team_content)).getChildAt(2); // the first starter
		App.tappable(row);
		// Each cell must end at or before the next one's left edge and within the row's width, so
		// no two overlap.
		for (int i = 1; i < 8; i++) // name, position, minutes, points...: each cell apart from the one before
			assertTrue(App.texts(row), row.getChildAt(i - 1).getRight() <= row.getChildAt(i).getLeft() && row.getChildAt(i).getRight() <= row.getWidth());
		// Cell 3, under PTS, holds only digits.
		assertTrue(App.texts(row), ((TextView) row.getChildAt(3)).getText().toString().matches("\\d+"));
		// the rows the result leaves unfilled name the columns, the starters and the bench (read once the day's task prize is collected)
		App.until(() -> Home.layers(m).findViewById(R.id.inc_dailytask_completada_tv_aceptar) != null, 10);
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.inc_dailytask_completada_tv_aceptar));
		ViewGroup box = result.findViewById(R.id.inc_box_team_content), head = (ViewGroup) box.getChildAt(0);
		assertEquals("PTS", ((TextView) head.getChildAt(3)).getText().toString());
		// Row 7's first cell names the bench.
		assertEquals("Bench", ((TextView) ((ViewGroup) box.getChildAt(7)).getChildAt(0)).getText().toString());
		App.readable((TextView) head.getChildAt(3));
		App.readable((TextView) ((ViewGroup) box.getChildAt(1)).getChildAt(0));
		// the MVP's points carry their word, as his rebounds or assists do
		View mvpPoints = (View) result.findViewById(R.id.inc_retos_resultado_playersonfire_tv_onfire_pts_eq1).getParent();
		// The parent's texts must be a number followed by PTS.
		assertTrue(App.texts(mvpPoints), App.texts(mvpPoints).matches("\\d+\nPTS\n"));
		App.readable((TextView) ((ViewGroup) mvpPoints).getChildAt(1));
	}

	/**
	 * A push arriving while the game runs reaches it as a broadcast, with the package name as its
	 * action and a notificacion bundle; its title and message then show.
	 */
	@Test
	public void i02_pushWhileRunning() {
		MainActivity m = Home.start("returning");
		android.os.Bundle push = new android.os.Bundle();
		push.putString("title", "Front office");
		push.putString("message", "Your scouts found a new talent");
		m.sendBroadcast(new android.content.Intent(m.getPackageName()).putExtra("notificacion", push));
		String s = Home.see(m, "Your scouts found a new talent");
		assertTrue(s, s.contains("Front office"));
	}

	/**
	 * Two pushes arrive while the app is not in front. The test taps the latest one's
	 * notification, which must open that message only.
	 */
	@Test
	public void i02_tappedPushOpensItsOwnMessage() {
		// two pushes arrive while the game is not running; the latest one's notification is tapped
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// The only process is reported as cached, below foreground, as the service sees it.
		android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()});
		process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		org.robolectric.Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setProcesses(java.util.List.of(process));
		com.fennenex.nbamanager15.FCMMessageService fcm = org.robolectric.Robolectric.buildService(com.fennenex.nbamanager15.FCMMessageService.class).create().get();
		for (String message : new String[] {"Your scouts found a new talent", "Your arena is sold out"})
			fcm.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(java.util.Map.of("title", "Front office", "message", message)));
		android.app.PendingIntent latest = null;
		// Finds the notification whose text is the second push and keeps its content intent.
		for (android.app.Notification n : org.robolectric.Shadows.shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications())
			if ("Your arena is sold out".equals(n.extras.getString(android.app.Notification.EXTRA_TEXT))) latest = n.contentIntent;
		// The PendingIntent's saved intents; the last of them is the one the launcher starts with.
		android.content.Intent[] tapped = org.robolectric.Shadows.shadowOf(latest).getSavedIntents();
		MainActivity m = Home.startFrom("returning", tapped[tapped.length - 1]);
		String s = Home.see(m, "Your arena is sold out");
		assertTrue(s, s.contains("Front office") && !s.contains("Your scouts found a new talent"));
	}

	/**
	 * A locked pack, the second in the common world. Its unlock dialog is closed and reopened; its
	 * missions show 0/2 and open the task list; paying unlocks it for 20 coins.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c16_unlockPack() {
		MainActivity m = Home.start("returning");
		Home.tap(m.findViewById(R.id.home_iv_tournaments));
		App.until(() -> m.findViewById(R.id.inc_torneos_selector_mundos_iv_comunes) != null, 15);
		Home.tap(m.findViewById(R.id.inc_torneos_selector_mundos_iv_comunes));
		App.idle(1500);
		Home.tapWhenShown(m.findViewById(R.id.torneos_iv_arrowright)); // the second pack, locked
		App.readable((TextView) m.findViewById(R.id.torneos_iv_arrowleft)); // Prev
		App.idle(1000);
		Home.tap(Home.touchable(m, R.id.item_torneos_pack_tv_desbloquear));
		Home.tap(m.findViewById(R.id.inc_alerta_desbloquear_torneo_iv_close));
		assertNull("the unlock dialog closes", m.findViewById(R.id.inc_alerta_desbloquear_torneo_tv_comprar));
		Home.tap(Home.touchable(m, R.id.item_torneos_pack_tv_desbloquear));
		TextView byMissions = m.findViewById(R.id.inc_alerta_desbloquear_torneo_tv_completar_task);
		assertTrue(byMissions.getText().toString(), byMissions.getText().toString().endsWith("(0/2)"));
		Home.tap(byMissions); // the pack's missions
		String tasks = Home.see(m, "Improve a player");
		assertTrue(tasks, tasks.contains("Win 3 matches"));
		Home.tap(Home.layers(m).findViewById(R.id.inc_dailytasks_lista_iv_cerrar));
		Home.tap(Home.touchable(m, R.id.item_torneos_pack_tv_desbloquear)); // or pay for it
		Home.tap(m.findViewById(R.id.inc_alerta_desbloquear_torneo_tv_comprar));
		Home.tap(m.findViewById(R.id.inc_alerta_img_tv_aceptar));
		TextView coins = m.findViewById(R.id.cabecera_02_tv_coins);
		App.until(() -> coins.getText().toString().equals("100"), 10);
		// 120 - 20 = 100.
		assertEquals("120 coins less the pack's 20", "100", coins.getText().toString());
	}

	/**
	 * The match history: its won and lost rows are read, and the lost row's rematch plays a game.
	 * After the game, Delete all empties the list.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c11_matchHistory() {
		MainActivity m = Home.start("history");
		Home.tap(m.findViewById(R.id.home_iv_matches));
		Home.tap(Home.shown(m, Retos.class).getView().findViewById(R.id.cabecera_02_tv_historico_retos));
		ListView lv = Home.shown(m, RetosHistorico.class).getView().findViewById(R.id.retos_historico_lv);
		View won = Home.row(lv, 0), lost = Home.row(lv, 1);
		assertTrue(App.texts(won), App.texts(won).contains("Win 104-98 against"));
		assertEquals("a won match: its title and experience", "Win", ((TextView) won.findViewById(R.id.item_reto_historico_tv_titulo)).getText().toString());
		assertEquals("60", ((TextView) won.findViewById(R.id.item_reto_historico_tv_exp_pres)).getText().toString());
		assertEquals("Loss", ((TextView) lost.findViewById(R.id.item_reto_historico_tv_titulo)).getText().toString());
		for (View row : new View[] {won, lost}) // dark words on the light win/loss cells
			for (int id : new int[] {R.id.item_reto_historico_tv_titulo, R.id.item_reto_historico_tv_desc, R.id.item_reto_historico_tv_exp_pres})
				App.readable(row.findViewById(id));
		App.readable(lost.findViewById(R.id.item_reto_historico_tv_revancha));
		Home.tap(lost.findViewById(R.id.item_reto_historico_tv_revancha));
		assertNotNull("a lost match's rematch opens the game", Home.shown(m, com.fennenex.core.game.GameIntro.class));
		// The rematch request names message 101.
		assertEquals("101", GameServer.request("Matches/playRematch").get("id_mensaje"));
		// after the game, back in the history, Delete all (right of "Matches") empties it
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameIntro.class).getView().findViewById(R.id.retos_empezar_tv_continuar));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameFilm.class).getView().findViewById(R.id.retos_partido_tv_skip));
		View result = Home.shown(m, com.fennenex.core.game.GameResult.class, 25).getView();
		// the daily task "Play 2 matches" is done: its prize layer, shown once for each screen that answered (then "already
		// collected"), covers the result; each is closed from the top
		App.until(() -> Home.layers(m).findViewById(R.id.inc_dailytask_completada_tv_aceptar) != null, 10);
		// Closes the top layer until none is left, tapping the alert's OK where there is one and
		// otherwise the task's accept.
		for (ViewGroup top; Home.layers(m).getChildCount() > 0; ) {
			top = (ViewGroup) Home.layers(m).getChildAt(Home.layers(m).getChildCount() - 1);
			Home.tapWhenShown(top.findViewById(top.findViewById(R.id.inc_alerta_tv_aceptar) != null ? R.id.inc_alerta_tv_aceptar : R.id.inc_dailytask_completada_tv_aceptar));
		}
		Home.tapWhenShown(result.findViewById(R.id.retos_resultado_tv_continuar));
		TextView deleteAll = Home.shown(m, RetosHistorico.class).getView().findViewById(R.id.cabecera_02_tv_historico_borrar);
		assertEquals("Delete all", deleteAll.getText().toString());
		App.readable(deleteAll);
		Home.tap(deleteAll);
		// An adapter count of 0 means the list is empty, not just scrolled.
		assertEquals("the history emptied", 0, ((ListView) Home.shown(m, RetosHistorico.class).getView().findViewById(R.id.retos_historico_lv)).getCount());
	}

	/** A match the server refuses shows the server's message and opens no game (CommonFragment.procesarPartido). */
	@Test
	public void c10_refusedMatchShowsServerMessage() {
		MainActivity m = Home.start("returning");
		Home.tap(m.findViewById(R.id.home_iv_matches));
		Retos f = Home.shown(m, Retos.class);
		View rival = Home.row(f.getView().findViewById(R.id.retos_lv), 1);
		// Status 4 makes the play call come back with the energy message.
		GameServer.status("Matches/playMatch", 4);
		Home.tap(rival.findViewById(R.id.item_rival_ll_play));
		String s = Home.see(m, "You need more energy to play");
		assertTrue(s, s.contains("You need more energy to play"));
		// No fragment is tagged with the Game class name, so no game opened.
		assertTrue(m.getSupportFragmentManager().findFragmentByTag(com.fennenex.core.game.game.Game.class.getName()) == null);
	}

	/**
	 * The league prize on the league card: the first tap shows it, continuing shows its coins and
	 * cash, and the header reaches 170.
	 */
	@Test
	public void c07_collectPromotion() {
		// the regular league's prize waits on the league card: a tap opens it, the next (once collected) the league
		MainActivity m = Home.start("league-prize");
		Home.see(m, "Round 3");
		Home.tap(m.findViewById(R.id.regular_league_info_live_v_background));
		Home.see(m, "Your league prize is ready");
		Home.tap(m.findViewById(R.id.inc_promocion_bt_continuar));
		App.until(() -> m.findViewById(R.id.inc_prize_tv_coins) != null && m.findViewById(R.id.inc_prize_tv_coins).isShown(), 10);
		assertTrue(App.tree(Home.layers(m)), ((TextView) m.findViewById(R.id.inc_prize_tv_coins)).getText().toString().startsWith("50 "));
		assertTrue(((TextView) m.findViewById(R.id.inc_prize_tv_cash)).getText().toString().startsWith("250,000"));
		TextView coins = Home.shown(m, com.fennenex.core.home.HomeFragment.class).getView().findViewById(R.id.cabecera_01_tv_coins);
		App.until(() -> coins.getText().toString().equals("170"), 10);
		// 120 + 50 = 170.
		assertEquals("120 coins and the prize's 50", "170", coins.getText().toString());
		Home.tapWhenShown(m.findViewById(R.id.inc_prize_tv_accept));
		// Once the prize is collected, the same card opens the league home.
		Home.tap(m.findViewById(R.id.regular_league_info_live_v_background));
		assertNotNull(Home.shown(m, RegularLeagueHome.class));
	}

	/** A promotion of type 3 opens the final ranking prizes, and they are collected from there. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c07_collectFinalRankingPrizes() {
		MainActivity m = Home.start("ranking-prize");
		Home.tapNotification(m, "PromotionNotificationItemViewHolder");
		Home.see(m, "400,000");
		App.readable(m.findViewById(R.id.item_ranking_reward_basic_tv_title));
		App.readable(m.findViewById(R.id.ranking_final_rewards_tvp_collect));
		Home.tap(m.findViewById(R.id.ranking_final_rewards_tvp_collect));
		App.until(() -> GameServer.request("recoger_promocion.php") != null, 10);
		assertNotNull(GameServer.request("recoger_promocion.php"));
		TextView coins = Home.shown(m, com.fennenex.core.home.HomeFragment.class).getView().findViewById(R.id.cabecera_01_tv_coins);
		App.until(() -> coins.getText().toString().equals("150"), 10);
		// 120 + 30 = 150.
		assertEquals("120 coins and the prizes' 30", "150", coins.getText().toString());
	}

	/** A newspaper-section link (host periodico_<n>) opens the section itself: 5 is the matches screen. */
	@Test
	public void i03_sectionLinkOpensItsSection() {
		MainActivity m = Home.startFromLink("returning", "fmlink://periodico_5");
		assertNotNull(Home.shown(m, Retos.class));
	}

	/**
	 * Level-up: its overlay shows by itself, and its video adds coins. A match then passes the
	 * next level, and that level's layer opens after the result.
	 */
	@Test
	public void c14_levelUp() {
		MainActivity m = Home.start("level-up");
		assertNotNull(Home.shown(m, com.fennenex.core.levelup.LevelUpFragment.class));
		String s = Home.see(m, "Continue"); // the button comes in last
		assertTrue(s, s.contains("You have achieved") && s.contains("+15") && s.contains("Watch a video: +8 coins"));
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.inc_level_up_overlay_cl_optin)); // the video for extra coins
		App.until(() -> GameServer.request("Advertisements/registerLevelUpRewardVideoWatched") != null, 10);
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.inc_levelup_tv_continue));
		TextView homeCoins = Home.shown(m, com.fennenex.core.home.HomeFragment.class).getView().findViewById(R.id.cabecera_01_tv_coins);
		App.tappable(homeCoins);
		// 120 + 8 = 128.
		assertEquals("home's header: 120 coins and the video's 8", "128", homeCoins.getText().toString());
		// a match whose experience passes the next level: its reply's level-up opens after the result
		Home.tap(m.findViewById(R.id.home_iv_matches));
		Home.tap(Home.row(Home.shown(m, Retos.class).getView().findViewById(R.id.retos_lv), 1).findViewById(R.id.item_rival_ll_play));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameIntro.class).getView().findViewById(R.id.retos_empezar_tv_continuar));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameFilm.class).getView().findViewById(R.id.retos_partido_tv_skip));
		View result = Home.shown(m, com.fennenex.core.game.GameResult.class, 25).getView();
		// 120 + 8 + 15 = 143.
		assertEquals("120 coins, the video's 8 (half the bonus, rounded up) and level 8's 15", "143", ((TextView) result.findViewById(R.id.cabecera_02_tv_coins)).getText().toString());
		App.until(() -> Home.layers(m).findViewById(R.id.inc_levelup_tv_level) != null
				&& ((TextView) Home.layers(m).findViewById(R.id.inc_levelup_tv_level)).length() > 0, 20);
		assertEquals("level 8 reached", "8", ((TextView) Home.layers(m).findViewById(R.id.inc_levelup_tv_level)).getText().toString());
	}

	/**
	 * The reward shown on the level-up layer rises once the video is registered.
	 */
	@Test
	public void c14_levelUpVideoRaisesTheRewardShown() {
		MainActivity m = Home.start("level-up");
		Home.see(m, "Continue");
		Home.tapWhenShown(Home.layers(m).findViewById(R.id.inc_level_up_overlay_cl_optin));
		App.until(() -> GameServer.request("Advertisements/registerLevelUpRewardVideoWatched") != null, 10);
		TextView reward = Home.layers(m).findViewById(R.id.inc_levelup_tv_cash_coins);
		App.until(() -> reward.getText().toString().equals("23"), 10);
		// 15 + 8 = 23.
		assertEquals("level 8's 15 coins and the video's 8", "23", reward.getText().toString());
	}

	/**
	 * A won match reaches a milestone. Its reward is credited with the win, and its video doubles
	 * the milestone before it is collected.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c13_milestoneReward() {
		MainActivity m = Home.start("milestone");
		Home.tap(m.findViewById(R.id.home_iv_matches));
		Home.tap(Home.row(Home.shown(m, Retos.class).getView().findViewById(R.id.retos_lv), 1).findViewById(R.id.item_rival_ll_play));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameIntro.class).getView().findViewById(R.id.retos_empezar_tv_continuar));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameFilm.class).getView().findViewById(R.id.retos_partido_tv_skip));
		assertNotNull(Home.shown(m, com.fennenex.core.milestones.MilestonesFragment.class, 25));
		String s = Home.see(m, "Ten wins");
		assertTrue(s, s.contains("Win ten matches") && s.contains("100,000"));
		TextView cash = Home.shown(m, com.fennenex.core.game.GameResult.class).getView().findViewById(R.id.cabecera_02_tv_cash);
		// 2,450,000 + 150,000 + 100,000 = 2,700,000.
		assertEquals("2,450,000, the win's 150,000 and the milestone's 100,000", "2,700,000", cash.getText().toString());
		App.readable(Home.layers(m).findViewById(R.id.inc_hito_recompensa_overlay_cl_optin).findViewById(R.id.optin_tv_title));
		Home.tap(Home.layers(m).findViewById(R.id.inc_hito_recompensa_overlay_cl_optin));
		App.until(() -> GameServer.request("Advertisements/registerMilestoneRewardVideoWatched") != null, 10);
		Home.see(m, "200,000");
		assertEquals("the video doubles the first milestone", "200,000", ((TextView) Home.layers(m).findViewById(R.id.inc_hito_tv_recompensa)).getText().toString());
		// The video's extra 100,000 makes 2,800,000.
		assertEquals("the video's 100,000 credited", "2,800,000", cash.getText().toString());
		Home.tap(Home.layers(m).findViewById(R.id.inc_hito_tv_recoger));
		assertTrue("collected: the milestone closes", Home.layers(m).findViewById(R.id.inc_hito_tv_recoger) == null);
	}

	/**
	 * The planet-up scenario opens the presentation by itself. The cash amount is waited for, and
	 * the close button removes the screen.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c20_planetLevelUp() {
		MainActivity m = Home.start("planet-up");
		assertNotNull(Home.shown(m, com.fennenex.core.defensivepresentation.DefensivePresentationFragment.class));
		String s = Home.see(m, "Congratulations!");
		assertTrue(s, s.contains("You reached planet 3"));
		// the new planet's coins, then its cash, then the continue button closes it
		TextView amount = m.findViewById(R.id.defensive_presentation_tv_coin_cash_amount);
		App.until(() -> amount.getText().toString().equals("500,000"), 10);
		assertEquals("500,000", amount.getText().toString());
		App.idle(1500);
		App.readable(m.findViewById(R.id.defensive_presentation_iv_close));
		Home.tap(m.findViewById(R.id.defensive_presentation_iv_close));
		// The close takes effect after a transition, so the test waits for the button to leave the
		// hierarchy.
		App.until(() -> m.findViewById(R.id.defensive_presentation_iv_close) == null, 5);
		assertTrue("closed", m.findViewById(R.id.defensive_presentation_iv_close) == null);
	}

	/** A cup's last round: ended second, its reward shows the prize and Continue, no video offer; won, the reward (already credited) offers the video, which adds matches to the prize's booster and collects it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void c17_collectTournamentReward() {
		MainActivity second = playCupFinal("tournament-second");
		assertEquals("8 Coins, 200,000 Cash", prizeAmounts(Home.layers(second)));
		TournamentRewardsFragment reward = Home.shown(second, TournamentRewardsFragment.class);
		androidx.fragment.app.FragmentManager fm = reward.getParentFragmentManager();
		// Detaching and attaching rebuilds the fragment's view; the reward shown must be the same
		// after it.
		fm.beginTransaction().detach(reward).commitNow(); // its view made again, as on coming back to it
		fm.beginTransaction().attach(reward).commitNow();
		App.idle(500);
		assertEquals("the same reward shows again", "8 Coins, 200,000 Cash", prizeAmounts(Home.layers(second)));
		assertFalse(App.texts(Home.layers(second)), App.texts(Home.layers(second)).contains("SHOOTING BOOSTER"));
		View optin = Home.layers(second).findViewById(R.id.inc_torneo_recompensa_overlay_cl_optin);
		// The offer must be neither shown nor laid out with a height, so no empty bar takes space.
		assertFalse("no video offer (no empty bar): " + optin.getWidth() + "x" + optin.getHeight(), optin.isShown() || optin.getHeight() > 0);
		App.readable(Home.layers(second).findViewById(R.id.inc_recompensa_torneo_tv_recoger));
		Home.tap(Home.layers(second).findViewById(R.id.inc_recompensa_torneo_tv_recoger));
		assertEquals("the reward layer closes", 0, Home.layers(second).getChildCount());
		MainActivity m = playCupFinal("tournament-final");
		String s = App.texts(Home.layers(m));
		assertTrue(s, s.contains("SHOOTING BOOSTER") && s.contains("x3 Matches"));
		assertEquals("12 Coins, 300,000 Cash", prizeAmounts(Home.layers(m)));
		TextView coins = Home.shown(m, com.fennenex.core.game.GameResult.class).getView().findViewById(R.id.cabecera_02_tv_coins);
		// 120 + 12 = 132.
		assertEquals("120 coins and the gold prize's 12", "132", coins.getText().toString());
		App.readable(Home.layers(m).findViewById(R.id.inc_recompensa_torneo_tv_titulo3));
		View video = Home.layers(m).findViewById(R.id.inc_torneo_recompensa_overlay_cl_optin);
		for (int id : new int[] {R.id.optin_tv_title, R.id.optin_tv_subtitle, R.id.optin_tv_video}) App.readable(video.findViewById(id));
		Home.tap(video);
		App.until(() -> GameServer.request("Tournaments/collectReward") != null, 10);
		// The collect request names cup 101.
		assertEquals("101", GameServer.request("Tournaments/collectReward").get("id"));
		// The video raises the booster from x3 to x5 matches.
		assertTrue(App.texts(Home.layers(m)), App.texts(Home.layers(m)).contains("x5 Matches"));
		Home.tap(Home.layers(m).findViewById(R.id.inc_recompensa_torneo_tv_recoger));
		assertEquals("the reward layer closes", 0, Home.layers(m).getChildCount());
	}

	/** From home to cup 101's last round played: the result opens the reward layer. */
	private static MainActivity playCupFinal(String scenario) {
		MainActivity m = Home.start(scenario);
		Home.tap(m.findViewById(R.id.home_iv_tournaments));
		App.until(() -> m.findViewById(R.id.inc_torneos_selector_mundos_iv_comunes) != null, 15);
		Home.tap(m.findViewById(R.id.inc_torneos_selector_mundos_iv_comunes));
		App.idle(1500);
		Home.tap(Home.touchable(m, R.id.item_torneos_pack_iv_packimg));
		View map = Home.shown(m, TorneosMapa.class).getView();
		// The trophy appears after the map, so the test waits for it before tapping.
		App.until(() -> map.findViewById(R.id.trophy) != null, 10);
		Home.tap(map.findViewById(R.id.trophy));
		Home.tapWhenShown(Home.shown(m, TorneoEntrada.class).getView().findViewById(R.id.torneo_entrada_tv_continuar));
		View inside = Home.shown(m, TorneoInside.class).getView();
		ListView round = inside.findViewById(R.id.torneos_inside_lv);
		App.readable((TextView) inside.findViewById(R.id.torneos_inside_iv_anterior)); // Prev, on the last round
		// Every pairing is laid out at once: the child count equals the adapter count.
		assertEquals("the round's pairings all show", round.getAdapter().getCount(), round.getChildCount());
		// The last row's bottom stays within the list's height, so it is not cut off.
		assertTrue("the last one whole", round.getChildAt(round.getChildCount() - 1).getBottom() <= round.getHeight());
		Home.tap(inside.findViewById(R.id.torneos_inside_ll_jugar_jornada));
		Home.tap(inside.findViewById(R.id.torneos_inside_tv_jugar_partido));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameIntro.class).getView().findViewById(R.id.retos_empezar_tv_continuar));
		Home.tapWhenShown(Home.shown(m, com.fennenex.core.game.GameFilm.class).getView().findViewById(R.id.retos_partido_tv_skip));
		assertNotNull(Home.shown(m, TournamentRewardsFragment.class, 25));
		return m;
	}

	/** A tournament prize's coins and cash as the player reads them, each amount with the word beside it (both read at 3:1). */
	private static String prizeAmounts(View prize) {
		TextView coins = prize.findViewById(R.id.item_torneo_recompensa_tv_coins), cash = prize.findViewById(R.id.item_torneo_recompensa_tv_cash);
		// The coins word is child 2 of the coins field's parent; the cash word is child 1 of the
		// cash field's parent.
		TextView coinsWord = (TextView) ((ViewGroup) coins.getParent()).getChildAt(2), cashWord = (TextView) ((ViewGroup) cash.getParent()).getChildAt(1);
		for (TextView t : new TextView[] {coins, coinsWord, cash, cashWord}) App.readable(t);
		// For example "12 Coins, 300,000 Cash".
		return coins.getText() + " " + coinsWord.getText() + ", " + cash.getText() + " " + cashWord.getText();
	}
}
