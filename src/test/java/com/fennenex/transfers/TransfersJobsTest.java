/*
 * Robolectric UI tests that drive the Transfers tab from the launcher: market buy, offer and
 * collection, my offers, market sale with its end-of-sale alarm, free-agent buy-now and auction
 * bids, renewal bids, buys and pushes, extending one's own contracts, and refused purchases. Each
 * test starts from a named App.home scenario and reaches its screen through shared navigation
 * helpers (marketBuy, firstSale, freeAgents, buyRow, tapBeside). Balances and squad size are read
 * from the Usuario singleton before an action and compared after it. Request parameters are
 * checked on GameServer's recorded requests, and GameServer.status is set before an action to make
 * the server refuse it.
 */
package com.fennenex.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.MainActivity;
import com.fennenex.core.MercadoCompra;
import com.fennenex.core.MercadoVenta;
import com.fennenex.core.freeagents.FreeAgents;
import com.fennenex.core.renewals.RenewalsFragment;
import com.fennenex.core.renewals.renegotiate.RenegotiateFragment;
import com.fennenex.core.renewals.renewalshow.RenewalShowFragment;
import com.fennenex.core.renewals.userrenewals.UserRenewalsFragment;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.core.Mercado.MercadoCompraMisOfertas;
import com.fennenex.core.Mercado.MercadoDetalleCompra;
import com.fennenex.core.Mercado.MercadoDetalleVenta;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Transfers tab jobs (JOBS.md D1-D8), driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tx.SCREEN)
public class TransfersJobsTest {
	/** Transfers tab -> Market buy. */
	private static MercadoCompra marketBuy(MainActivity m) {
		// The first of the double main buttons opens the buy screen; the helper returns once at
		// least one row is bound.
		App.tab(m, Tx.TRANSFERS);
		App.click(App.shown(m).getView().findViewById(R.id.double_main_button_rl_button1), R.id.main_button_rl_background);
		MercadoCompra buy = Tx.await(m, MercadoCompra.class);
		RecyclerView list = buy.getView().findViewById(R.id.mercado_compra_lv);
		assertTrue("players for sale listed", App.until(() -> list.getChildCount() > 0, 10));
		return buy;
	}

