package com.fennenex.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fennenex.core.Amigos;
import com.fennenex.core.Jobs.JobsMain;
import com.fennenex.core.Jobs.JobsPromocionar;
import com.fennenex.core.Jobs.jobsdetails.JobsDetails;
import com.fennenex.core.Jobs.jobsvariable.JobsVariable;
import com.fennenex.core.MainActivity;
import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

/** Franchise tab jobs (JOBS.md F1-F2), driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FranchiseJobsTest {
	/** Franchise tab -> City: the job list. */
	private static JobsMain city(MainActivity m) {
		App.tab(m, Tx.FRANCHISE);
		App.click(App.shown(m).getView(), R.id.franchise_city);
		JobsMain list = Tx.await(m, JobsMain.class);
		App.until(() -> list.getView().findViewById(R.id.jobs_job01).isShown(), 5);
		return list;
	}

	/** City (three jobs listed) -> the first job's details (the one-player job). */
	private static JobsDetails firstJob(MainActivity m) {
		View list = city(m).getView();
		String jobs = App.texts(list);
		assertTrue("three jobs: " + jobs, jobs.contains("Youth clinic") && jobs.contains("Charity gala") && jobs.contains("City tour"));
		App.click(list, R.id.jobs_job01);
		JobsDetails d = Tx.await(m, JobsDetails.class);
		assertEquals("Youth clinic", Tx.text(d.getView(), R.id.inc_jobs_hacer_tv_nombre));
		return d;
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void f1_friends() {
		MainActivity m = App.home("returning");
		App.tab(m, Tx.FRANCHISE);
		App.click(App.shown(m).getView(), R.id.franchise_fans);
		View v = Tx.await(m, Amigos.class).getView();
		View link = v.findViewById(R.id.amigos_ll_connect_facebook);
		// not linked with Facebook: the friends tab asks to link the account, no helps are asked for
		assertTrue("link panel", link.isShown());
		App.readable(v.findViewById(R.id.amigos_tab_friends).findViewById(R.id.inc_socios_tab_tv_name));
		App.readable(v.findViewById(R.id.amigos_tab_requests).findViewById(R.id.inc_socios_tab_tv_name));
		assertEquals(Lang.get("mi_cuenta", "vincula_facebook"), Tx.text(v, R.id.amigos_tv_texto_facebook));
		assertNull(GameServer.request("Social/getHelps"));
		// the Facebook login fails (stand-in): the code only logs it; nothing is linked and the link panel stays
		App.readable(v.findViewById(R.id.amigos_tv_login_fb));
		App.click(v, R.id.amigos_tv_login_fb);
		App.idle(500);
		assertFalse(Usuario.getInstance().getAccounts().isLoggedWith(2));
		assertNull(ConnectWithFacebook.getInstance().getCurrentFBUser());
		assertTrue("link panel stays", link.isShown() && v.findViewById(R.id.amigos_tv_login_fb).isShown());
		// the helps tab asks to link too, without its accept buttons
		App.click(v, R.id.amigos_tab_requests);
		assertTrue(v.findViewById(R.id.amigos_rl_peticiones).isShown() && link.isShown());
		assertFalse(v.findViewById(R.id.amigos_peticiones_ll_botones_social).isShown());
		// inviting friends needs the link first: a login attempt instead of the invite alert; nothing sent
		App.click(v, R.id.amigos_tab_friends);
		App.click(v, R.id.amigos_tv_buscar_amigos_titulo);
		assertNull("no invite alert", m.findViewById(R.id.inc_alerta_invitar_tv_titulo));
		assertNull(GameServer.request("Social/inviteFriends"));
		assertNull(GameServer.request("Social/processRequest"));
		assertTrue(link.isShown());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void f2_startCityJob() throws org.json.JSONException {
		MainActivity m = App.home("idle-player");
		JobsDetails d = firstJob(m);
		View v = d.getView();
		assertEquals("150,000", Tx.text(v, R.id.inc_jobs_hacer_tv_cash));
		assertFalse("not started: no cancel", v.findViewById(R.id.inc_jobs_hacer_tv_cancel).isShown());
		String worker = Tx.text(v, R.id.item_jobs_jugador1_tv_balloon);
		Jugador lined = Usuario.getInstance().getPlantilla().stream().filter(j -> j.getNombreReducido().equals(worker)).findFirst().orElse(null);
		Jugador free = Usuario.getInstance().getPlantilla().stream().filter(Jugador::isNoConvocadoDesocupado).findFirst().orElse(null);
		assertTrue("the job's player is lined up", lined.isConvocado());
		// start: swapping the job's player out of the lineup for the free one is offered, then the job runs
		App.click(v, R.id.inc_jobs_hacer_tv_hacer);
		View swap = m.findViewById(R.id.inc_jobs_cambio_alineacion_jug1);
		assertNotNull("swap offered", swap);
		assertEquals("Youth clinic", Tx.text(m.getWindow().getDecorView(), R.id.inc_jobs_cambio_alineacion_tv_titulo));
		assertEquals(lined.getApellido().toUpperCase(), Tx.text(swap.findViewById(R.id.inc_jobs_cambio_alineacion_jug_left), R.id.item_player_lineup_tv_name));
		assertEquals(free.getApellido().toUpperCase(), Tx.text(swap.findViewById(R.id.inc_jobs_cambio_alineacion_jug_right), R.id.item_player_lineup_tv_name));
		App.click(m.getWindow().getDecorView(), R.id.inc_jobs_cambio_alineacion_tv_hacer);
		org.json.JSONArray sent = new org.json.JSONArray(GameServer.request("Roster/setLineUp").get("alineacion"));
		java.util.Set<Integer> ids = new java.util.HashSet<>();
		for (int i = 0; i < sent.length(); i++) ids.add(sent.getInt(i));
		assertEquals("each player once: " + sent, sent.length(), ids.size());
		assertTrue("the free player in his place: " + sent, ids.contains(free.getId()) && !ids.contains(lined.getId()));
		assertTrue("running", App.until(() -> d.getView().findViewById(R.id.inc_jobs_hacer_tv_cancel).isShown(), 5));
		assertEquals("1", GameServer.request("Jobs/doJob").get("type"));
		assertFalse(d.getView().findViewById(R.id.inc_jobs_hacer_tv_hacer).isShown());
		assertTrue(d.getView().findViewById(R.id.inc_jobs_hacer_tv_terminar).isShown());
		assertTrue("counts down", App.until(() -> Tx.text(d.getView(), R.id.inc_jobs_hacer_tv_tiempo).contains("59m"), 5));
		assertEquals("6", Tx.text(d.getView(), R.id.inc_jobs_hacer_tv_terminar_coins));
		App.readable(d.getView().findViewById(R.id.inc_jobs_hacer_tv_terminar_coins));
		assertTrue(worker + " works", Usuario.getInstance().getJugadorPlantilla(lined.getId()).isTrabajando());
	}

	@Test
	public void f2_linedUpPlayerWithoutFreeOneGoesToLineup() {
		MainActivity m = App.home("returning"); // the whole squad is lined up
		JobsDetails d = firstJob(m);
		// starting it offers no swap but the lineup; nothing is sent
		App.click(d.getView(), R.id.inc_jobs_hacer_tv_hacer);
		assertNull("no swap", m.findViewById(R.id.inc_jobs_cambio_alineacion_jug1));
		assertTrue(App.texts(Tx.layer(m)).contains(Lang.get("trabajos", "jugadores_alineados")));
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		Tx.await(m, com.fennenex.core.Alignment.class);
		assertNull(GameServer.request("Jobs/doJob"));
		assertNull(GameServer.request("Roster/setLineUp"));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void f2_finishInstantlyThenPromote() {
		MainActivity m = App.home("idle-player");
		View root = m.getWindow().getDecorView();
		JobsDetails d = firstJob(m);
		// the job's video, watched before it starts, adds half its cash
		View optin = d.getView().findViewById(R.id.inc_jobs_hacer_cl_optin);
		App.readable(optin.findViewById(R.id.optin_tv_title));
		App.tap(optin);
		assertTrue("the offer is used", App.until(() -> !optin.isShown(), 10));
		assertEquals("225,000", Tx.text(d.getView(), R.id.inc_jobs_hacer_tv_cash));
		App.click(d.getView(), R.id.inc_jobs_hacer_tv_hacer);
		App.click(root, R.id.inc_jobs_cambio_alineacion_tv_hacer); // the job's player swapped out of the lineup
		assertTrue("running", App.until(() -> d.getView().findViewById(R.id.inc_jobs_hacer_tv_terminar).isShown(), 5));
		Usuario u = Usuario.getInstance();
		int coins = u.getEscudos(), xp = u.getExperiencia();
		long cash = u.getPresupuesto();
		// finish it now for coins: asked first, then bought; the list shows the finished job alone, to promote
		String asked = Tx.text(d.getView(), R.id.inc_jobs_hacer_tv_terminar_coins);
		App.click(d.getView(), R.id.inc_jobs_hacer_tv_terminar);
		assertTrue(App.texts(m).contains(Lang.get(R.string.jobs_finalizar).replace("$$$", asked)));
		App.click(root, R.id.inc_alerta_tv_aceptar);
		assertNotNull(GameServer.request("Jobs/buyJob"));
		View list = Tx.await(m, JobsMain.class).getView();
		assertTrue("promote offered", list.findViewById(R.id.jobs_rl_promocionar).isShown());
		assertEquals("Youth clinic", Tx.text(list.findViewById(R.id.jobs_job01), R.id.item_jobs_tv_nombre));
		assertFalse(list.findViewById(R.id.jobs_job02).isShown() || list.findViewById(R.id.jobs_ll_eleccion).isShown());
		assertEquals("the coins asked are taken", coins - Integer.parseInt(asked), u.getEscudos());
		assertNull(GameServer.request("Jobs/finishJob"));
		// promote: the job's reward is collected and the zones are offered; one pick (marketing level 1) promotes it
		App.click(list, R.id.jobs_tv_promocionar);
		assertNotNull(GameServer.request("Jobs/finishJob"));
		View p = Tx.await(m, JobsPromocionar.class).getView();
		assertEquals("the job's cash and the video's", cash + 225_000, u.getPresupuesto());
		View zone = p.findViewById(R.id.inc_jobs_promocionar_rl_zone_2);
		assertEquals(Lang.get(R.string.jobs_promocionar_zona_2), Tx.text(zone, R.id.inc_jobs_promocionar_tv_zone_name));
		assertFalse(zone.findViewById(R.id.inc_jobs_promocionar_tv_reward).isShown());
		App.readable(zone.findViewById(R.id.inc_jobs_promocionar_tv_zone_name)); // each zone a row with its name
		App.tap(zone);
		assertEquals("[2]", GameServer.request("Jobs/promoteJob").get("areas"));
		assertTrue("other zones curtained", p.findViewById(R.id.inc_jobs_promocionar_rl_zone_0).findViewById(R.id.cortina).isShown());
		assertEquals(xp + 40 + 50, u.getExperiencia());
		// the zones' rewards show, then the collect button closes the screen
		assertTrue("rewards shown", App.until(() -> p.findViewById(R.id.inc_jobs_promocionar_rl_recoger).isShown(), 5));
		assertEquals(Lang.get(R.string.jobs_promocionar_conseguido), Tx.text(p, R.id.inc_jobs_promocionar_tv_elige));
		assertEquals("50 " + Lang.get(R.string.common_experiencia), Tx.text(zone, R.id.inc_jobs_promocionar_tv_reward));
		App.readable(zone.findViewById(R.id.inc_jobs_promocionar_tv_reward));
		App.readable(p.findViewById(R.id.inc_jobs_promocionar_tv_recoger)); // Collect, a button
		App.tap(p.findViewById(R.id.inc_jobs_promocionar_tv_recoger));
		assertFalse(App.shown(m) instanceof JobsPromocionar);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void f2_equipmentJobVideoAddsMatches() {
		MainActivity m = App.home("reserves"); // two reserves, free to stand in for the job's two players
		View root = m.getWindow().getDecorView();
		App.click(city(m).getView(), R.id.jobs_job02);
		JobsDetails d = Tx.await(m, JobsDetails.class);
		View v = d.getView();
		assertEquals("Charity gala", Tx.text(v, R.id.inc_jobs_hacer_tv_nombre));
		String games = Lang.get(R.string.common_games);
		assertEquals("+3" + games, Tx.text(v, R.id.inc_jobs_hacer_tv_equipamiento_partidos));
		// its reward holds a booster: the video offers more of its matches (3 + 3), not cash
		View optin = v.findViewById(R.id.inc_jobs_hacer_cl_optin);
		assertEquals(Lang.get("video_reward", "extra_matches").replace("$$$", "6"), Tx.text(optin, R.id.optin_tv_subtitle));
		App.readable(optin.findViewById(R.id.optin_tv_subtitle));
		App.tap(optin);
		assertTrue("the offer is used", App.until(() -> !optin.isShown(), 10));
		assertNotNull(GameServer.request("Advertisements/registerJobRewardVideoWatched"));
		assertEquals("x6 " + games, Tx.text(v, R.id.inc_jobs_hacer_tv_equipamiento_partidos));
		assertEquals("6", Tx.text(v, R.id.inc_jobs_hacer_tv_equipamiento_puntospost));
		assertEquals("600,000", Tx.text(v, R.id.inc_jobs_hacer_tv_cash));
		// started (both players swapped out for the reserves), the job as the server keeps it gives the 6 matches
		App.click(v, R.id.inc_jobs_hacer_tv_hacer);
		App.click(root, R.id.inc_jobs_cambio_alineacion_tv_hacer);
		assertTrue("running", App.until(() -> d.getView().findViewById(R.id.inc_jobs_hacer_tv_terminar).isShown(), 5));
		assertEquals("+6" + games, Tx.text(d.getView(), R.id.inc_jobs_hacer_tv_equipamiento_partidos));
		Usuario u = Usuario.getInstance();
		long cash = u.getPresupuesto();
		// finished now for coins, then collected from the list: the booster's matches go from 0 to 6, the cash is the job's own
		App.click(d.getView(), R.id.inc_jobs_hacer_tv_terminar);
		App.click(root, R.id.inc_alerta_tv_aceptar);
		App.click(Tx.layer(m), R.id.inc_alerta_iv_close); // the new-equipment popup of the job screen
		View list = Tx.await(m, JobsMain.class).getView();
		App.click(list, R.id.jobs_tv_promocionar);
		View popup = Tx.layer(m);
		assertEquals("0", Tx.text(popup, R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_antes));
		assertEquals("6", Tx.text(popup, R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues));
		App.readable(popup.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues));
		assertEquals(cash + 600_000, u.getPresupuesto());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void f2_variableJobAndCancel() {
		MainActivity m = App.home("returning");
		View list = city(m).getView();
		assertEquals(Lang.get(R.string.jobs_recompensa_variable), Tx.text(list.findViewById(R.id.jobs_job03), R.id.item_jobs_tv_variable));
		App.readable(list.findViewById(R.id.jobs_job03).findViewById(R.id.item_jobs_tv_tiempo));
		App.click(list, R.id.jobs_job03);
		JobsVariable f = Tx.await(m, JobsVariable.class);
		View v = f.getView();
		assertEquals("City tour", Tx.text(v, R.id.inc_jobs_variable_tv_nombre));
		assertEquals("?", Tx.text(v, R.id.inc_jobs_hacer_tv_cash));
		assertFalse("no stretch chosen: no start", v.findViewById(R.id.inc_jobs_hacer_tv_hacer).isShown());
		// a 4-hour stretch: its pay and hours show, and starting sends it
		((android.widget.SeekBar) App.tappable(v.findViewById(R.id.inc_jobs_variable_seekbar))).setProgress(35);
		App.idle(300);
		assertEquals("400,000", Tx.text(v, R.id.inc_jobs_hacer_tv_cash));
		assertTrue(Tx.text(v, R.id.jobs_tv_eleccion).startsWith(String.format(java.util.Locale.getDefault(), "%.1f", 4f)));
		// the job's video takes half the time off
		View optin = v.findViewById(R.id.inc_jobs_variable_cl_optin);
		App.tap(optin);
		assertTrue("the offer is used", App.until(() -> !optin.isShown(), 10));
		assertTrue(Tx.text(v, R.id.jobs_tv_eleccion).startsWith(String.format(java.util.Locale.getDefault(), "%.1f", 2f)));
		App.click(v, R.id.inc_jobs_hacer_tv_hacer);
		assertEquals("4", GameServer.request("Jobs/doJob").get("stretch"));
		assertEquals("3", GameServer.request("Jobs/doJob").get("type"));
		assertTrue("running", App.until(() -> f.getView().findViewById(R.id.inc_jobs_hacer_tv_cancel).isShown(), 5));
		assertTrue(Tx.text(f.getView(), R.id.inc_jobs_variable_tv_tiempo).contains("1h 59m"));
		App.readable(f.getView().findViewById(R.id.inc_jobs_variable_tv_tiempo));
		assertFalse(f.getView().findViewById(R.id.inc_jobs_variable_seekbar).isShown());
		// cancel, confirmed: back to the list of three jobs, the players free again
		App.click(f.getView(), R.id.inc_jobs_hacer_tv_cancel);
		assertTrue(App.texts(m).contains(Lang.get(R.string.jobs_cancelar)));
		App.click(m.getWindow().getDecorView(), R.id.inc_alerta_tv_aceptar);
		assertNotNull(GameServer.request("Jobs/cancelJob"));
		View again = Tx.await(m, JobsMain.class).getView();
		assertTrue(again.findViewById(R.id.jobs_job03).isShown() && again.findViewById(R.id.jobs_ll_eleccion).isShown());
		assertFalse(Usuario.getInstance().getPlantilla().stream().anyMatch(Jugador::isTrabajando));
	}
}
