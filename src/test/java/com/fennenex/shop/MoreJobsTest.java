/*
 * Robolectric tests that start the app on its home screen in the "returning" state, open one entry
 * of the "More" menu by its visible label, wait for the screen that entry shows, then act on it
 * and check the result. Each test checks shown text, coin and fan counts, on-screen positions,
 * intents the app started, or requests recorded by GameServer. Waits poll a condition through
 * App.until with a limit of 10, or 15 and 30 for the next activity, before each assertion. The
 * coin checks share one starting balance: 170 after a 50-coin prize and 130 after a 10-coin reward
 * both give 120.
 */
package com.fennenex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fennenex.core.Ayuda;
import com.fennenex.core.FichaEquipo;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Periodico;
import com.fennenex.core.MiCuenta;
import com.fennenex.core.settings.Settings;
import com.fennenex.core.Soporte;
import com.fennenex.core.Mensajes;
import com.fennenex.core.Rendimiento;
import com.fennenex.core.Socios;
import com.fennenex.nbamanager15.R;
import com.fennenex.core.login.Login;
import com.fennenex.start.App;
import com.fennenex.start.Flow;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** "More" jobs (JOBS.md H1-H12) driven from the launcher against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void h4_addFanByCode() {
		// The counts below assume the starting data this call sets up: three fans before any code
		// is entered and a coin header that starts at 120.
		MainActivity m = App.home("returning");
		Sh.more(m, "Fans");
		Socios s = Sh.await(m, Socios.class);
		TextView count = s.getView().findViewById(R.id.socios_tv_num_socios);
		// Waiting for "3" first makes sure the list has loaded, so the later "4" can only come
		// from the code sent below.
		App.until(() -> "3".equals(count.getText().toString()), 10);
		App.readable(s.getView().findViewById(R.id.socios_tab_fans).findViewById(R.id.inc_socios_tab_tv_name));
		App.readable(count);
		App.readable(Sh.text(s.getView(), "Share"));
		((EditText) s.getView().findViewById(R.id.socios_et_cod)).setText("FAN2002");
		App.click(s.getView(), R.id.socios_tv_enviar_inv);
		App.until(() -> "4".equals(count.getText().toString()), 10);
		assertEquals("4", count.getText().toString());
		// share the fan code with another app
		App.click(s.getView(), R.id.socios_rl_compartir);
		Sh.layerClick(m, R.id.inc_alerta_compartir_tv_otros);
		// The next started activity is the share chooser; the shared intent sits inside it under
		// EXTRA_INTENT, and its text carries the player's own code FAN1001 rather than the code
		// just entered.
		Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(String.valueOf(shared), shared.getStringExtra(Intent.EXTRA_TEXT).contains("FAN1001"));
		// a fifth fan completes the first prize: 50 coins
		((EditText) s.getView().findViewById(R.id.socios_et_cod)).setText("FAN2003");
		App.click(s.getView(), R.id.socios_tv_enviar_inv);
		App.until(() -> "5".equals(count.getText().toString()), 10);
		App.click(s.getView(), R.id.socios_tab_prizes);
		ListView prizes = s.getView().findViewById(R.id.socios_lv_premios);
		// getChildAt(0) returns null until the prize list has laid out a row, so the test waits
		// for a child before reading or tapping it.
		App.until(() -> prizes.getChildCount() > 0, 10);
		App.readable(prizes.getChildAt(0).findViewById(R.id.item_socios_premio_tv_percent));
		App.click(prizes.getChildAt(0), R.id.item_socios_premio_iv_recoger_borde);
		TextView coins = m.findViewById(R.id.cabecera_01_tv_coins);
		// 120 coins at the start plus the 50-coin prize gives the 170 expected here.
		App.until(() -> "170".equals(coins.getText().toString()), 10);
		assertEquals("170", coins.getText().toString());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void h5_readAndDeleteMessages() {
		MainActivity m = App.home("returning");
		Sh.more(m, "Messages");
		Mensajes f = Sh.await(m, Mensajes.class);
		ListView lv = f.getView().findViewById(R.id.mensajes_lv);
		App.until(() -> Sh.rows(lv).contains("Welcome to the league"), 10);
		assertTrue(Sh.rows(lv), Sh.rows(lv).contains("Scouting report"));
		// read the first message, then delete it from its layer
		Sh.item(lv, Sh.row(lv, "Welcome to the league"));
		// Opening the welcome message records a mensajes.php request whose id_mensaje is 1.
		assertEquals("1", GameServer.request("mensajes.php").get("id_mensaje"));
		assertTrue(App.texts(Sh.top(m)), App.texts(Sh.top(m)).contains("Set your lineup"));
		App.readable(App.word(Sh.top(m).findViewById(R.id.inc_mensaje_iv_delete)));
		App.click(Sh.top(m), R.id.inc_mensaje_iv_delete);
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		// The single delete must remove only the opened message, so the scouting report is still
		// expected in the list.
		App.until(() -> !Sh.rows(lv).contains("Welcome to the league"), 10);
		assertTrue(Sh.rows(lv), Sh.rows(lv).contains("Scouting report") && !Sh.rows(lv).contains("Welcome to the league"));
		App.click(f.getView(), R.id.mensajes_tv_btn_borrar_todo);
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		App.until(() -> !Sh.rows(lv).contains("Welcome to the league"), 10);
		// After "delete all" is confirmed, the scouting report row is gone as well.
		assertFalse(Sh.rows(lv).contains("Scouting report"));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void h6_newspaper() {
		MainActivity m = App.home("returning");
		Sh.more(m, "Newspaper");
		Sh.await(m, Periodico.class);
		// Opening the newspaper records a Newspaper/getData request; its text is then searched for
		// in the whole window's decor view.
		assertNotNull(GameServer.request("Newspaper/getData"));
		App.until(() -> Sh.text(m.getWindow().getDecorView(), "Player of the week") != null, 10);
		App.readable(Sh.text(m.getWindow().getDecorView(), "Player of the week"));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void h7_ownTeamSheet() {
		MainActivity m = App.home("returning");
		Sh.more(m, "Team profile");
		FichaEquipo f = Sh.await(m, FichaEquipo.class);
		App.until(() -> App.texts(f.getView()).contains("Coach Rivera"), 10);
		assertTrue(App.texts(f.getView()), App.texts(f.getView()).contains("Coach Rivera"));
		// each games number reads on its label's line
		int[][] pairs = {{R.id.inc_ficha_equipo_general_games_propio_tv_total_vic, R.id.inc_ficha_equipo_general_games_propio_tv_num_total_vic},
				{R.id.inc_ficha_equipo_general_games_propio_tv_today_vic, R.id.inc_ficha_equipo_general_games_propio_tv_num_today_vic},
				{R.id.inc_ficha_equipo_general_games_propio_tv_seguidas, R.id.inc_ficha_equipo_general_games_propio_tv_num_seguidas},
				{R.id.inc_ficha_equipo_general_games_propio_tv_premio, R.id.inc_ficha_equipo_general_games_propio_tv_num_premio},
				{R.id.inc_ficha_equipo_general_financial_tv_cash, R.id.inc_ficha_equipo_general_financial_tv_num_cash}};
		// Each label and number pair is joined with a space when both sit at the same screen y and
		// with " / " otherwise. A "Total won" label at y 400 beside "12" at y 400 adds "Total won
		// 12; ", so any slash in the joined string marks a number that wrapped below its label.
		StringBuilder lines = new StringBuilder();
		for (int[] p : pairs) {
			int[] label = new int[2], number = new int[2];
			App.tappable(f.getView().findViewById(p[0])).getLocationOnScreen(label);
			App.tappable(f.getView().findViewById(p[1])).getLocationOnScreen(number);
			lines.append(((TextView) f.getView().findViewById(p[0])).getText()).append(label[1] == number[1] ? " " : " / ")
					.append(((TextView) f.getView().findViewById(p[1])).getText()).append("; ");
		}
		assertEquals("Total won 12; Won today 2; Win streak 3; Prize 100,000; Cash 2,450,000; ", lines.toString());
		// the finances title above its cash line
		int[] title = new int[2], cash = new int[2];
		App.tappable(f.getView().findViewById(R.id.inc_ficha_equipo_general_financial_tv_titulo)).getLocationOnScreen(title);
		f.getView().findViewById(R.id.inc_ficha_equipo_general_financial_tv_num_cash).getLocationOnScreen(cash);
		// Screen y grows downward, so a smaller y for the title means it is drawn above the cash
		// line.
		assertTrue(title[1] + " above " + cash[1], title[1] < cash[1]);
		App.readable(f.getView().findViewById(R.id.inc_ficha_equipo_general_tv_liga_titulo));
		App.click(f.getView(), R.id.ficha_equipo_tv_plantilla);
		App.until(() -> App.texts(f.getView()).contains("Los Angeles Waves"), 10);
		assertTrue(App.texts(f.getView()), App.texts(f.getView()).contains("Los Angeles Waves"));
		App.readable(App.word(f.getView().findViewById(R.id.ficha_equipo_iv_cerrar)));
		App.click(f.getView(), R.id.ficha_equipo_iv_cerrar);
		// The close button removes the team sheet, so no FichaEquipo can be found afterwards.
		App.until(() -> Sh.find(m, FichaEquipo.class) == null, 10);
		assertEquals(null, Sh.find(m, FichaEquipo.class));
	}

	@Test
	public void h8_pointsTable() {
		MainActivity m = App.home("returning");
		Sh.more(m, "Points table");
		Sh.await(m, Rendimiento.class);
		// The text is read right after the screen appears, with no polling, so the points table
		// must already show the rebound row.
		String shown = App.texts(Sh.top(m));
		assertTrue(shown, shown.contains("Points per rebound"));
	}

	@Test
	public void h9_supportFaqsAndTicket() {
		MainActivity m = App.home("returning");
		Sh.more(m, "Support");
		Sh.await(m, Soporte.class);
		// The section list is read only once it exists on the top view.
		App.until(() -> Sh.top(m) != null && Sh.top(m).findViewById(R.id.soporte_listview) != null, 10);
		ListView sections = Sh.top(m).findViewById(R.id.soporte_listview);
		assertTrue(Sh.rows(sections), Sh.rows(sections).contains("Account") && Sh.rows(sections).contains("Matches"));
		// Tapping the first section row opens the FAQ list, which must include the question about
		// keeping a team on a new phone.
		App.click(sections.getChildAt(0), R.id.item_soporte_tv_nombre);
		ListView faqs = Sh.top(m).findViewById(R.id.soporte_faqs_listview);
		assertTrue(Sh.rows(faqs), Sh.rows(faqs).contains("How do I keep my team on a new phone?"));
		// an answer opens when its question is tapped
		App.until(() -> faqs.getChildCount() > 0, 10);
		// The answer is hidden until its question is tapped, so the text is checked before and
		// after the tap.
		assertFalse(App.texts(faqs), App.texts(faqs).contains("Link your account in My account"));
		App.click(faqs.getChildAt(0), R.id.item_soporte_faqs_tv_pregunta);
		assertTrue(App.texts(faqs), App.texts(faqs).contains("Link your account in My account"));
		Sh.layerClick(m, R.id.soporte_faqs_tv_support);
		View form = Sh.top(m);
		// Sending the empty form raises a "Fill in every field" alert. Each alert is accepted
		// before the next step so the form is again the view being acted on.
		App.click(form, R.id.item_soporte_pregunta_tv_enviar);
		assertTrue(App.texts(Sh.top(m)), App.texts(Sh.top(m)).contains("Fill in every field"));
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		((EditText) form.findViewById(R.id.item_soporte_pregunta_et_desc)).setText("My lineup does not save");
		((EditText) form.findViewById(R.id.item_soporte_pregunta_et_email)).setText("coach.example.com");
		App.click(form, R.id.item_soporte_pregunta_tv_enviar);
		assertTrue(App.texts(Sh.top(m)), App.texts(Sh.top(m)).contains("Enter a valid e-mail address"));
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		((EditText) form.findViewById(R.id.item_soporte_pregunta_et_email)).setText("coach@example.com");
		App.click(form, R.id.item_soporte_pregunta_tv_enviar);
		App.until(() -> App.texts(Sh.top(m)).contains("Message sent"), 10);
		assertTrue(App.texts(Sh.top(m)), App.texts(Sh.top(m)).contains("Message sent"));
	}

	@Test
	public void h10_helpPage() {
		MainActivity m = App.home("returning");
		Sh.more(m, "Help");
		Sh.await(m, Ayuda.class);
		WebView wv = Sh.top(m).findViewById(R.id.ayuda_wv);
		String url = Shadows.shadowOf(wv).getLastLoadedUrl();
		// The help page URL carries its section and the English language code as query values.
		assertTrue(url, url.contains("ayuda.php?seccion=ayuda&idioma=en"));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void h1_changeCountry() {
		MainActivity m = App.home("returning");
		Sh.more(m, "My account");
		MiCuenta c = Sh.await(m, MiCuenta.class);
		App.click(c.getView(), R.id.mi_cuenta_tv_datos);
		// "Change" opens the country list; the player picks Spain in it
		App.click(c.getView(), R.id.mi_cuenta_tv_cambiar_pais);
		Spinner sp = c.getView().findViewById(R.id.mi_cuenta_cambiar_pais_sp);
		// Each adapter row is rendered and searched for "SPAIN"; the loop stops at the first match
		// and leaves -1 when none is found.
		int spain = -1;
		for (int i = 0; i < sp.getAdapter().getCount() && spain < 0; i++)
			if (App.texts(sp.getAdapter().getView(i, null, sp)).contains("SPAIN")) spain = i;
		// Robolectric's ListPopupWindow shadow records the dropdown but never shows its list: the shown spinner's row is picked on it
		App.tappable(sp);
		sp.setSelection(spain);
		TextView pais = c.getView().findViewById(R.id.mi_cuenta_tv_pais);
		App.until(() -> "Spain".equals(pais.getText().toString()), 10);
		// The adapter row reads "SPAIN", but the account screen's country label shows "Spain".
		assertEquals("Spain", pais.getText().toString());
		// the privacy policy and legal notice labels beside their "See" buttons
		App.click(c.getView(), R.id.mi_cuenta_tv_otros);
		for (int id : new int[] {R.id.mi_cuenta_tv_politica, R.id.mi_cuenta_tv_privacidad, R.id.mi_cuenta_tv_aviso, R.id.mi_cuenta_tv_legal})
			App.readable(c.getView().findViewById(id));
	}

	@Test
	public void h11_switchMarketNotification() {
		MainActivity m = App.home("returning");
		Sh.more(m, "Settings");
		Settings s = Sh.await(m, Settings.class);
		ImageView sw = s.getView().findViewById(R.id.settings_notifications_tg_notif5);
		// The resource id of the switch drawable is kept so the expected state after the tap can
		// be worked out: switch_on before means switch_off after, and any other id means
		// switch_on.
		int before = Shadows.shadowOf(sw.getDrawable()).getCreatedFromResId();
		App.tap(sw);
		App.until(() -> Shadows.shadowOf(sw.getDrawable()).getCreatedFromResId() != before, 10);
		assertEquals(before == R.drawable.switch_on ? R.drawable.switch_off : R.drawable.switch_on,
				Shadows.shadowOf(sw.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void h11_refusedSwitchGoesBackOff() {
		MainActivity m = App.home("returning");
		Sh.more(m, "Settings");
		Settings s = Sh.await(m, Settings.class);
		ImageView sw = s.getView().findViewById(R.id.settings_notifications_tg_notif5);
		App.tap(sw); // on -> off, accepted
		// The first tap turns the switch off and is accepted; waiting for the ajustes.php request
		// makes sure that call has been sent before its status is changed.
		App.until(() -> GameServer.request("ajustes.php") != null, 10);
		GameServer.status("ajustes.php", -1);
		App.tap(sw); // off -> on, refused
		// The refused call still reaches the server with estado "1". Idling for 1000 lets the app
		// handle the refusal, after which the switch must show switch_off again.
		App.until(() -> "1".equals(GameServer.request("ajustes.php").get("estado")), 10);
		App.idle(1000);
		assertEquals("1", GameServer.request("ajustes.php").get("estado"));
		assertEquals(R.drawable.switch_off, Shadows.shadowOf(sw.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void h2_linkEmail() {
		MainActivity m = App.home("returning");
		Sh.more(m, "My account");
		MiCuenta c = Sh.await(m, MiCuenta.class);
		App.click(c.getView(), R.id.mi_cuenta_tv_connect);
		EditText mail = c.getView().findViewById(R.id.mi_cuenta_et_mail);
		mail.setText("coach.example.com");
		App.click(c.getView(), R.id.mi_cuenta_tv_mail_vincular);
		// App.texts(m) only builds the failure message; the check itself reads the top view.
		assertTrue(App.texts(m), App.texts(Sh.top(m)).contains("Enter a valid e-mail address"));
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		mail.setText("coach@example.com");
		App.click(c.getView(), R.id.mi_cuenta_tv_mail_vincular);
		TextView shown = c.getView().findViewById(R.id.mi_cuenta_tv_mail_descripcion);
		// The linked address is shown in upper case.
		App.until(() -> "COACH@EXAMPLE.COM".equals(shown.getText().toString()), 10);
		assertEquals("COACH@EXAMPLE.COM", shown.getText().toString());
		// linking the e-mail earned its 10 coins, linking the game account its 50
		TextView coins = m.findViewById(R.id.cabecera_01_tv_coins);
		// The 10 coins for linking the e-mail take the balance from 120 to 130; the FTB link below
		// adds 50 for 180.
		App.until(() -> "130".equals(coins.getText().toString()), 10);
		assertEquals("130", coins.getText().toString());
		App.click(c.getView(), R.id.mi_cuenta_tv_crear_cuenta_ftb);
		Flow.ftbPageSignsIn(m, "{\"id_ftb\":\"77\"}");
		App.until(() -> "180".equals(coins.getText().toString()), 10);
		assertEquals("180", coins.getText().toString());
	}

	@Test
	public void h3_deleteAccountBackToSignIn() {
		MainActivity m = App.home("returning");
		Sh.more(m, "My account");
		MiCuenta c = Sh.await(m, MiCuenta.class);
		App.click(c.getView(), R.id.mi_cuenta_tv_otros);
		App.click(c.getView(), R.id.mi_cuenta_tv_borrar_cuenta);
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		// Confirming the deletion ends the session, and the next activity the app opens must be
		// Login with its anonymous option ready.
		Activity next = App.next(15);
		assertTrue(String.valueOf(next), next instanceof Login);
		Flow.ready(next, R.id.login_tv_anonima);
	}

	@Test
	public void h3_logOutBackToSignInAndSignInAgain() {
		MainActivity m = App.home("returning");
		Sh.more(m, "My account");
		MiCuenta c = Sh.await(m, MiCuenta.class);
		// H2: the FTB account page links account 77 on this screen, which then offers a log out (not a delete)
		App.click(c.getView(), R.id.mi_cuenta_tv_crear_cuenta_ftb);
		Flow.ftbPageSignsIn(m, "{\"id_ftb\":\"77\"}");
		// The "go to account" control is shown once the FTB link is done, and from then on the
		// same button under "Other" reads LOG OUT.
		App.until(() -> c.getView().findViewById(R.id.mi_cuenta_tv_ir_cuenta_ftb).isShown(), 10);
		App.click(c.getView(), R.id.mi_cuenta_tv_otros);
		assertEquals("LOG OUT", ((TextView) c.getView().findViewById(R.id.mi_cuenta_tv_borrar_cuenta)).getText().toString());
		App.click(c.getView(), R.id.mi_cuenta_tv_borrar_cuenta);
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		// Logging out records a Users/logout request and no Users/Delete request.
		assertNotNull(GameServer.request("Users/logout"));
		assertNull(GameServer.request("Users/Delete"));
		// the session has ended: Login shows its sign-in menu, and the FTB account signs in again to its team
		Activity next = App.next(15);
		assertTrue(String.valueOf(next), next instanceof Login);
		App.tap(Flow.ready(next, R.id.login_tv_ftb));
		Flow.ftbPageSignsIn((Login) next, "{\"id_ftb\":\"77\"}");
		// Signing in again with FTB account 77 leads back to MainActivity, and the franchise id
		// stored in Config is 14.
		Activity home = App.next(30);
		assertTrue(String.valueOf(home), home instanceof MainActivity);
		assertEquals(14, com.fennenex.data.Config.id_franquicia);
	}

	@Test
	public void h12_rateAppAndSocialPages() {
		MainActivity m = App.home("returning");
		Sh.more(m, "Rate");
		AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		App.tap(rate.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent market = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(String.valueOf(market), market.getDataString().startsWith("market://details?id="));
		Sh.more(m, "Facebook");
		Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The Facebook entry starts an intent whose data contains the social/facebook path.
		assertTrue(String.valueOf(page), page != null && page.getDataString().contains("social/facebook"));
	}
}
