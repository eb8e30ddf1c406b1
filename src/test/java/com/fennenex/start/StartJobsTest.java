/*
 * Drives the program under Robolectric from its launcher against GameServer, one test for each
 * start-up or shell behaviour. Each test begins from Flow.fresh, Flow.login, Flow.home or
 * signInMenu, which reset the statics the start reads, choose a GameServer scenario and bring up
 * Launcher. Assertions read what the program sent through GameServer.request(path), which gives
 * the recorded parameters or null when that path was never asked. They also read the Config
 * statics the client filled in and the views and layers on screen. GameServer.status(path, n) sets
 * the status that path is answered with and must be called before the request it should affect.
 */
package com.fennenex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fennenex.core.Equipo;
import com.fennenex.core.Finanzas;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Mas;
import com.fennenex.core.MiCuenta;
import com.fennenex.core.Tienda;
import com.fennenex.core.Transfers;
import com.fennenex.core.home.HomeFragment;
import com.fennenex.core.login.Login;
import com.fennenex.core.planetinfo.PlanetInfo;
import com.fennenex.core.shop.CoinsCashShopFragment.CoinsCashShopFragment;
import com.fennenex.core.shop.energyshop.EnergyShopFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.db.DBAdapter;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.Launcher;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.HorizontalPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import gameserver.GameServer;

