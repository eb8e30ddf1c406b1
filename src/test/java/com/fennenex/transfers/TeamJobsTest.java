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
import org.robolectric.annotation.Config;

/** Team tab jobs (JOBS.md E1-E6), driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tx.SCREEN)
public class TeamJobsTest {
	/** Free agents -> own team sheet (its header link) -> its players page; returns the rows' tap areas. */
	private static java.util.List<View> squadRows(MainActivity m) {
		Tx.click(Tx.shown(m).getView(), R.id.cabecera_02_ll_subastas_num);
		com.fennenex.core.FichaEquipo sheet = Tx.await(m, com.fennenex.core.FichaEquipo.class);
		Tx.click(sheet.getView(), R.id.ficha_equipo_tv_plantilla);
		App.until(() -> !Tx.all(sheet.getView(), R.id.item_ficha_equipo_plantilla_ll_contenedor).isEmpty(), 5);
		java.util.List<View> rows = Tx.all(sheet.getView(), R.id.item_ficha_equipo_plantilla_ll_contenedor);
		assertTrue("the squad is listed", !rows.isEmpty());
		return rows;
	}

	/** Opens, from the team sheet, the profile of the first squad player the condition accepts. */
	private static com.fennenex.data.Jugador open(View sheet, java.util.function.Predicate<com.fennenex.data.Jugador> cond) {
		for (int id : new int[] {R.id.inc_ficha_equipo_plantilla_gv_guards, R.id.inc_ficha_equipo_plantilla_gv_forwards, R.id.inc_ficha_equipo_plantilla_gv_centers}) {
			android.widget.GridView g = sheet.findViewById(id);
			for (int i = 0; i < g.getChildCount(); i++) {
				com.fennenex.data.Jugador j = (com.fennenex.data.Jugador) g.getAdapter().getItem(i);
				if (cond.test(j)) {
					g.getChildAt(i).findViewById(R.id.item_ficha_equipo_plantilla_ll_contenedor).performClick();
					return j;
				}
			}
		}
		throw new AssertionError("no such squad player");
	}

	/** The player profile, which opens as a layer over the screen. */
	private static PlayerProfile profile(MainActivity m) {
		App.until(() -> m.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PlayerProfile && f.getView() != null), 10);
		PlayerProfile p = (PlayerProfile) m.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PlayerProfile).findFirst().orElse(null);
		assertNotNull("the player profile opens", p);
		App.idle(300);
		return p;
	}

	@Test
	public void e2_playerProfileShowsStats() {
		MainActivity m = Tx.home();
		TransfersJobsTest.freeAgents(m, R.id.transfers_subastas);
		squadRows(m).get(0).performClick();
		PlayerProfile profile = profile(m);
		android.widget.TextView title = profile.getView().findViewById(R.id.inc_ficha_jugador_tv_titulo);
		assertTrue("the recent games are shown", App.until(() -> title.getText().toString().contains("Game"), 10));
		String name = ((android.widget.TextView) profile.getView().findViewById(R.id.inc_ficha_jugador_tv_nombre)).getText().toString();
		java.util.Map<String, String> asked = gameserver.GameServer.request("Players/getPlayerInfo");
		assertNotNull("stats asked from the server", asked);
		com.fennenex.data.Jugador j = null;
		for (com.fennenex.data.Jugador p : Usuario.getInstance().getPlantilla()) if (String.valueOf(p.getId()).equals(asked.get("id"))) j = p;
		assertNotNull("asked for a squad player", j);
		assertEquals((j.getNombre() + " " + j.getApellido()).toUpperCase(), name);
	}

	@Test
	public void e3_releaseIdlePlayerAndLineupPlayerRefused() {
		MainActivity m = Tx.home();
		// the returning squad has no idle player outside the lineup: buy one first (D4)
		android.widget.ListView list = TransfersJobsTest.freeAgents(m, R.id.transfers_compraDirecta);
		int bought = Usuario.getInstance().getPlantilla().size() + 1;
		for (int i = 0; i < list.getChildCount(); i++) {
			View b = list.getChildAt(i).findViewById(R.id.item_subasta_puja_tv_buy);
			if (b != null && b.isShown()) { b.performClick(); break; }
		}
		App.idle(300);
		Tx.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		assertTrue(App.until(() -> Usuario.getInstance().getPlantilla().size() == bought, 5));
		int squad = bought;
		// a player in the lineup can't be released: the lineup message, nothing sent
		View sheet = squadRows(m).get(0).getRootView();
		open(sheet, com.fennenex.data.Jugador::isConvocado);
		PlayerProfile profile = profile(m);
		Tx.click(profile.getView(), R.id.inc_ficha_jugador_despedir_tv_despedir);
		assertTrue("lineup refusal", App.texts(Tx.layer(m)).contains(com.fennenex.data.Lang.get("error", "no_vender_alineado")));
		assertTrue("no release sent", !"vender".equals(gameserver.GameServer.request("ficha_equipo.php").get("op")));
		assertEquals(squad, Usuario.getInstance().getPlantilla().size());
		Tx.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		Tx.click(profile.getView(), R.id.inc_ficha_jugador_iv_cerrar);
		App.until(() -> profile.getView() == null, 5);
		// an idle player outside the lineup is released after the question
		com.fennenex.data.Jugador j = open(sheet, com.fennenex.data.Jugador::isNoConvocadoDesocupado);
		Tx.click(profile(m).getView(), R.id.inc_ficha_jugador_despedir_tv_despedir);
		Tx.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		App.until(() -> Usuario.getInstance().getPlantilla().size() == squad - 1, 5);
		assertEquals("vender", gameserver.GameServer.request("ficha_equipo.php").get("op"));
		assertEquals(String.valueOf(j.getId()), gameserver.GameServer.request("ficha_equipo.php").get("id_jugador"));
		assertEquals("the player leaves the squad", squad - 1, Usuario.getInstance().getPlantilla().size());
		assertTrue(!Usuario.getInstance().isJugadorFichado(j.getId()));
	}

	@Test
	public void e5_hireCoachRefusedWithoutCoins() {
		MainActivity m = Tx.home();
		Tx.tab(m, Tx.TEAM);
		Tx.click(Tx.shown(m).getView(), R.id.team_trainner);
		HireEmployee hire = Tx.await(m, HireEmployee.class);
		App.idle(1000);
		int level = Empleados.getSegundoEntrenadorEmp().getNivel();
		View button = null;
		for (View v : Tx.all(hire.getView(), R.id.item_contratar_empleado_ll_contratar))
			if (v.isShown()) button = v.findViewById(R.id.item_contratar_empleado_tv_contratar);
		assertNotNull("a coach offered for hire", button);
		// the coach on offer costs more coins than the player has: the no-coins dialog, no hiring question
		button.performClick();
		App.idle(300);
		assertNotNull("no-coins dialog", Tx.layer(m).findViewById(R.id.inc_alerta_img_tv_msg));
		assertTrue("no hiring question", Tx.layer(m).findViewById(R.id.inc_alerta_tv_aceptar) == null);
		Tx.click(Tx.layer(m), R.id.inc_alerta_img_tv_cancelar);
		assertEquals(level, Empleados.getSegundoEntrenadorEmp().getNivel());
	}
}
