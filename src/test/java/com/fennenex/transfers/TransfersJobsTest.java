package com.fennenex.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.MainActivity;
import com.fennenex.core.MercadoCompra;
import com.fennenex.core.MercadoVenta;
import com.fennenex.core.freeagents.FreeAgents;
import com.fennenex.core.renewals.RenewalsFragment;
import com.fennenex.core.renewals.renegotiate.RenegotiateFragment;
import com.fennenex.core.Mercado.MercadoCompraMisOfertas;
import com.fennenex.core.Mercado.MercadoDetalleCompra;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Transfers tab jobs (JOBS.md D1-D8), driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tx.SCREEN)
public class TransfersJobsTest {
	/** Transfers tab -> Market buy. */
	private static MercadoCompra marketBuy(MainActivity m) {
		Tx.tab(m, Tx.TRANSFERS);
		Tx.click(Tx.shown(m).getView().findViewById(R.id.double_main_button_rl_button1), R.id.main_button_rl_background);
		MercadoCompra buy = Tx.await(m, MercadoCompra.class);
		RecyclerView list = buy.getView().findViewById(R.id.mercado_compra_lv);
		assertTrue("players for sale listed", App.until(() -> list.getChildCount() > 0, 10));
		return buy;
	}

	/** Opens the first sale of the first listed player. */
	private static MercadoDetalleCompra firstSale(MainActivity m, MercadoCompra buy) {
		RecyclerView list = buy.getView().findViewById(R.id.mercado_compra_lv);
		RecyclerView sales = list.getChildAt(0).findViewById(R.id.item_mercado_compra_gv_ofertas);
		sales.getChildAt(0).performClick();
		return Tx.await(m, MercadoDetalleCompra.class);
	}

	@Test
	public void d1_marketBuyMakeOffer() {
		MainActivity m = Tx.home();
		MercadoDetalleCompra detail = firstSale(m, marketBuy(m));
		int coins = Usuario.getInstance().getEscudos();
		long cash = Usuario.getInstance().getPresupuesto();
		Tx.click(detail.getView(), R.id.inc_mercado_comprar_iv_confirm_ok);
		String name = ((android.widget.TextView) Tx.layer(m).findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).getText().toString();
		Tx.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		MercadoCompraMisOfertas mine = Tx.await(m, MercadoCompraMisOfertas.class);
		assertEquals("the offer costs the market's coin", coins - 1, Usuario.getInstance().getEscudos());
		assertTrue("cash is reserved", Usuario.getInstance().getPresupuesto() < cash);
		assertTrue("my offers list the player", App.until(() -> App.texts(mine.getView()).toUpperCase().contains(name), 5));
	}