/** Start-up and shell jobs (JOBS.md A1-A9, B1-B5, I4): the program driven from its launcher against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Test
	public void a1_startFindsGameServer() {
		// Flow.login returns only once Login has started, so the config URL request has been made
		// by then.
		Flow.login("returning");
		Map<String, String> sent = GameServer.request("FTBConfig/getURL");
		assertNotNull("config URL asked", sent);
		assertEquals("NBA30", sent.get("lic"));
		assertEquals("1", sent.get("no_alta"));
		String base = GameServer.get().base();
		// Both URLs start with GameServer's base, which shows the client took them from the
		// server's answer and did not keep built-in ones.
		assertEquals(base + "android/", Config.gameURL);
		assertEquals(base + "services/", Config.url_services);
	}

	@Test
	public void a1_databaseKeepsVariables() {
		// Needs no server; the database lives in the Robolectric application, and 3 is written and
		// then read back.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		assertTrue(db.setVariable(DBAdapter.VARIABLE_NUM_USES, 3));
		assertEquals(3, db.getVariable(DBAdapter.VARIABLE_NUM_USES));
	}

	@Test
	public void a2_registerDeviceForPush() {
		Flow.login("returning");
		// The token may be registered after Login is already up, so this waits for the request for
		// up to 10 seconds before reading it.
		App.until(() -> GameServer.request("FTBConfig/registerDeviceToken") != null, 10);
		Map<String, String> sent = GameServer.request("FTBConfig/registerDeviceToken");
		assertNotNull("device token sent", sent);
		assertFalse(sent.get("devicetoken").isEmpty());
		assertEquals(Config.deviceuid, sent.get("deviceuid"));
	}

	@Test
	public void a3_returningPlayerGoesStraightIn() {
		// Flow.home uses the "returning" scenario, whose account already has a session and a team,
		// so no sign-in screen is passed.
		MainActivity main = Flow.home();
		assertNotNull(GameServer.request("FTBConfig/getData").get("devicelang"));
		assertTrue("session ticket kept", Config.ticket.startsWith("T"));
		// 14 is the franchise the "returning" scenario's account holds.
		assertEquals(14, Config.id_franquicia);
		Flow.await(main, HomeFragment.class);
		assertTrue(Flow.texts(main).contains("Tournaments"));
	}

	@Test
	public void a4_createAnonymousManagerAndPickFranchise() {
		// signInMenu uses the "new" scenario, so Login shows the sign-in menu rather than going
		// straight in.
		Login login = signInMenu();
		anonymousForm(login, "Rookie Boss", true);
		Flow.tap(login, R.id.login_ll_login_anonimo_tv_login);
		// pickTeam touches the first row of the franchise grid, confirms and waits up to 30
		// seconds for MainActivity; register is sent only at this point.
		MainActivity main = Flow.pickTeam(login);
		Map<String, String> sent = GameServer.request("Users/register");
		// Anonymous sign-up sends tipo_login "1"; the FTB sign-up below sends "3".
		assertEquals("1", sent.get("tipo_login"));
		assertEquals("Rookie Boss", sent.get("nombre"));
		assertEquals(String.valueOf(Config.id_franquicia), sent.get("id_franchise"));
		// The welcome extra is what makes MainActivity open the new manager's tour.
		assertTrue(main.getIntent().getBooleanExtra(MainActivity.EXTRA_WELCOME, false));
	}

	@Test
	public void a4_nameUnderThreeLettersOrTermsNotAcceptedIsRefused() {
		Login login = signInMenu();
		// The first attempt has a valid name with the terms left unchecked; the second has the
		// terms checked and a two-letter name.
		anonymousForm(login, "Alvaro", false);
		Flow.tap(login, R.id.login_ll_login_anonimo_tv_login);
		assertTrue(Flow.texts(Flow.layer(login, R.layout.inc_alerta)).contains("Accept the terms"));
		// The alert must be closed first, because App.tap asserts that the checkbox is shown and
		// inside the window.
		Flow.tap(login, R.id.inc_alerta_tv_aceptar);
		App.tap(login.findViewById(R.id.login_ll_login_anonimo_cb));
		((EditText) login.findViewById(R.id.login_ll_login_anonimo_et_nombre)).setText("Al");
		Flow.tap(login, R.id.login_ll_login_anonimo_tv_login);
		assertTrue(Flow.texts(Flow.layer(login, R.layout.inc_alerta)).contains("at least 3 letters"));
		// Neither refusal reached the franchise picker or the server.
		assertNull("no franchise picker", login.getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_login_sel_franquicia)));
		assertNull("nothing registered", GameServer.request("Users/register"));
	}

	@Test
	public void a5_signUpWithFtbAccount() throws java.io.IOException {
		Login login = signInMenu();
		Flow.tap(login, R.id.login_tv_ftb);
		// ftbPageSignsIn calls the page's "Android" JavaScript interface with this account JSON,
		// as the page's own script would.
		String url = Flow.ftbPageSignsIn(login, "{\"id_ftb\":\"77\",\"nombre\":\"Web Coach\"}");
		// a new player has no FTB account yet: the page is asked for with no identifier, and the server has it
		assertEquals(Config.config_url_ftbaccount, url);
		// A real HTTP request checks that the URL Login opened is one GameServer serves, answering
		// 200.
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
		App.until(() -> GameServer.request("Users/register") != null, 10);
		Map<String, String> sent = GameServer.request("Users/register");
		assertEquals("3", sent.get("tipo_login"));
		// datos carries the account JSON, so the FTB id 77 appears in it.
		assertTrue(sent.get("datos").contains("77"));
		// a new account has no team yet: the franchise picker follows
		Flow.layer(login, R.layout.inc_login_sel_franquicia);
	}

	@Test
	public void a5_ftbAccountNameReachesTheServerAsTyped() {
		Login login = signInMenu();
		Flow.tap(login, R.id.login_tv_ftb);
		// A "+" in the name would read as a space under form encoding; the check below expects it
		// unchanged and still quoted.
		Flow.ftbPageSignsIn(login, "{\"id_ftb\":\"77\",\"nombre\":\"Pick+Roll Coach\"}");
		App.until(() -> GameServer.request("Users/register") != null, 10);
		String datos = GameServer.request("Users/register").get("datos");
		assertTrue(datos, datos.contains("\"Pick+Roll Coach\""));
	}

	@Test
	public void a6_facebookSignInRefusedShowsWhyAndReturnsToMenu() {
		Login login = signInMenu();
		Flow.tap(login, R.id.login_tv_facebook);
		assertTrue(Flow.texts(Flow.layer(login, R.layout.inc_alerta)).contains("Facebook login is not available"));
		Flow.tap(login, R.id.inc_alerta_tv_aceptar);
		assertNull(login.getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta)));
		// After the alert closes, the menu buttons are ready again: shown, with click listeners,
		// and in the window.
		Flow.ready(login, R.id.login_tv_facebook);
		Flow.ready(login, R.id.login_tv_anonima);
		assertNull(GameServer.request("Users/register"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void a7_accountWithNoTeamPicksOne() {
		// In the "no-franchise" scenario the account has no team, so Login opens straight on the
		// franchise picker.
		Login login = Flow.login("no-franchise");
		android.widget.GridView grid = Flow.layer(login, R.layout.inc_login_sel_franquicia).findViewById(R.id.inc_login_sel_franquicia_gv_equipos);
		Flow.layout(login);
		// At least two rows are needed, because row 1's team name is the one checked for contrast.
		App.until(() -> grid.getChildCount() > 1, 10);
		App.readable(grid.getChildAt(1).findViewById(R.id.item_sel_franquicia_tv_equipo));
		// a team whose colour takes dark words: the confirm's words that the code colours for it sit on its colour
		int pick = 0, team;
		while (Functions.getColorContrastePrincipalTeam(team = ((com.fennenex.data.Equipo) grid.getItemAtPosition(grid.getFirstVisiblePosition() + pick)).getId()) != 0xff2f2f2f) pick++;
		// pick is the first visible row whose team colour takes the dark text colour; for example,
		// if rows 0 and 1 take light text and row 2 dark, then pick is 2 and team is row 2's id.
		// Rows act on touch, so App.touch is used.
		App.touch(grid.getChildAt(pick));
		View confirm = Flow.layer(login, R.layout.inc_login_selected_team);
		Flow.ready(login, R.id.inc_login_selected_team_tv_aceptar);
		// Each of these confirm texts must read at 3:1 or better against the team colour the
		// screenshot shows behind it.
		App.readable(confirm.findViewById(R.id.inc_login_selected_team_tv_dirigir));
		App.readable(confirm.findViewById(R.id.inc_login_selected_team_tv_seguro));
		App.readable(confirm.findViewById(R.id.inc_login_selected_team_tv_equipo)); // the name, on its own strip, lies above the colour
		Flow.tap(login, R.id.inc_login_selected_team_tv_aceptar);
		MainActivity main = App.next(30);
		assertNotNull("MainActivity started", main);
		Map<String, String> sent = GameServer.request("Users/SelectFranchise");
		// An existing account picks its team through SelectFranchise, not through register.
		assertEquals(String.valueOf(team), sent.get("id_franchise"));
		assertEquals(team, Config.id_franquicia);
		assertNull(GameServer.request("Users/register"));
		// the new manager's welcome follows (its image load runs on; waiting for it keeps it out of later tests)
		Flow.ready(main, R.id.item_fin_bienvenida_tv_aceptar);
	}

	@Test
	public void a8_readLegalNoticeDuringSignUp() {
		Login login = signInMenu();
		Flow.tap(login, R.id.login_tv_anonima);
		// The legal notice is reached from the anonymous form, so that form is opened first.
		Flow.tap(login, R.id.login_ll_login_anonimo_tv_aviso);
		View help = Flow.layer(login, R.layout.ayuda);
		assertTrue(Flow.texts(help).contains("Legal notice"));
		WebView wv = help.findViewById(R.id.ayuda_wv);
		// The help page is loaded from the gameURL that the config answer set, with the same lic
		// as in the config request.
		assertEquals(Config.gameURL + "ayuda.php?lic=NBA30", Shadows.shadowOf(wv).getLastLoadedUrl());
		Flow.tap(login, R.id.ayuda_iv_cerrar);
		assertNull(login.getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.ayuda)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void a9_optionalUpdateOffersStoreAndLater() {
		// The "optional-update" scenario makes Login show the outdated layer in its updatable
		// form.
		Login login = Flow.login("optional-update");
		View update = Flow.layer(login, R.layout.inc_juego_obsoleto);
		assertTrue(update.findViewById(R.id.inc_juego_obsoleto_ll_actualizable).getVisibility() == View.VISIBLE);
		// The store button shows only an image, so the word laid after it in its parent is the
		// text checked for contrast.
		App.readable(App.word(update.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_update))); // Update
		Flow.tap(login, R.id.inc_juego_obsoleto_iv_googleplay_update);
		// Reading the intent straight from the shadow takes it off the queue of started
		// activities, so App.next below sees only what follows "later".
		Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=" + login.getPackageName(), store.getDataString());
		Flow.tap(login, R.id.inc_juego_obsoleto_tv_mastarde);
		Activity a = App.next(30);
		assertTrue("home after later, not " + a, a instanceof MainActivity);
	}

	@Test
	public void a9_forcedUpdateHasNoLaterAndSoftOneShowsAtHome() {
		Flow.fresh("returning");
		// Status -7 on the config URL is the forced update: the mandatory part shows and the later
		// option does not.
		GameServer.status("FTBConfig/getURL", -7);
		Launcher launcher = App.launch();
		View forced = Flow.layer(launcher, R.layout.inc_juego_obsoleto);
		assertEquals(View.VISIBLE, forced.findViewById(R.id.inc_juego_obsoleto_ll_obligatorio).getVisibility());
		assertEquals(View.GONE, forced.findViewById(R.id.inc_juego_obsoleto_ll_actualizable).getVisibility());
		assertTrue(Flow.texts(forced).contains("too old"));
		// No activity starts within 3 seconds, so the program stays on the launcher.
		assertNull("stays on the splash", App.next(3));

		// A second fresh start within the same test: with a soft-outdated account, home is reached
		// and the outdated layer shows on MainActivity.
		Flow.fresh("soft-outdated");
		MainActivity main = App.home();
		assertNotNull(main);
		View soft = Flow.layer(main, R.layout.inc_juego_obsoleto);
		assertEquals(View.VISIBLE, soft.findViewById(R.id.inc_juego_obsoleto_ll_actualizable).getVisibility());
		Flow.tap(main, R.id.inc_juego_obsoleto_tv_mastarde);
		assertNull(main.getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_juego_obsoleto)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void b1_sixTabsSwitchReloadAndExitAsks() {
		MainActivity main = Flow.home();
		// Every tab's title must read at 3:1 or better against its tab background.
		for (int i = 0; i < 6; i++) App.readable(main.getTabBar().getTabHost().getTabWidget().getChildTabViewAt(i).findViewById(R.id.tab_title));
		// The fragment each tab shows, in tab index order 0 to 5.
		Class<?>[] tabs = {HomeFragment.class, Transfers.class, Equipo.class, Finanzas.class, Tienda.class, Mas.class};
		// the unread messages show as a badge on More
		View badge = main.getTabBar().getTabHost().getTabWidget().getChildTabViewAt(5).findViewById(R.id.tab_badge_container);
		assertTrue("badge on More", badge.isShown() && badge.getWidth() > 0 && badge.getHeight() > 0);
		// Going from the last tab down to 0 makes every tap change the tab, ending with Home
		// selected for the re-tap below.
		for (int i = tabs.length - 1; i >= 0; i--) {
			tab(main, i);
			Flow.await(main, tabs[i].asSubclass(androidx.fragment.app.Fragment.class));
		}
		// re-tapping the current tab reloads it: Home asks the server for its league data again
		Object before = GameServer.request("league.php");
		// Home is already selected, so this tap reloads it; before is compared by reference, so a
		// new recorded map means league.php was asked again.
		tab(main, 0);
		App.until(() -> GameServer.request("league.php") != before, 10);
		assertTrue("home reloaded", GameServer.request("league.php") != before);
		// The back key is sent to the activity directly, and it is answered with an alert asking
		// whether to leave.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		App.idle(300);
		assertTrue(Flow.texts(Flow.layer(main, R.layout.inc_alerta)).contains("leave the game"));
	}

	@Test
	public void b2_headerOpensShopsAccountAndPlanetInfo() {
		MainActivity main = Flow.home();
		Flow.await(main, HomeFragment.class);
		// Coins and cash open the same shop fragment, and level and league open the account and
		// planet info screens.
		int[] views = {R.id.cabecera_01_tv_coins, R.id.cabecera_01_tv_cash, R.id.cabecera_01_tv_energy, R.id.header_01_v_level_background, R.id.header_01_v_league_background};
		Class<?>[] opens = {CoinsCashShopFragment.class, CoinsCashShopFragment.class, EnergyShopFragment.class, MiCuenta.class, PlanetInfo.class};
		for (int i = 0; i < views.length; i++) {
			Flow.tap(main, views[i]);
			Flow.await(main, opens[i].asSubclass(androidx.fragment.app.Fragment.class));
			// finishFragment returns to Home, so each header view is tapped from the same screen.
			main.finishFragment();
			Flow.await(main, HomeFragment.class);
		}
		assertTrue(Flow.texts(main).contains(String.valueOf(Usuario.getInstance().getEscudos())));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void b3_teamValueBreakdownShows() {
		MainActivity main = Flow.home();
		Flow.tap(main, R.id.cabecera_01_tv_coins);
		View shop = Flow.await(main, CoinsCashShopFragment.class).getView();
		App.readable(shop.findViewById(R.id.cabecera_02_tv_value));
		App.tap(shop.findViewById(R.id.cabecera_02_tv_value));
		// Tapping the value in the shop header puts up the team value breakdown as a layer.
		View value = Flow.layer(main, R.layout.team_value);
		App.readable(value.findViewById(R.id.team_value_tv_teamvalue));
		assertEquals(Functions.formatNumber(Usuario.getInstance().getTeamValue()),
				((TextView) value.findViewById(R.id.team_value_tv_teamvalue)).getText().toString());
		// a tap on the breakdown closes it
		App.tap(value);
		assertNull(main.getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.team_value)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void b4_welcomeTourAfterTeamPick() {
		// A new account's first team pick leads into the welcome tour, during which the tab bar is
		// hidden.
		MainActivity main = Flow.pickTeam(Flow.login("no-franchise"));
		assertEquals(View.GONE, main.getTabBar().getTabHost().getTabWidget().getVisibility());
		// the first page: the guards, their names over the team's background
		App.until(() -> main.findViewById(R.id.item_jugador_bienvenida_tv_nombre) != null && ((TextView) main.findViewById(R.id.item_jugador_bienvenida_tv_nombre)).length() > 0, 30);
		App.readable(main.findViewById(R.id.item_jugador_bienvenida_tv_nombre));
		// the starting cash page shows the cash the team starts with
		App.until(() -> main.findViewById(R.id.item_cash_bienvenida_tv_cantidad_num_extra) != null, 30);
		assertEquals(Functions.formatNumber(Usuario.getInstance().getPresupuesto()),
				((TextView) main.findViewById(R.id.item_cash_bienvenida_tv_cantidad_num_extra)).getText().toString());
		// "Play" is tapped as the last page slides in: the tour ends at home (the page switch comes after the layer went)
		View play = Flow.ready(main, R.id.item_fin_bienvenida_tv_aceptar);
		assertEquals("Congrats", ((TextView) main.findViewById(R.id.item_fin_bienvenida_tv_enhorabuena)).getText().toString());
		assertEquals("YOUR TEAM IS READY TO PLAY", ((TextView) main.findViewById(R.id.item_fin_bienvenida_tv_desc)).getText().toString());
		HorizontalPager pager = Flow.layer(main, R.layout.welcome).findViewById(R.id.bienvenida_hp_container);
		// The pager's last page is index 5, so a scrollX below five widths means it is still
		// sliding in; with a width of 480 that is below 2400.
		assertTrue("last page still sliding in", pager.getScrollX() < 5 * pager.getWidth());
		App.tap(play);
		// The tap during the slide still ends the tour at home, and the tab bar shows again.
		Flow.await(main, HomeFragment.class);
		assertEquals(View.VISIBLE, main.getTabBar().getTabHost().getTabWidget().getVisibility());
	}

	@Test
	public void b5_reputationRewardsThenWelcome() {
		Login login = signInMenu();
		anonymousForm(login, "Rookie Boss", true);
		Flow.tap(login, R.id.login_ll_login_anonimo_tv_login);
		MainActivity main = Flow.pickTeam(login);
		// The rewards layer has no id of its own, so it is found through its accept button.
		View rewards = Flow.layerWith(main, R.id.reputacion_tv_aceptar);
		String shown = Flow.texts(rewards);
		assertTrue(shown, shown.contains("+25 Coins"));
		Flow.tap(main, R.id.reputacion_tv_aceptar);
		// After the rewards are accepted, the welcome tour follows.
		Flow.ready(main, R.id.item_fin_bienvenida_tv_aceptar);
		assertNull(main.getLayerById(R.layout.reputacion));
	}

	@Test
	public void i4_errorStatusShowsItsDialog() {
		Login login = signInMenu();
		anonymousForm(login, "Rookie Boss", true);
		Flow.tap(login, R.id.login_ll_login_anonimo_tv_login);
		// Register is sent only when the team is confirmed, so the status can be set after the
		// form is sent and before chooseTeam.
		GameServer.status("Users/register", 1);
		Flow.chooseTeam(login);
		assertTrue(Flow.texts(Flow.layer(login, R.layout.inc_alerta)).contains("That did not work"));
		// The error leaves the player on Login: no activity starts within 3 seconds.
		assertNull("stays on Login", App.next(3));
	}

	@Test
	public void i4_errorStatusesShowTheirDialogs() {
		// game closed: the maintenance screen
		assertTrue(Flow.texts(Flow.layerWith(loginWithStatus(-1), R.id.inc_juego_cerrado_tv_text)).contains("closed for maintenance"));
		// blocked account
		assertTrue(Flow.texts(Flow.layerWith(loginWithStatus(-6), R.id.inc_juego_banneado_tv_text)).contains("blocked"));
		// session out: the program restarts from the launcher
		Login login = loginWithStatus(-5);
		// Status -5 ends the session: Login finishes and the program starts again from Launcher.
		App.until(login::isFinishing, 10);
		Activity restarted = App.next(10);
		assertTrue("launcher again, not " + restarted, restarted instanceof Launcher);
		// not enough coins in the game: the prompt leads to the coins shop
		MainActivity main = Flow.home();
		// The shop tab (index 4) asks for Shop/getData, and status 3 answers it with the
		// not-enough-coins prompt.
		GameServer.status("Shop/getData", 3);
		tab(main, 4);
		assertTrue(Flow.texts(Flow.layer(main, R.layout.inc_alerta_img)).contains("Not enough coins"));
		Flow.tap(main, R.id.inc_alerta_img_tv_aceptar);
		// The prompt's accept button opens the coins shop.
		assertEquals(1, Flow.await(main, CoinsCashShopFragment.class).getAdapterType());
	}

	// ---------------------------------------------------------------- steps

	/** A new player's Login showing the sign-in menu, its buttons tappable. */
	private static Login signInMenu() {
		Login login = Flow.login("new");
		// The menu animates in, so this waits until the anonymous button is shown, listened on and
		// in the window.
		Flow.ready(login, R.id.login_tv_anonima);
		return login;
	}

	/** Opens the anonymous form and fills it in: the name, terms accepted (country as the device gives it). */
	private static void anonymousForm(Login login, String name, boolean acceptTerms) {
		Flow.tap(login, R.id.login_tv_anonima);
		Flow.ready(login, R.id.login_ll_login_anonimo_tv_login);
		((EditText) login.findViewById(R.id.login_ll_login_anonimo_et_nombre)).setText(name);
		// The form opens with the terms unchecked, so one tap checks them; the assert then
		// confirms the checkbox state.
		if (acceptTerms) App.tap(login.findViewById(R.id.login_ll_login_anonimo_cb));
		assertEquals(acceptTerms, ((CheckBox) login.findViewById(R.id.login_ll_login_anonimo_cb)).isChecked());
	}

	/** Login after a config request answered with the status. */
	private static Login loginWithStatus(int status) {
		Flow.fresh("returning");
		// The status is set after the fresh start and before launch, so the first config data
		// answer carries it.
		GameServer.status("FTBConfig/getData", status);
		App.launch();
		Activity a = App.next(30);
		assertTrue(a instanceof Login);
		return (Login) a;
	}

	/** Taps the tab at the index, as a finger does (the tab bar acts on touch). */
	private static void tab(MainActivity m, int index) {
		// The tab bar acts on touch, not on click, so a finger down and up is sent instead of
		// performClick.
		Flow.touch(m.getTabBar().getTabHost().getTabWidget().getChildTabViewAt(index));
	}
}
