/*
 * Robolectric tests of the Team tab: changing the lineup by drag and drop and refusing invalid
 * swaps, opening a player's profile and folding its sections, releasing players, and improving
 * players in slots. The helpers build on one another. lineup opens the Team tab and the lineup
 * screen, and unfold spreads out the inactive players. card finds a player's card by its DragInfo
 * tag, and drag feeds a touch plus a series of window drag events, so the lineup's own listeners
 * react. player picks a squad member by predicate, while improve and slot reach the improvement
 * screen and its five slots. Each test checks both the views and the parameters GameServer
 * recorded for the requests sent.
 */
package com.fennenex.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fennenex.core.MainActivity;
import com.fennenex.core.hireemployee.HireEmployee;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.data.Empleados;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Team tab jobs (JOBS.md E1-E6), driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {
	/** The player profile, which opens as a layer over the screen. */
	private static PlayerProfile profile(MainActivity m) {
		// Polls the fragment manager for a PlayerProfile whose view exists, because a profile
		// fragment can be listed before its view is created.
		App.until(() -> m.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PlayerProfile && f.getView() != null), 10);
		// Applies the same filter again to take the first match; orElse(null) feeds the assert
		// below, so a missing profile fails with a message.
		PlayerProfile p = (PlayerProfile) m.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PlayerProfile && f.getView() != null).findFirst().orElse(null);
		assertNotNull("the player profile opens", p);
		// Lets the profile lay out before callers read its sizes and positions.
		App.idle(300);
		return p;
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void e2_playerProfileShowsStats() {
		MainActivity m = App.home("returning");
		// a lineup card dropped on the player-info icon opens that player's profile
		com.fennenex.core.Alignment a = lineup(m);
		// Takes the first squad player at court position 1, whose card is then dropped on the info
		// icon.
		com.fennenex.data.Jugador j = player(p -> p.getId_pos_campo() == 1);
		// The profile is opened by dropping a card on the info icon, not by tapping the card.
		drag(card(a.getView(), j.getId()), a.getView().findViewById(R.id.alineacion_iv_info_player));
		PlayerProfile profile = profile(m);
		android.widget.TextView title = profile.getView().findViewById(R.id.inc_ficha_jugador_tv_titulo);
		// The title coming to contain "Game" marks that the recent games have arrived.
		assertTrue("the recent games are shown", App.until(() -> title.getText().toString().contains("Game"), 10));
		// The name is shown as first name and surname joined by one space, upper-cased.
		assertEquals((j.getNombre() + " " + j.getApellido()).toUpperCase(), Tx.text(profile.getView(), R.id.inc_ficha_jugador_tv_nombre));
		App.readable(profile.getView().findViewById(R.id.inc_ficha_jugador_tv_position));
		App.readable(profile.getView().findViewById(R.id.playerprofile_contract_tv_end_date));
		// the five games: the bars stand on one line, each game's name right under its bar, "Last match" beside the last one, whole on the screen
		android.view.ViewGroup games = profile.getView().findViewById(R.id.inc_ficha_jugador_hsv_barras);
		assertEquals(5, games.getChildCount());
		int[] at = new int[2];
		// base holds the bottom edge of the first bar in window coordinates; every bar must end
		// there and every game label must start there. For example, a first bar at y 400 with
		// height 120 sets base 520.
		int base = -1;
		for (int i = 0; i < games.getChildCount(); i++) {
			View bar = games.getChildAt(i).findViewById(R.id.inc_barra_rendimiento_ll_barra);
			android.widget.TextView game = games.getChildAt(i).findViewById(R.id.inc_barra_rendimiento_tv_num_partidos);
			// The same array is reused for every location read, so at always holds the last view
			// measured.
			bar.getLocationInWindow(at);
			if (base < 0) base = at[1] + bar.getHeight();
			assertEquals("bar " + (i + 1) + " on the line", base, at[1] + bar.getHeight());
			game.getLocationInWindow(at);
			assertEquals("game " + (i + 1) + " under its bar", base, at[1]);
			App.readable(game);
			App.readable(games.getChildAt(i).findViewById(R.id.inc_barra_rendimiento_tv_value));
		}
		android.widget.TextView last = games.getChildAt(4).findViewById(R.id.inc_barra_rendimiento_tv_last_games);
		App.readable(last);
		android.graphics.Rect seen = new android.graphics.Rect();
		// getGlobalVisibleRect returns false when nothing shows, and a clipped label has a visible
		// width below its own, so both conditions are required.
		assertTrue("\"Last match\" whole on the screen", last.getGlobalVisibleRect(seen) && seen.width() == last.getWidth());
		// Details folds the value's bonus rows away, and back
		View zone = profile.getView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys), value = profile.getView().findViewById(R.id.inc_ficha_jugador_ll_player_value), details = profile.getView().findViewById(R.id.inc_ficha_jugador_iv_contraer_value);
		// App.word reaches the Details word tied to the icon, which is checked for readability
		// before the tap.
		App.readable(App.word(details)); // Details
		App.tap(details);
		// Folded, the zone is exactly as high as the value row, so no bonus row takes any space.
		assertEquals("only the value row", value.getHeight(), zone.getHeight());
		App.tap(details);
		assertTrue("the bonus rows back", zone.getHeight() > value.getHeight());
		// Stats unfolds the chosen game's stat bars under its title, and folds them back
		View recent = profile.getView().findViewById(R.id.inc_recent_games_parent), statBars = profile.getView().findViewById(R.id.inc_ficha_jugador_ll_stats), stats = profile.getView().findViewById(R.id.inc_ficha_jugador_iv_expand_stats);
		// Height of the recent games section while folded, the baseline for both later checks.
		int closed = recent.getHeight();
		App.readable(App.word(stats)); // Stats
		App.tap(stats);
		// Unfolding must grow the section by exactly the stat bars' height.
		assertEquals("the stat bars open", closed + statBars.getHeight(), recent.getHeight());
		// Lower bound of 20 dp for each of five bars, converted to pixels by the density; at
		// density 2 the bars must exceed 200 px.
		assertTrue("five stat bars", statBars.getHeight() > 5 * 20 * profile.getResources().getDisplayMetrics().density);
		App.readable(App.word(stats));
		App.tap(stats);
		assertEquals("the stat bars fold", closed, recent.getHeight());
		// The stats request must carry the profiled player's id as a string.
		assertEquals("stats asked from the server", String.valueOf(j.getId()), gameserver.GameServer.request("Players/getPlayerInfo").get("id"));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void e3_releaseIdlePlayerAndLineupPlayerRefused() {
		MainActivity m = App.home("idle-player");
		// Squad size before any action, compared after the refusal and again after the release.
		int squad = Usuario.getInstance().getPlantilla().size();
		// a player in the lineup can't be released: the lineup message, nothing sent
		com.fennenex.core.Alignment a = lineup(m);
		// A player that isConvocado accepts is in the lineup, so releasing that player must be
		// refused.
		drag(card(a.getView(), player(com.fennenex.data.Jugador::isConvocado).getId()), a.getView().findViewById(R.id.alineacion_iv_info_player));
		PlayerProfile profile = profile(m);
		App.readable(profile.getView().findViewById(R.id.inc_ficha_jugador_despedir_tv_despedir));
		App.click(profile.getView(), R.id.inc_ficha_jugador_despedir_tv_despedir);
		assertTrue("lineup refusal", App.texts(Tx.layer(m)).contains(com.fennenex.data.Lang.get("error", "no_vender_alineado")));
		java.util.Map<String, String> sold = gameserver.GameServer.request("ficha_equipo.php");
		// Passes if the endpoint was never called or if its last call was not a sale.
		assertTrue("no release sent", sold == null || !"vender".equals(sold.get("op")));
		assertEquals(squad, Usuario.getInstance().getPlantilla().size());
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		// The profile is closed, and its view is awaited gone, before the next profile is opened.
		App.readable(App.word(profile.getView().findViewById(R.id.inc_ficha_jugador_iv_cerrar))); // Close
		App.click(profile.getView(), R.id.inc_ficha_jugador_iv_cerrar);
		App.until(() -> profile.getView() == null, 5);
		// an idle player outside the lineup is released after the question
		a = unfold(Tx.await(m, com.fennenex.core.Alignment.class));
		com.fennenex.data.Jugador j = player(com.fennenex.data.Jugador::isNoConvocadoDesocupado);
		drag(card(a.getView(), j.getId()), a.getView().findViewById(R.id.alineacion_iv_info_player));
		App.click(profile(m).getView(), R.id.inc_ficha_jugador_despedir_tv_despedir);
		// The question names the player by first name only.
		assertTrue("the question names the player", App.texts(Tx.layer(m)).contains("Release " + j.getNombre() + "?"));
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		// The squad shrinks by one once the reply is applied; the recorded sale must carry this
		// player's id.
		App.until(() -> Usuario.getInstance().getPlantilla().size() == squad - 1, 5);
		assertEquals("vender", gameserver.GameServer.request("ficha_equipo.php").get("op"));
		assertEquals(String.valueOf(j.getId()), gameserver.GameServer.request("ficha_equipo.php").get("id_jugador"));
		assertEquals("the player leaves the squad", squad - 1, Usuario.getInstance().getPlantilla().size());
		assertTrue(!Usuario.getInstance().isJugadorFichado(j.getId()));
	}

	/** Team tab -> Improve player, its slots laid in. */
	private static com.fennenex.core.improveplayer.ImprovePlayer improve(MainActivity m) {
		App.tab(m, Tx.TEAM);
		App.click(App.shown(m).getView(), R.id.team_improve_player);
		com.fennenex.core.improveplayer.ImprovePlayer ip = Tx.await(m, com.fennenex.core.improveplayer.ImprovePlayer.class);
		// Gives the slots time to be laid in, since callers read slot views right after.
		App.idle(2500);
		return ip;
	}

	/** The view with the id inside improvement slot i (0-4). */
	private static View slot(View screen, int i, int id) {
		// Slot containers in screen order: index 1 is the second slot; an index outside 0-4 throws
		// on the array.
		int[] slots = {R.id.mejorar_jugador_ll_hueco01, R.id.mejorar_jugador_ll_hueco02, R.id.mejorar_jugador_ll_hueco03, R.id.mejorar_jugador_ll_hueco04, R.id.mejorar_jugador_ll_hueco05};
		return screen.findViewById(slots[i]).findViewById(id);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void e4_improvePlayer() {
		MainActivity m = App.home("idle-player");
		com.fennenex.core.improveplayer.ImprovePlayer ip = improve(m);
		// an empty slot shows its words and opens the selector; the idle player goes to the preview and starts improving
		App.readable((android.widget.TextView) slot(ip.getView(), 1, R.id.item_mejorar_jugador_tv_empty));
		// Slot index 1 is the second slot, which the level-up request below reports as "2".
		App.tap(slot(ip.getView(), 1, R.id.item_mejorar_jugador_iv_sincargar_addplayer));
		App.idle(500);
		// the selector's title on top; the C filter (its letter on it) leaves the centers out, a second tap brings them back
		View sel = ip.getView().findViewById(R.id.mejorar_jugador_player_selector);
		for (int id : new int[] {R.id.player_selector_tv_title, R.id.player_selector_tv_subtitle}) App.readable(sel.findViewById(id));
		// The filter letters are the second child of the filters' parent; the third letter must
		// read C.
		android.view.ViewGroup letters = (android.view.ViewGroup) ((android.view.ViewGroup) sel.findViewById(R.id.player_selector_ll_filters).getParent()).getChildAt(1);
		for (int i = 0; i < 3; i++) App.readable((android.widget.TextView) letters.getChildAt(i));
		assertEquals("C", ((android.widget.TextView) letters.getChildAt(2)).getText().toString());
		// One tap on the center filter must leave players listed but none at position 3; a second
		// tap brings position 3 back.
		App.tap(sel.findViewById(R.id.player_selector_iv_filter_center));
		assertTrue("no center listed", !positions(sel).isEmpty() && !positions(sel).contains(3));
		App.tap(sel.findViewById(R.id.player_selector_iv_filter_center));
		assertTrue("the centers back", positions(sel).contains(3));
		// Picking a player who is neither in the lineup nor busy opens the preview for that
		// player.
		com.fennenex.data.Jugador j = Tx.pick(ip.getView().findViewById(R.id.mejorar_jugador_player_selector), com.fennenex.data.Jugador::isNoConvocadoDesocupado);
		com.fennenex.core.improveplayer.improveplayerpreview.ImprovePlayerPreview preview = Tx.await(m, com.fennenex.core.improveplayer.improveplayerpreview.ImprovePlayerPreview.class);
		// The preview shortens the name to the initial, a dot, a space and the surname: Anna Lee
		// shows as "A. Lee".
		String name = j.getNombre().charAt(0) + ". " + j.getApellido();
		assertTrue("the preview shows the player", App.texts(preview.getView()).contains(name));
		App.readable(preview.getView().findViewById(R.id.mejorar_jugador_preview_tv_mejorar));
		App.readable(preview.getView().findViewById(R.id.inc_improve_player_cl_optin).findViewById(R.id.optin_tv_title));
		String price = Tx.text(preview.getView(), R.id.mejorar_jugador_preview_tv_coste_mejorar), wait = Tx.text(preview.getView(), R.id.mejorar_jugador_preview_tv_tiempo);
		// Cash before starting, so the header can be checked for exactly the shown price taken
		// off.
		long cash = Usuario.getInstance().getPresupuesto();
		App.click(preview.getView(), R.id.mejorar_jugador_preview_iv_mejorar);
		App.idle(1000);
		// The level-up request must name the player and the slot counted from 1.
		java.util.Map<String, String> asked = gameserver.GameServer.request("PlayerLevelUp/levelUpPlayer");
		assertNotNull("level-up sent", asked);
		assertEquals(String.valueOf(j.getId()), asked.get("id_jugador"));
		assertEquals("the second slot", "2", asked.get("slot"));
		assertTrue("back on the slots", App.shown(m) == ip);
		assertEquals("the slot shows the player", name, ((android.widget.TextView) slot(ip.getView(), 1, R.id.item_mejorar_jugador_tv_nombre_jugador)).getText().toString());
		// The price text has comma separators, which are stripped before parsing; cash 500000 and
		// price "120,000" must leave 380000 in the header, formatted by formatearNumero.
		assertEquals("the price shown is taken", com.fennenex.tools.Functions.formatearNumero(cash - Long.parseLong(price.replace(",", ""))), Tx.text(ip.getView(), R.id.cabecera_02_tv_cash));
		// Only the first word is compared, so parts that change as the countdown ticks are left
		// out.
		assertEquals("the time shown counts down", wait.trim().split(" ")[0], Tx.text(slot(ip.getView(), 1, R.id.item_mejorar_jugador_ll_crono), R.id.item_mejorar_jugador_tv_tiempo).trim().split(" ")[0]);
		// finish early: one coin per started 10 minutes of the time left
		int coins = Usuario.getInstance().getEscudos(), level = j.getLevel();
		App.tap(slot(ip.getView(), 1, R.id.item_mejorar_jugador_tv_terminar));
		App.idle(300);
		// At one coin per started 10 minutes, any time left above 10 and up to 20 minutes costs 2
		// coins.
		assertTrue("the price asked", App.texts(Tx.layer(m)).contains("for 2 coins"));
		App.readable(Tx.layer(m).findViewById(R.id.inc_alerta_img_tv_aceptar));
		App.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		App.idle(1000);
		assertEquals(String.valueOf(j.getId()), gameserver.GameServer.request("PlayerLevelUp/finishLevelUp").get("id_jugador"));
		assertEquals(coins - 2, Usuario.getInstance().getEscudos());
		assertEquals(level + 1, Usuario.getInstance().getJugadorPlantilla(j.getId()).getLevel());
		// The add button showing again means the slot was cleared.
		assertEquals("the slot is free again", View.VISIBLE, slot(ip.getView(), 1, R.id.item_mejorar_jugador_iv_sincargar_addplayer).getVisibility());
	}

	@Test
	public void e4_busyPlayerAndLockedSlotRefused() {
		MainActivity m = App.home("returning");
		com.fennenex.core.improveplayer.ImprovePlayer ip = improve(m);
		// a player in the lineup is busy: the busy alert, no preview
		App.tap(slot(ip.getView(), 0, R.id.item_mejorar_jugador_iv_sincargar_addplayer));
		App.idle(500);
		// Picking a lineup player must raise the busy alert instead of opening a preview.
		com.fennenex.data.Jugador j = Tx.pick(ip.getView().findViewById(R.id.mejorar_jugador_player_selector), com.fennenex.data.Jugador::isConvocado);
		// The expected alert is the localized string filled with the player's full name,
		// upper-cased.
		assertTrue("busy alert", App.texts(Tx.layer(m)).contains(com.fennenex.data.Lang.get(R.string.error_improveLinedup, j.getNombre() + " " + j.getApellido()).toUpperCase()));
		App.click(Tx.layer(m), R.id.inc_alerta_tv_cancelar);
		assertTrue("still on the slots", App.shown(m) == ip);
		// the assistant coach opens 3 slots: the fourth is locked and leads to hiring a better coach
		assertEquals(3, Empleados.getSegundoEntrenadorEmp().getAbilities().getHuecosMejora());
		App.tap(slot(ip.getView(), 3, R.id.item_mejorar_jugador_iv_sincargar_addplayer));
		Tx.await(m, HireEmployee.class);
		// Passes only if no level-up request was recorded at all.
		assertTrue("nothing sent", gameserver.GameServer.request("PlayerLevelUp/levelUpPlayer") == null);
	}

	/** The positions of the players on the selector's pages. */
	private static java.util.List<Integer> positions(View v) {
		java.util.List<Integer> out = new java.util.ArrayList<>();
		// Walks the view tree depth first: a GridView adds each adapter item's position, including
		// items off screen, any other ViewGroup recurses into its children, and leaf views add
		// nothing.
		if (v instanceof android.widget.GridView)
			for (int i = 0; i < ((android.widget.GridView) v).getAdapter().getCount(); i++) out.add(((com.fennenex.data.Jugador) ((android.widget.GridView) v).getAdapter().getItem(i)).getPosicion());
		else if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(positions(((android.view.ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Team tab -> Lineup, then a tap on the inactive players' title unfolds them. */
	private static com.fennenex.core.Alignment lineup(MainActivity m) {
		App.tab(m, Tx.TEAM);
		// Checks that the coloured bar under the lineup button takes taps before the button is
		// clicked.
		App.tappable(App.shown(m).getView().findViewById(R.id.team_lineup).findViewById(R.id.main_button_rl_background)); // the coloured bar under the title
		App.click(App.shown(m).getView(), R.id.team_lineup);
		return unfold(Tx.await(m, com.fennenex.core.Alignment.class));
	}

	/** A tap on the lineup's inactive players' title unfolds them. */
	private static com.fennenex.core.Alignment unfold(com.fennenex.core.Alignment a) {
		// Waits for the screen to settle before touching the inactive players' title, then again
		// for the unfold to finish.
		App.idle(1000);
		App.touch(a.getView().findViewById(R.id.alineacion_ll_inactive_player_tittle));
		App.idle(1000);
		return a;
	}

	/** The lineup card showing the player. */
	private static View card(View screen, int playerId) {
		for (View card : Tx.all(screen, R.id.item_player_lineup_cl_root)) {
			// Cards are recognised by a DragInfo tag carrying the player; views without such a tag
			// are skipped.
			if (card.getTag() instanceof com.fennenex.data.DragInfo && ((com.fennenex.data.DragInfo) card.getTag()).getPlayer().getId() == playerId) return card;
		}
		throw new AssertionError("no card of player " + playerId);
	}

	/** Touches the card (its listener starts the drag) and gives the window's drag events: start, move onto the target, drop there, end. */
	private static void drag(View card, View target) {
		View root = card.getRootView();
		// A down event at (1, 1) with zero times reaches the card, whose touch listener starts the
		// drag.
		App.tappable(card).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The started event is sent by hand to the root with the card's DragInfo as local state,
		// which is what the drop listeners read.
		root.dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder().setAction(android.view.DragEvent.ACTION_DRAG_STARTED).setLocalState(card.getTag()).build());
		App.idle(1000); // the inactive players fold, the player-info icon slides in
		int[] at = new int[2];
		App.tappable(target).getLocationInWindow(at);
		// Aims at the target's centre in window coordinates: a target at (100, 600) sized 80 by 40
		// gives (140, 620).
		float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
		for (int action : new int[] {android.view.DragEvent.ACTION_DRAG_LOCATION, android.view.DragEvent.ACTION_DROP, android.view.DragEvent.ACTION_DRAG_ENDED}) {
			// Location, drop and end each go to the root at the same point, with a true result on
			// all three.
			root.dispatchDragEvent(org.robolectric.shadows.DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(card.getTag()).setResult(true).build());
			App.idle(100);
		}
		App.idle(500);
	}

	/** The squad player the condition accepts. */
	private static com.fennenex.data.Jugador player(java.util.function.Predicate<com.fennenex.data.Jugador> cond) {
		// The first squad player the condition accepts, in squad order; if none is accepted, the
		// test fails with an AssertionError.
		return Usuario.getInstance().getPlantilla().stream().filter(cond).findFirst().orElseThrow(AssertionError::new);
	}

	/** The ids of the last lineup sent. */
	private static java.util.List<Integer> sentLineup() throws org.json.JSONException {
		// The lineup goes out as a JSON array of player ids in the "alineacion" parameter of the
		// last recorded request.
		org.json.JSONArray ids = new org.json.JSONArray(gameserver.GameServer.request("Roster/setLineUp").get("alineacion"));
		java.util.List<Integer> out = new java.util.ArrayList<>();
		for (int i = 0; i < ids.length(); i++) out.add(ids.getInt(i));
		return out;
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void e1_setLineup() throws Exception {
		MainActivity m = App.home("idle-player");
		com.fennenex.core.Alignment a = lineup(m);
		// starter is the player at court position 3, the place the idle player takes.
		com.fennenex.data.Jugador idle = player(com.fennenex.data.Jugador::isNoConvocadoDesocupado), starter = player(j -> j.getId_pos_campo() == 3);
		View court = a.getView().findViewById(R.id.alineacion_rl_campo), save = a.getView().findViewById(R.id.alineacion_tv_guardar);
		App.readable(card(a.getView(), starter.getId()).findViewById(R.id.item_player_lineup_tv_position));
		// A top above 0 means the court sits below a margin.
		assertTrue("the court keeps its top margin, room for the drag-and-drop hint", court.getTop() > 0);
		// the idle forward goes from the inactive players onto the starting forward
		drag(card(a.getView(), idle.getId()), card(a.getView(), starter.getId()));
		assertTrue("the idle player is on the court", card(a.getView(), idle.getId()).getParent() == court);
		assertEquals("save offered", View.VISIBLE, save.getVisibility());
		// The header's team value is read after the drag and compared with the value set from the
		// server's reply.
		String value = Tx.text(a.getView(), R.id.cabecera_02_tv_value);
		App.tap(save);
		// The third id in the sent array, index 2, must be the idle player, in the place the
		// starter held.
		assertEquals("sent in the starter's place", Integer.valueOf(idle.getId()), sentLineup().get(2));
		assertTrue(!sentLineup().contains(starter.getId()));
		assertTrue(App.texts(Tx.layer(m)).contains(com.fennenex.data.Lang.get(R.string.alerts_lineupSavedOk)));
		assertTrue("the squad follows the reply", Usuario.getInstance().getJugadorPlantilla(idle.getId()).isTitular());
		assertEquals("the team value after the drag is the server's", com.fennenex.tools.Functions.formatNumber(Usuario.getInstance().getTeamValue()), value);
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		// the recommended lineup brings the better forward back; its word in the header's colour for a worse lineup
		android.widget.TextView best = a.getView().findViewById(R.id.cabecera_02_tv_alineacion_recomendada);
		assertEquals("Best lineup", best.getText().toString());
		App.readable(best);
		App.click(a.getView(), R.id.cabecera_02_rl_alineacion_recomendada);
		App.readable(Tx.layer(m).findViewById(R.id.inc_alerta_alineacion_recomendada_tv_guardar));
		App.click(Tx.layer(m), R.id.inc_alerta_alineacion_recomendada_tv_guardar);
		// Waits for the recommended lineup to be applied before checking the court.
		App.idle(2000);
		assertTrue("the starter is back on the court", card(a.getView(), starter.getId()).getParent() == court);
		App.readable(best); // in the team's colour once the lineup is the best
		App.tap(save);
		// Only the first five ids are starters: the starter must be among them and the idle player
		// must not.
		assertTrue(sentLineup().subList(0, 5).contains(starter.getId()));
		assertTrue(!sentLineup().subList(0, 5).contains(idle.getId()));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void e1_swapWithOtherPositionRefused() {
		MainActivity m = App.home("idle-player");
		com.fennenex.core.Alignment a = lineup(m);
		// guard is at court position 1, a different place from the idle forward's.
		com.fennenex.data.Jugador idle = player(com.fennenex.data.Jugador::isNoConvocadoDesocupado), guard = player(j -> j.getId_pos_campo() == 1);
		App.readable(card(a.getView(), idle.getId()).findViewById(R.id.item_player_lineup_tv_ast));
		// a forward can't take a starting guard's place: nothing moves, no save offered
		drag(card(a.getView(), idle.getId()), card(a.getView(), guard.getId()));
		assertTrue("the guard stays on the court", card(a.getView(), guard.getId()).getParent() == a.getView().findViewById(R.id.alineacion_rl_campo));
		assertTrue("the forward stays out", card(a.getView(), idle.getId()).getParent() != a.getView().findViewById(R.id.alineacion_rl_campo));
		assertEquals(View.GONE, a.getView().findViewById(R.id.alineacion_tv_guardar).getVisibility());
		// a bench card of another position, dropped on the guard, is shown again in its slot
		com.fennenex.data.Jugador bench = player(j -> j.isBanquillo() && j.getPosicion() != guard.getPosicion());
		drag(card(a.getView(), bench.getId()), card(a.getView(), guard.getId()));
		assertTrue("the bench card is shown again", card(a.getView(), bench.getId()).isShown());
		// Neither refused drop may send a lineup.
		assertTrue("nothing sent", gameserver.GameServer.request("Roster/setLineUp") == null);
	}
}