	@Test
	public void d2_myOffersCollectWonPlayer() {
		MainActivity m = Tx.home();
		MercadoCompra buy = marketBuy(m);
		Tx.click(buy.getView(), R.id.cabecera_02_ll_historico_retos);
		MercadoCompraMisOfertas mine = Tx.await(m, MercadoCompraMisOfertas.class);
		RecyclerView list = mine.getView().findViewById(R.id.inc_mercado_compra_misofertas_lv);
		assertTrue(App.until(() -> list.getChildCount() == 2, 10));
		int squad = Usuario.getInstance().getPlantilla().size();
		View won = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View b = list.getChildAt(i).findViewById(R.id.item_mercado_compra_btn_recoger);
			if (b.getVisibility() == View.VISIBLE) won = b;
		}
		assertNotNull("the won offer can be collected", won);
		won.performClick();
		App.idle(300);
		assertTrue(App.texts(Tx.layer(m)).contains(com.fennenex.data.Lang.get("comun", "enhorabuena")));
		Tx.click(Tx.layer(m), R.id.mercado_venta_recogida_continuar);
		assertEquals("the won player joins the squad", squad + 1, Usuario.getInstance().getPlantilla().size());
		assertTrue(App.until(() -> list.getChildCount() == 1, 5));
	}

	@Test
	public void d3_marketSellCollectSaleAndBusyPlayerRefused() {
		MainActivity m = Tx.home();
		Tx.tab(m, Tx.TRANSFERS);
		Tx.click(Tx.shown(m).getView().findViewById(R.id.double_main_button_rl_button2), R.id.main_button_rl_background);
		MercadoVenta sell = Tx.await(m, MercadoVenta.class);
		App.idle(1000);
		long cash = Usuario.getInstance().getPresupuesto();
		int squad = Usuario.getInstance().getPlantilla().size();
		Tx.click(sell.getView(), R.id.mercado_venta_slot2);
		Tx.click(Tx.layer(m), R.id.mercado_venta_recogida_continuar);
		assertTrue("the sale's cash is collected", Usuario.getInstance().getPresupuesto() > cash);
		assertEquals("the sold player leaves", squad - 1, Usuario.getInstance().getPlantilla().size());
		Tx.click(sell.getView(), R.id.mercado_venta_slot1);
		// the returning squad has no idle player left outside the lineup: a lineup player is refused as busy
		Tx.pick(sell.getView().findViewById(R.id.mercado_venta_player_selector), j -> !j.isNoConvocadoDesocupado());
		assertTrue("busy player alert", App.texts(Tx.layer(m)).contains(com.fennenex.data.Lang.get(R.string.alerts_busyPlayer)));
		assertTrue(Tx.shown(m) instanceof MercadoVenta);
	}

	/** Transfers tab -> Buy now (direct) or Auctions, with its list of free agents. */
	static android.widget.ListView freeAgents(MainActivity m, int button) {
		Tx.tab(m, Tx.TRANSFERS);
		Tx.click(Tx.shown(m).getView(), button);
		FreeAgents fa = Tx.await(m, FreeAgents.class);
		android.widget.ListView list = fa.getView().findViewById(R.id.subastas_lv);
		assertTrue("free agents listed", App.until(() -> list.getChildCount() > 0, 10));
		return list;
	}

	@Test
	public void d4_freeAgentBuyNow() {
		MainActivity m = Tx.home();
		android.widget.ListView list = freeAgents(m, R.id.transfers_compraDirecta);
		int squad = Usuario.getInstance().getPlantilla().size(), coins = Usuario.getInstance().getEscudos();
		long cash = Usuario.getInstance().getPresupuesto();
		View buy = null;
		for (int i = 0; i < list.getChildCount() && buy == null; i++) {
			View b = list.getChildAt(i).findViewById(R.id.item_subasta_puja_tv_buy);
			if (b != null && b.isShown()) buy = b;
		}
		assertNotNull("a player to buy", buy);
		buy.performClick();
		App.idle(300);
		Tx.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		App.until(() -> Usuario.getInstance().getPlantilla().size() == squad + 1, 5);
		assertEquals("the bought player joins the squad", squad + 1, Usuario.getInstance().getPlantilla().size());
		assertTrue("paid in coins or, for the player of the day, in cash",
				Usuario.getInstance().getEscudos() < coins || Usuario.getInstance().getPresupuesto() < cash);
	}

	@Test
	public void d1d4_refusedPurchasesChangeNothing() {
		MainActivity m = Tx.home();
		// the market refuses the offer (not enough cash): its dialog shows and the player stays on the offer screen
		MercadoDetalleCompra detail = firstSale(m, marketBuy(m));
		int coins = Usuario.getInstance().getEscudos();
		GameServer.status("PlayersMarket/doNewUserOffer", 22);
		Tx.click(detail.getView(), R.id.inc_mercado_comprar_iv_confirm_ok);
		Tx.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		assertTrue(Tx.shown(m) instanceof MercadoDetalleCompra);
		assertEquals(coins, Usuario.getInstance().getEscudos());
		assertTrue("no-cash dialog", Tx.layer(m).findViewById(R.id.inc_alerta_img_tv_msg) != null);
		// a refused direct buy leaves the squad as it was
		android.widget.ListView list = freeAgents(m, R.id.transfers_compraDirecta);
		int squad = Usuario.getInstance().getPlantilla().size();
		GameServer.status("FreeAgents/buy", 1);
		list.getChildAt(0).findViewById(R.id.item_subasta_puja_tv_buy).performClick();
		App.idle(300);
		Tx.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		App.idle(1000);
		assertEquals(squad, Usuario.getInstance().getPlantilla().size());
	}

	@Test
	public void d6_renewalBid() {
		MainActivity m = Tx.home();
		Tx.tab(m, Tx.TRANSFERS);
		Tx.click(Tx.shown(m).getView(), R.id.transfers_renewals);
		RenewalsFragment renewals = Tx.await(m, RenewalsFragment.class);
		RecyclerView list = renewals.getView().findViewById(R.id.renewals_recyclerview);
		assertTrue("renewal auctions listed", App.until(() -> list.getChildCount() > 0, 10));
		View bid = null;
		for (int i = 0; i < list.getChildCount() && bid == null; i++) {
			View b = list.getChildAt(i).findViewById(R.id.renewals_item_tv_renegotiate);
			if (b != null && b.isShown()) bid = b;
		}
		assertNotNull("a renewal auction to bid on", bid);
		bid.performClick();
		Tx.await(m, RenegotiateFragment.class); // its screen is a layer
		int coins = Usuario.getInstance().getEscudos();
		Tx.click(Tx.layer(m).findViewById(R.id.renegotiate_paybutton_1), R.id.paybutton_bt);
		App.until(() -> Tx.shown(m) instanceof RenewalsFragment, 5);
		assertTrue("back on the renewals list", Tx.shown(m) instanceof RenewalsFragment);
		assertEquals("a bid costs one coin", coins - 1, Usuario.getInstance().getEscudos());
	}
}