	/** Opens the first sale of the first listed player. */
	private static MercadoDetalleCompra firstSale(MainActivity m, MercadoCompra buy) {
		RecyclerView list = buy.getView().findViewById(R.id.mercado_compra_lv);
		// Each player row holds its own horizontal list of sales; the first sale of the first row
		// is the one opened.
		RecyclerView sales = list.getChildAt(0).findViewById(R.id.item_mercado_compra_gv_ofertas);
		App.tap(sales.getChildAt(0));
		return Tx.await(m, MercadoDetalleCompra.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void d1_marketBuyMakeOffer() {
		MainActivity m = App.home("sale-ending");
		MercadoCompra buy = marketBuy(m);
		// The scenario's first player has one sale, so the count of extra offers must be hidden.
		assertFalse("one sale: no more offers to show", ((RecyclerView) buy.getView().findViewById(R.id.mercado_compra_lv)).getChildAt(0).findViewById(R.id.item_mercado_compra_extraofertas_valor).isShown());
		App.readable(((RecyclerView) buy.getView().findViewById(R.id.mercado_compra_lv)).getChildAt(0).findViewById(R.id.item_mercado_compra_posicion));
		// the C filter (its letter readable on it) leaves centres out of the list asked for
		View c = buy.getView().findViewById(R.id.mercado_compra_iv_filtroc);
		App.readable(App.word(c));
		App.tap(c);
		// The filter is checked through the position parameter of the buy-data request, not
		// through the rows.
		assertEquals("1,2", GameServer.request("PlayersMarket/getBuyData").get("position"));
		MercadoDetalleCompra detail = firstSale(m, buy);
		// The interested-teams count is kept for the bidder count shown on the collect popup.
		int interested = Integer.parseInt(Tx.text(detail.getView(), R.id.inc_mercado_comprar_tv_equipos_interesados_value));
		App.readable(detail.getView().findViewById(R.id.item_mercado_tv_ribbontext)); // the team ribbon reads
		App.readable(detail.getView().findViewById(R.id.inc_mercado_comprar_iv_confirm_cost));
		int coins = Usuario.getInstance().getEscudos();
		long cash = Usuario.getInstance().getPresupuesto();
		App.click(detail.getView(), R.id.inc_mercado_comprar_iv_confirm_ok);
		// The player's name is read from the alert before it is dismissed, to find his row in my
		// offers later.
		String name = ((android.widget.TextView) Tx.layer(m).findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).getText().toString();
		App.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		MercadoCompraMisOfertas mine = Tx.await(m, MercadoCompraMisOfertas.class);
		// An offer costs exactly one coin, while the cash only has to drop, because the bid is
		// reserved rather than spent.
		assertEquals("the offer costs the market's coin", coins - 1, Usuario.getInstance().getEscudos());
		assertTrue("cash is reserved", Usuario.getInstance().getPresupuesto() < cash);
		// Only the row texts are upper-cased before matching, so the alert's name must already be
		// in upper case.
		assertTrue("my offers list the player", App.until(() -> App.texts(mine.getView()).toUpperCase().contains(name), 5));
		// the sale ends: the offer's reply is not shown again, the server's decision is (the offer to collect)
		RecyclerView list = mine.getView().findViewById(R.id.inc_mercado_compra_misofertas_lv);
		// This polls with a limit of 20 until the row with this player shows its collect button.
		assertTrue("the ended offer can be collected", App.until(() -> {
			for (int i = 0; i < list.getChildCount(); i++)
				if (App.texts(list.getChildAt(i)).toUpperCase().contains(name) && list.getChildAt(i).findViewById(R.id.item_mercado_compra_btn_recoger).isShown()) return true;
			return false;
		}, 20));
		// Collect is tapped on every row naming the player.
		for (int i = 0; i < list.getChildCount(); i++)
			if (App.texts(list.getChildAt(i)).toUpperCase().contains(name)) App.tap(list.getChildAt(i).findViewById(R.id.item_mercado_compra_btn_recoger));
		// the result lists the bidders: the interested teams and me
		assertEquals(interested + 1, ((android.view.ViewGroup) Tx.layer(m).findViewById(R.id.mercado_venta_recogida_tv_managers)).getChildCount());
		assertEquals((interested + 1) + " managers", Tx.text(Tx.layer(m), R.id.mercado_venta_recogida_tv_num_managers));
	}

	/** A sale starting at 936,000: the offer's wheels start at it rounded up, 1,000,000, not below the starting price. */
	@Test
	public void d1_offerStartsAtTheStartingPrice() {
		MainActivity m = App.home("returning");
		RecyclerView list = marketBuy(m).getView().findViewById(R.id.mercado_compra_lv);
		// Scrolling to row 5 brings the 936,000 sale on screen; the idle lets the rows bind.
		list.scrollToPosition(5);
		App.idle(500);
		View sale = null;
		// Every sale grid on screen is scanned; if no sale shows "936,000", sale stays null and
		// the tap fails.
		for (View sales : Tx.all(list, R.id.item_mercado_compra_gv_ofertas))
			for (int i = 0; i < ((RecyclerView) sales).getChildCount(); i++)
				if ("936,000".equals(Tx.text(((RecyclerView) sales).getChildAt(i), R.id.item_mercado_compra_oferta_coste))) sale = ((RecyclerView) sales).getChildAt(i);
		App.tap(sale);
		MercadoDetalleCompra detail = Tx.await(m, MercadoDetalleCompra.class);
		App.click(detail.getView(), R.id.inc_mercado_comprar_iv_confirm_ok);
		// The layer's texts double as the failure message, so a failure shows what was offered
		// instead.
		assertTrue(App.texts(Tx.layer(m)), App.texts(Tx.layer(m)).contains("1,000,000"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void d2_myOffersCollectWonPlayer() {
		MainActivity m = App.home("returning");
		MercadoCompra buy = marketBuy(m);
		App.click(buy.getView(), R.id.cabecera_02_ll_historico_retos);
		MercadoCompraMisOfertas mine = Tx.await(m, MercadoCompraMisOfertas.class);
		RecyclerView list = mine.getView().findViewById(R.id.inc_mercado_compra_misofertas_lv);
		// The scenario holds exactly two offers: one won and one still open.
		assertTrue(App.until(() -> list.getChildCount() == 2, 10));
		int squad = Usuario.getInstance().getPlantilla().size();
		View won = null, open = null;
		// A row whose collect button is visible is the won offer; any other row is kept as the
		// open one.
		for (int i = 0; i < list.getChildCount(); i++) {
			View b = list.getChildAt(i).findViewById(R.id.item_mercado_compra_btn_recoger);
			if (b.getVisibility() == View.VISIBLE) won = b;
			else open = list.getChildAt(i);
		}
		assertNotNull("the won offer can be collected", won);
		App.readable((android.widget.TextView) won);
		App.readable(((View) won.getParent()).findViewById(R.id.item_mercado_compra_posicion));
		App.readable(((View) won.getParent()).findViewById(R.id.item_mercado_compra_titulo)); // "Winning offer" on its strip
		// the scenario's open offer is on a level-1 sale of a level-2 player
		assertEquals("the open offer shows its sale's level", "1", Tx.text(open, R.id.item_mercado_compra_nivel));
		App.tap(won);
		// The popup must show the congratulations string from the "comun" language group.
		assertTrue(App.texts(Tx.layer(m)).contains(com.fennenex.data.Lang.get("comun", "enhorabuena")));
		collectPopupReads(m);
		App.click(Tx.layer(m), R.id.mercado_venta_recogida_continuar);
		assertEquals("the won player joins the squad", squad + 1, Usuario.getInstance().getPlantilla().size());
		// Collecting removes the won offer, leaving one row.
		assertTrue(App.until(() -> list.getChildCount() == 1, 5));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void d3_marketSellCollectPutUpAndBusyPlayerRefused() throws Exception {
		MainActivity m = App.home("idle-player");
		App.tab(m, Tx.TRANSFERS);
		// The second of the double main buttons opens the sell screen; the idle lets its slots
		// load.
		App.click(App.shown(m).getView().findViewById(R.id.double_main_button_rl_button2), R.id.main_button_rl_background);
		MercadoVenta sell = Tx.await(m, MercadoVenta.class);
		App.idle(1000);
		long cash = Usuario.getInstance().getPresupuesto();
		int squad = Usuario.getInstance().getPlantilla().size();
		// getGlobalVisibleRect returns false when no part of the selector is visible on screen.
		assertFalse("the sale slots show, not the player selector",
				sell.getView().findViewById(R.id.mercado_venta_player_selector).getGlobalVisibleRect(new android.graphics.Rect()));
		for (int id : new int[] {R.id.item_mercado_tv_ribbontext, R.id.item_mercado_tv_subtext}) App.readable(sell.getView().findViewById(R.id.mercado_venta_slot2).findViewById(id));
		App.click(sell.getView(), R.id.mercado_venta_slot2);
		collectPopupReads(m);
		// Only the first space-separated token is kept: "12,500 cash" gives "12,500", and with its
		// commas removed 12500 is added to the old cash and formatted for comparison with the
		// header.
		String earned = Tx.text(Tx.layer(m), R.id.mercado_venta_recogida_tv_cash).split(" ")[0];
		App.click(Tx.layer(m), R.id.mercado_venta_recogida_continuar);
		assertEquals("the earnings shown are credited", com.fennenex.tools.Functions.formatearNumero(cash + Long.parseLong(earned.replace(",", ""))),
				Tx.text(sell.getView(), R.id.cabecera_02_tv_cash));
		assertEquals("the sold player leaves", squad - 1, Usuario.getInstance().getPlantilla().size());
		// a lineup player is refused as busy
		App.click(sell.getView(), R.id.mercado_venta_slot1);
		// The predicate picks a player who is not idle, which must raise the busy alert.
		Tx.pick(sell.getView().findViewById(R.id.mercado_venta_player_selector), j -> !j.isNoConvocadoDesocupado());
		assertTrue("busy player alert", App.texts(Tx.layer(m)).contains(com.fennenex.data.Lang.get(R.string.alerts_busyPlayer)));
		App.click(Tx.layer(m), R.id.inc_alerta_tv_cancelar);
		assertTrue(App.shown(m) instanceof MercadoVenta);
		// the idle player goes up for sale at the price picked
		App.click(sell.getView(), R.id.mercado_venta_slot1);
		View sel = sell.getView().findViewById(R.id.mercado_venta_player_selector);
		App.readable(sel.findViewById(R.id.player_selector_tv_subtitle));
		// a swipe down on the dimmed screen above the panel closes it; the slot opens it again
		View dim = App.tappable(sel.findViewById(R.id.player_selector_iv_bg));
		App.readable(App.word(dim)); // Swipe down to close
		long t = android.os.SystemClock.uptimeMillis();
		// A downward swipe of 50 pixels from y=10 to y=60 at the view's middle; all three events
		// carry the same time t.
		for (int[] e : new int[][] {{android.view.MotionEvent.ACTION_DOWN, 10}, {android.view.MotionEvent.ACTION_MOVE, 60}, {android.view.MotionEvent.ACTION_UP, 60}})
			dim.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], dim.getWidth() / 2f, e[1], 0));
		// The idle lets the panel's closing finish before it is checked for visibility.
		App.idle(1000);
		assertFalse("the panel closed", sel.getGlobalVisibleRect(new android.graphics.Rect()));
		App.click(sell.getView(), R.id.mercado_venta_slot1);
		// Next turns to the second page of players, where Prev shows; Prev turns back
		androidx.viewpager.widget.ViewPager pager = sel.findViewById(R.id.player_selector_pager);
		View next = sel.findViewById(R.id.player_selector_iv_arrowright), prev = sel.findViewById(R.id.player_selector_iv_arrowleft);
		android.widget.TextView nextWord = App.word(next);
		App.readable(nextWord);
		App.tap(next);
		assertEquals("the second page", 1, pager.getCurrentItem());
		App.readable(App.word(prev)); // Prev, drawn as the page slides in
		App.tap(prev);
		assertEquals("back on the first page", 0, pager.getCurrentItem());
		assertFalse("no Prev on the first page", prev.isShown());
		App.readable(nextWord);
		// This time the predicate picks an idle player, so the price screen opens.
		com.fennenex.data.Jugador j = Tx.pick(sell.getView().findViewById(R.id.mercado_venta_player_selector), com.fennenex.data.Jugador::isNoConvocadoDesocupado);
		MercadoDetalleVenta price = Tx.await(m, MercadoDetalleVenta.class);
		App.readable(price.getView().findViewById(R.id.item_mercado_tv_ribbontext)); // the team ribbon reads
		int coins = Usuario.getInstance().getEscudos();
		App.click(price.getView(), R.id.inc_mercado_vender_btn_config_continuar);
		App.readable(price.getView().findViewById(R.id.inc_mercado_vender_iv_confirm_cost));
		String shown = ((android.widget.TextView) price.getView().findViewById(R.id.inc_mercado_vender_tv_confirm_cash)).getText().toString();
		App.click(price.getView(), R.id.inc_mercado_vender_iv_confirm_ok);
		// The sale request must name slot "1" and the chosen player, and its amount, once
		// formatted, must start the confirmed cash text.
		java.util.Map<String, String> sent = GameServer.request("PlayersMarket/sellPlayer");
		assertEquals("1", sent.get("slot"));
		assertEquals(String.valueOf(j.getId()), sent.get("id"));
		assertTrue("the price confirmed is the price sent", shown.startsWith(com.fennenex.tools.Functions.formatNumber(Integer.parseInt(sent.get("amount")))));
		assertTrue("on-sale popup", App.texts(Tx.layer(m)).contains(com.fennenex.data.Lang.get("mercado", "a_la_venta")));
		// Putting a player up for sale costs exactly one coin.
		assertEquals("putting a player up costs the market's coin", coins - 1, Usuario.getInstance().getEscudos());
		App.click(Tx.layer(m), R.id.inc_prize_tv_accept);
		MercadoVenta back = Tx.await(m, MercadoVenta.class);
		assertTrue("the slot shows the player on sale", App.until(() -> App.texts(back.getView().findViewById(R.id.mercado_venta_slot1)).contains(j.getNombreCompleto().toUpperCase()), 5));
		// the end-of-sale alarm names the player (its text as the scheduled notification carries it)
		androidx.work.impl.WorkDatabase db = androidx.work.impl.WorkManagerImpl.getInstance(m).getWorkDatabase();
		java.util.concurrent.ExecutorService io = java.util.concurrent.Executors.newSingleThreadExecutor(); // WorkManager enqueues on its own thread
		// Each query runs on the single extra thread and is awaited through Future.get; checked
		// exceptions are rethrown unchecked so the lambda fits Supplier.
		java.util.function.Supplier<java.util.List<String>> ids = () -> { try { return io.submit(() -> db.workTagDao().getWorkSpecIdsWithTag("6#" + j.getId())).get(); } catch (Exception e) { throw new RuntimeException(e); } };
		assertTrue("the alarm scheduled", App.until(() -> !ids.get().isEmpty(), 5));
		String id = ids.get().get(0);
		// The first matching work spec's "msg" input must carry the full sentence with the
		// player's name.
		assertEquals("The market sale of " + j.getNombreCompleto() + " has ended", io.submit(() -> db.workSpecDao().getWorkSpec(id).input.getString("msg")).get());
	}

	/** The market collect popup's words (title, earnings, Continue, the ribbon, Close) read. */
	private static void collectPopupReads(MainActivity m) {
		for (int id : new int[] {R.id.mercado_venta_recogida_tv_titulo, R.id.mercado_venta_recogida_tv_subtitulo, R.id.mercado_venta_recogida_tv_ganacia, R.id.mercado_venta_recogida_tv_cash, R.id.mercado_venta_recogida_continuar, R.id.item_mercado_tv_ribbontext})
			App.readable(Tx.layer(m).findViewById(id)); // the popup's words read
		App.readable(App.word(Tx.layer(m).findViewById(R.id.mercado_venta_recogida_cerrar))); // Close
	}

	/** Transfers tab -> Buy now (direct) or Auctions, with its list of free agents. */
	static android.widget.ListView freeAgents(MainActivity m, int button) {
		App.tab(m, Tx.TRANSFERS);
		App.click(App.shown(m).getView(), button);
		FreeAgents fa = Tx.await(m, FreeAgents.class);
		android.widget.ListView list = fa.getView().findViewById(R.id.subastas_lv);
		assertTrue("free agents listed", App.until(() -> list.getChildCount() > 0, 10));
		return list;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void d4_freeAgentBuyNow() {
		MainActivity m = App.home("returning");
		android.widget.ListView list = freeAgents(m, R.id.transfers_compraDirecta);
		int squad = Usuario.getInstance().getPlantilla().size(), coins = Usuario.getInstance().getEscudos();
		long cash = Usuario.getInstance().getPresupuesto();
		// the G filter's letter reads; a row's first stat bar shows the points of his last real game
		App.readable(Tx.first(((android.view.ViewGroup) list.getRootView().findViewById(R.id.subastas_rl_cabecera)).getChildAt(1), android.widget.TextView.class));
		java.util.List<com.fennenex.data.NBAInfo> games = ((com.fennenex.data.Jugador) list.getAdapter().getItem(0)).getNba_info();
		// The first row's points bar must show the pts of the last entry in his NBAInfo list.
		assertEquals(String.valueOf(games.get(games.size() - 1).getPts()), Tx.text(list.getChildAt(0).findViewById(R.id.item_subasta_puja_rgb_pts), R.id.recent_games_bar_tv_value));
		// The two labels joined with a space must read "Fantasy Points".
		assertEquals("Fantasy Points", Tx.text(list.getChildAt(0), R.id.item_subasta_puja_tv_fantasy_text) + " " + Tx.text(list.getChildAt(0), R.id.item_subasta_puja_tv_points_text));
		// a free agent costs the coins its row shows
		com.fennenex.data.Jugador j = buyRow(m, list, false);
		// The squad change is awaited before the assertions so they do not read the squad too
		// early.
		App.until(() -> Usuario.getInstance().getPlantilla().size() == squad + 1, 5);
		assertEquals("the bought player joins the squad", squad + 1, Usuario.getInstance().getPlantilla().size());
		assertEquals("paid the coins shown", coins - j.getEscudos(), Usuario.getInstance().getEscudos());
		// A regular free agent is paid in coins only, so the cash is unchanged.
		assertEquals(cash, Usuario.getInstance().getPresupuesto());
		// the player of the day costs the cash its dialog asks for, and no coins
		com.fennenex.data.Jugador potd = buyRow(m, list, true);
		App.until(() -> Usuario.getInstance().getPlantilla().size() == squad + 2, 5);
		assertEquals(squad + 2, Usuario.getInstance().getPlantilla().size());
		assertEquals("paid the cash asked", cash - potd.getPrecioPOTD(), Usuario.getInstance().getPresupuesto());
		// The player of the day is paid in cash only, so the coins stay where the first buy left
		// them.
		assertEquals(coins - j.getEscudos(), Usuario.getInstance().getEscudos());
		// the guards filtered out, each row is bound to another player: its points bar shows his last game, or none
		App.tap(((android.view.ViewGroup) list.getRootView().findViewById(R.id.subastas_ll_filtros)).getChildAt(0));
		App.idle(500);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i shows adapter item firstVisiblePosition + i; a player with no games must
			// show "0.0".
			java.util.List<com.fennenex.data.NBAInfo> g = ((com.fennenex.data.Jugador) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getNba_info();
			assertEquals(g.isEmpty() ? "0.0" : String.valueOf(g.get(g.size() - 1).getPts()), Tx.text(list.getChildAt(i).findViewById(R.id.item_subasta_puja_rgb_pts), R.id.recent_games_bar_tv_value));
		}
	}

	/** Taps Buy on the first row (of the player of the day, or of another) and accepts the dialog, which names the price. */
	private static com.fennenex.data.Jugador buyRow(MainActivity m, android.widget.ListView list, boolean potd) {
		App.until(() -> list.getChildCount() > 0, 5);
		int i = 0;
		while (((com.fennenex.data.Jugador) list.getAdapter().getItem(i)).isPlayerOfTheDay() != potd) i++;
		com.fennenex.data.Jugador j = (com.fennenex.data.Jugador) list.getAdapter().getItem(i);
		// setSelection scrolls the row into view; its child index is the adapter index minus the
		// first visible position.
		list.setSelection(i);
		App.idle(300);
		tapBeside(list.getChildAt(i - list.getFirstVisiblePosition()), R.id.item_subasta_puja_tv_buy);
		// The player of the day is priced with getPrecioPOTD and any other player with getEscudos,
		// formatted as the row and the dialog show it.
		String price = com.fennenex.tools.Functions.formatNumber(potd ? j.getPrecioPOTD() : j.getEscudos());
		assertEquals("the row shows the price asked", price, Tx.text(list.getChildAt(i - list.getFirstVisiblePosition()), R.id.item_subasta_puja_tv_price));
		assertTrue("the dialog names the price", Tx.text(Tx.layer(m), R.id.inc_alerta_img_tv_msg).contains(price));
		for (int id : new int[] {R.id.inc_alerta_img_tv_aceptar, R.id.inc_alerta_img_tv_cancelar}) App.readable(Tx.layer(m).findViewById(id));
		App.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		// The signing alert must read "<apodo> joined your team." before it is accepted.
		assertTrue("the signing is shown", App.until(() -> App.texts(Tx.layer(m)).contains(j.getApodo() + " joined your team."), 5));
		App.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		return j;
	}

	/** Taps the row's Buy or Bid with the player's name and price on screen beside it, readable. */
	private static void tapBeside(View row, int button) {
		App.tappable(row); // the list scrolled to the whole row
		App.idle(500); // rows bound on the scroll grow in
		for (int id : new int[] {R.id.item_subasta_puja_tv_player_name, R.id.item_subasta_puja_tv_points_text, R.id.item_subasta_puja_tv_price, button, R.id.recent_games_bar_tv_value}) {
			android.widget.TextView v = row.findViewById(id);
			android.graphics.Rect r = new android.graphics.Rect();
			// The visible part must be as tall as the view, so a label cut off at the screen's
			// edge fails.
			assertTrue(App.name(v) + " wholly on screen", v.getGlobalVisibleRect(r) && r.height() == v.getHeight());
			App.readable(v);
		}
		App.tap(row.findViewById(button));
	}

	@Test
	public void d1d4_refusedPurchasesChangeNothing() {
		MainActivity m = App.home("returning");
		// the market refuses the offer (not enough cash): its dialog shows and the player stays on the offer screen
		MercadoDetalleCompra detail = firstSale(m, marketBuy(m));
		int coins = Usuario.getInstance().getEscudos();
		// Status 22 is set for the offer endpoint, so the next offer is refused.
		GameServer.status("PlayersMarket/doNewUserOffer", 22);
		App.click(detail.getView(), R.id.inc_mercado_comprar_iv_confirm_ok);
		App.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		assertTrue(App.shown(m) instanceof MercadoDetalleCompra);
		// A refused offer leaves the coins as they were.
		assertEquals(coins, Usuario.getInstance().getEscudos());
		assertTrue("no-cash dialog", Tx.layer(m).findViewById(R.id.inc_alerta_img_tv_msg) != null);
		// a refused direct buy leaves the squad as it was
		android.widget.ListView list = freeAgents(m, R.id.transfers_compraDirecta);
		int squad = Usuario.getInstance().getPlantilla().size();
		// Status 1 is set for the buy endpoint before the Buy tap, so the purchase is refused.
		GameServer.status("FreeAgents/buy", 1);
		App.tap(list.getChildAt(0).findViewById(R.id.item_subasta_puja_tv_buy));
		App.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		// The idle lets any reply arrive before the squad is compared.
		App.idle(1000);
		assertEquals(squad, Usuario.getInstance().getPlantilla().size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void d6_renewalBid() {
		MainActivity m = App.home("returning");
		App.tab(m, Tx.TRANSFERS);
		App.click(App.shown(m).getView(), R.id.transfers_renewals);
		RenewalsFragment renewals = Tx.await(m, RenewalsFragment.class);
		RecyclerView list = renewals.getView().findViewById(R.id.renewals_recyclerview);
		assertTrue("renewal auctions listed", App.until(() -> list.getChildCount() > 0, 10));
		for (int id : new int[] {R.id.renewals_item_tv_position, R.id.renewals_item_tv_player_name, R.id.renewals_item_tv_time}) App.readable(list.getChildAt(0).findViewById(id));
		View bid = null;
		// The first row whose renegotiate button is shown is used.
		for (int i = 0; i < list.getChildCount() && bid == null; i++) {
			View b = list.getChildAt(i).findViewById(R.id.renewals_item_tv_renegotiate);
			if (b != null && b.isShown()) bid = b;
		}
		assertNotNull("a renewal auction to bid on", bid);
		App.tap(bid);
		Tx.await(m, RenegotiateFragment.class); // its screen is a layer
		App.readable(App.word(Tx.layer(m).findViewById(R.id.renegotiate_iv_close))); // Close
		App.readable(Tx.layer(m).findViewById(R.id.renegotiate_tv_title));
		int coins = Usuario.getInstance().getEscudos();
		App.click(Tx.layer(m).findViewById(R.id.renegotiate_paybutton_1), R.id.paybutton_bt);
		App.until(() -> App.shown(m) instanceof RenewalsFragment, 5);
		assertTrue("back on the renewals list", App.shown(m) instanceof RenewalsFragment);
		// A bid costs exactly one coin.
		assertEquals("a bid costs one coin", coins - 1, Usuario.getInstance().getEscudos());
		// buy: a limited offer for coins; the signing shows and the player is in the squad of that same reply
		View buy = null;
		// Each adapter position is scrolled to in turn, because rows off screen are not children;
		// the idle lets the holder bind before it is read.
		for (int i = 0; i < list.getAdapter().getItemCount() && buy == null; i++) {
			list.scrollToPosition(i);
			App.idle(200);
			View b = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.renewals_item_iv_renewal_button);
			if (b != null && b.isShown()) buy = b;
		}
		assertNotNull("a limited renewal offer to buy", buy);
		App.tap(buy);
		Tx.await(m, RenegotiateFragment.class);
		App.readable(Tx.layer(m).findViewById(R.id.renegotiate_tvp_confirm_2));
		App.click(Tx.layer(m), R.id.renegotiate_tvp_confirm_2);
		// The bought player's id is taken from the buy request, so he can be looked up in the
		// squad.
		int bought = Integer.parseInt(GameServer.request("Contracts/buy").get("id"));
		Tx.fragment(m, RenewalShowFragment.class);
		assertNotNull("the bought player is in the squad", Usuario.getInstance().getPlantilla().getJugadorPorId(bought));
		renewalShown(m, false);
		// a won renewal push shows the signing again; Continue, then Back, lead back to the list
		for (boolean back : new boolean[] {false, true}) {
			android.os.Bundle push = new android.os.Bundle();
			push.putString("accion", "RENOVACION");
			push.putString("estado", "OK");
			// The push's player JSON carries the bought id, so the signing shown is of a player
			// already in the squad.
			push.putString("jugador3", "{\"id\":" + bought + ",\"nombre\":\"John\",\"apellidos\":\"Doe\",\"id_equipo_real\":6}");
			// The broadcast's action is the package name, with the push bundle under
			// "notificacion".
			m.sendBroadcast(new android.content.Intent(m.getPackageName()).putExtra("notificacion", push));
			Tx.fragment(m, RenewalShowFragment.class);
			renewalShown(m, back);
		}
	}

	/** Waits for the signing's last scene, leaves it by Continue or Back, and expects the renewals list. */
	private static void renewalShown(MainActivity m, boolean back) {
		View cont = m.findViewById(R.id.renewalshow_b_tvp_continue);
		// The Continue view must be shown and at full alpha 1, so a view still fading in does not
		// count.
		assertTrue("the signing's Continue shows", App.until(() -> cont.isShown() && cont.getAlpha() == 1f, 10));
		for (int id : new int[] {R.id.renewalshow_b_tv_display_title, R.id.renewalshow_b_tv_description, R.id.renewalshow_b_tvp_continue}) App.readable(m.findViewById(id));
		if (back) m.onBackPressed();
		else App.tap(cont);
		App.until(() -> App.shown(m) instanceof RenewalsFragment, 5);
		assertTrue("back on the renewals list, not " + App.shown(m), App.shown(m) instanceof RenewalsFragment);
		// The signing's view must be gone from the activity, so findViewById returns null.
		assertTrue("the signing is gone", m.findViewById(R.id.renewalshow_b_tvp_continue) == null);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void d5_freeAgentAuctionBidAndLastBidderRefused() {
		MainActivity m = App.home("returning");
		android.widget.ListView list = freeAgents(m, R.id.transfers_subastas);
		// The first auction's player is kept so his id and next price can be checked in the
		// request.
		com.fennenex.data.Jugador j = (com.fennenex.data.Jugador) list.getAdapter().getItem(0);
		tapBeside(list.getChildAt(0), R.id.item_subasta_puja_tv_bid);
		App.idle(500);
		PlayerProfile profile = Tx.fragment(m, PlayerProfile.class);
		for (int id : new int[] {R.id.inc_ficha_jugador_fichajes_tv_texto_presupuesto_pujar, R.id.inc_ficha_jugador_fichajes_tv_tienes_pres}) App.readable(profile.getView().findViewById(id));
		// the next bid's amount stands under "Your offer" in the bid block
		View offer = profile.getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_tu_oferta);
		// The "Your offer" block must show the auction's next price.
		assertEquals(com.fennenex.tools.Functions.formatNumber(j.getPrecio_siguiente()), Tx.text(offer, R.id.item_ficha_jugador_fichajes_tv_coste));
		for (int id : new int[] {R.id.inc_ficha_jugador_fichajes_tv_texto_tu_oferta, R.id.item_ficha_jugador_fichajes_tv_coste}) App.readable(offer.findViewById(id));
		App.click(profile.getView(), R.id.inc_ficha_jugador_fichajes_ll_aceptar_puja_cash);
		App.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		java.util.Map<String, String> sent = GameServer.request("FreeAgents/bid");
		// The bid request must carry tipo_pago "1", the player's id, and the next price as
		// cantidad.
		assertEquals("1", sent.get("tipo_pago"));
		assertEquals(String.valueOf(j.getId()), sent.get("id"));
		assertEquals("the bid is the auction's next price", String.valueOf(j.getPrecio_siguiente()), sent.get("cantidad"));
		FreeAgents fa = Tx.await(m, FreeAgents.class);
		android.widget.ListView again = fa.getView().findViewById(R.id.subastas_lv);
		// This polls until the first row shows the last-offer string from the "subasta" language
		// group.
		assertTrue("the auction shows the player's bid as the last one",
				App.until(() -> again.getChildCount() > 0 && App.texts(again.getChildAt(0)).contains(com.fennenex.data.Lang.get("subasta", "ultima_oferta")), 5));
		// the last bidder can't bid again: no profile opens
		App.tap(again.getChildAt(0).findViewById(R.id.item_subasta_puja_tv_bid));
		App.idle(500);
		assertTrue(App.shown(m) instanceof FreeAgents);
		// reopened, the auctions' feed tells of the bid
		freeAgents(m, R.id.transfers_subastas);
		android.widget.TextView feed = Tx.await(m, FreeAgents.class).getView().findViewById(R.id.bidding_feed_tv_text);
		// The reopened feed must name the player and the formatted amount of the bid.
		assertTrue("the feed names the player and the amount", App.until(() -> feed.getText().toString().contains(j.getApodo())
				&& feed.getText().toString().contains(com.fennenex.tools.Functions.formatNumber(j.getPrecio_siguiente())), 10));
		App.tappable(Tx.await(m, FreeAgents.class).getView().findViewById(R.id.subastas_feed)); // the feed shows
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void d7_extendOwnContractAndNoDaysRefused() {
		MainActivity m = App.home("returning");
		App.tab(m, Tx.TRANSFERS);
		App.click(App.shown(m).getView(), R.id.transfers_renewals);
		RenewalsFragment renewals = Tx.await(m, RenewalsFragment.class);
		// the days banked and the feed line, one under the other
		android.widget.TextView days = renewals.getView().findViewById(R.id.inc_renewals_acc_days_tv_acc), feed = renewals.getView().findViewById(R.id.inc_renewals_acc_days_tv_description);
		App.readable(days);
		App.readable(feed);
		// The days label's bottom must not be below the feed's top, so that the two do not
		// overlap.
		assertTrue("days above the feed", days.getBottom() <= feed.getTop());
		App.click(renewals.getView(), R.id.inc_renewals_acc_days_cl_root);
		Tx.await(m, UserRenewalsFragment.class); // its screen is a layer
		RecyclerView list = Tx.layer(m).findViewById(R.id.userrenewals_recyclerview);
		assertTrue("own players listed", App.until(() -> list.getChildCount() > 0, 10));
		View row = list.getChildAt(0);
		String name = ((android.widget.TextView) row.findViewById(R.id.userrenewals_item_tv_playername)).getText().toString();
		// The squad player is found by the full name shown in the first row.
		com.fennenex.data.Jugador j = Usuario.getInstance().getPlantilla().stream().filter(x -> x.getNombreCompleto().equals(name)).findFirst().orElse(null);
		assertNotNull(j);
		// The player's days left and the banked days are kept for the after-renewal checks.
		int left = j.getDaysLeft(), bank = Usuario.getInstance().getRenewalsDaysLeft();
		// no days chosen: renewing sends nothing
		Tx.tap(row.findViewById(R.id.userrenewals_item_tvp_renew));
		// With no days chosen, renewing must record no request for the endpoint.
		assertTrue(GameServer.request("Contracts/addContractDays") == null);
		App.tap(row.findViewById(R.id.userrenewals_item_v_bt_spinner));
		// Robolectric's ListPopupWindow shadow records the dropdown but never shows its list, so the row of 5 days is picked on the spinner
		((android.widget.Spinner) row.findViewById(R.id.userrenewals_item_spinner)).setSelection(5);
		App.idle(300);
		App.readable(row.findViewById(R.id.userrenewals_item_tvp_renew)); // Renew, enabled
		App.readable(row.findViewById(R.id.userrenewals_item_tv_position));
		App.readable(Tx.layer(m).findViewById(R.id.userrenewals_tv_title));
		Tx.tap(row.findViewById(R.id.userrenewals_item_tvp_renew));
		java.util.Map<String, String> sent = GameServer.request("Contracts/addContractDays");
		// The request must carry 5 days for this player.
		assertEquals("5", sent.get("cantidad"));
		assertEquals(String.valueOf(j.getId()), sent.get("id_jugador"));
		assertTrue("renewed message", org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains(name.toUpperCase()));
		// Five days move from the bank to the player: a bank of 20 becomes 15, and a player with 3
		// days left gets 8.
		assertEquals(bank - 5, Usuario.getInstance().getRenewalsDaysLeft());
		assertEquals(left + 5, Usuario.getInstance().getJugadorPlantilla(j.getId()).getDaysLeft());
		assertEquals(String.valueOf(bank - 5), ((android.widget.TextView) Tx.layer(m).findViewById(R.id.userrenewals_tv_acc_days_left)).getText().toString());
		// the G filter (its letter readable on it) leaves the guards out
		View g = Tx.layer(m).findViewById(R.id.userrenewals_iv_filter_guard);
		App.readable(App.word(g));
		int all = list.getAdapter().getItemCount();
		App.tap(g);
		// This waits until the filtered adapter holds fewer items than before.
		App.until(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() < all, 5);
		assertTrue("fewer players listed", list.getAdapter().getItemCount() < all);
		for (int i = 0; i < list.getChildCount(); i++) {
			String n = Tx.text(list.getChildAt(i), R.id.userrenewals_item_tv_playername);
			// Every listed name must match no squad player whose position is 1.
			assertTrue(n + " is no guard", Usuario.getInstance().getPlantilla().stream().noneMatch(x -> x.getNombreCompleto().equals(n) && x.getPosicion() == 1));
		}
		// Close (its word readable) leads back to the renewals
		View close = Tx.layer(m).findViewById(R.id.userrenewals_iv_close);
		App.readable(App.word(close));
		App.tap(close);
		// After Close, the layer no longer holds the contracts list.
		assertNull("the contracts layer closes", Tx.layer(m).findViewById(R.id.userrenewals_recyclerview));
	}
}
