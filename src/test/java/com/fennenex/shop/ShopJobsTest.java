/*
 * Drives the shop flows end to end in a Robolectric-run app. Each test starts at home with a named
 * player profile through App.home, moves through tabs and fragments with the Sh helpers, and
 * checks both the header counters on screen and the requests GameServer has recorded. Billing
 * behaviour is set per test through BillingClient's static product list, owned-purchase map and
 * completion flag, always before App.home runs, so the app sees them from launch. Most flows
 * follow one order: open a section, wait until its list is laid out, tap a row's cost area,
 * confirm in the top layer, then wait for the coin, cash or energy header to change.
 */
package com.fennenex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.MainActivity;
import com.fennenex.data.Lang;
import com.fennenex.core.Tienda;
import com.fennenex.core.shop.energyshop.EnergyShopFragment;
import com.fennenex.core.subscriptions.SubscriptionsFragment;
import com.fennenex.core.vip.vipshow.VipShowFragment;
import com.fennenex.core.shop.shopsection.ShopSection;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fennenex.core.shop.CoinsCashShopFragment.CoinsCashShopFragment;
import com.fennenex.core.videorewardclaimant.VideoRewardClaimantFragment;
import com.fennenex.core.starterpack.StarterPackFragment;

import android.content.Intent;

import com.fennenex.lib.services.UpdateCacheService;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Shop jobs (JOBS.md G1-G7) driven from the launcher against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
	/** The billing stand-in's test hooks are static: each test leaves the store unpaid again. */
	@After
	public void unpaidStore() {
		// g4, g7 and i5 add SKUs or owned purchases before launch; emptying both lists here means
		// the next test's store starts with only what that test adds itself.
		BillingClient.testProducts.clear();
		BillingClient.testOwned.clear();
		// Back to false so a tap on a priced row in a later test does not complete a purchase
		// unless that test turns the flag on, which g4_buyCoinsStoreRefusesUnpaid relies on.
		BillingClient.testCompletePurchase = false;
	}

	@Test
	public void g1_shopHubShowsOffers() {
		MainActivity m = App.home("returning");
		App.tab(m, Sh.SHOP);
		Tienda t = Sh.await(m, Tienda.class);
		// The offer texts are awaited rather than read at once, because the hub fragment can be
		// shown before its offers are filled in.
		App.until(() -> App.texts(t.getView()).contains("Booster week"), 10);
		String shown = App.texts(t.getView());
		assertTrue(shown, shown.contains("Booster week") && shown.contains("Boosters at a lower price"));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void g2_buyPowerUpWithCoins() {
		MainActivity m = App.home("returning");
		App.tab(m, Sh.SHOP);
		Tienda t = Sh.await(m, Tienda.class);
		App.click(t.getView(), R.id.tienda_bt_equipamientos);
		ShopSection s = Sh.await(m, ShopSection.class);
		RecyclerView rv = s.getView().findViewById(R.id.tienda_seccion_gv);
		App.until(() -> rv.getChildCount() > 0, 10);
		// Both boosters must be listed first, so the later absence of the defense booster can only
		// come from the filter tap.
		assertTrue(App.texts(rv), App.texts(rv).contains("Shooting booster") && App.texts(rv).contains("Defense booster"));
		// the guard filter, once off, hides the guards' booster
		App.click(s.getView(), R.id.tienda_seccion_filtro_guard);
		App.until(() -> !App.texts(rv).contains("Defense booster"), 10);
		assertTrue(App.texts(rv), App.texts(rv).contains("Shooting booster") && !App.texts(rv).contains("Defense booster"));
		// Row 0 is taken as the shooting booster, since after the filter it is the booster left;
		// the confirm text check below proves it.
		App.click(rv.getChildAt(0), R.id.item_tienda_rl_coste);
		// The confirm alert lives in the layer container, not in the section's view, so its
		// message is looked up on the whole activity.
		String ask = App.texts(m.findViewById(R.id.inc_alerta_tv_msg));
		assertTrue("the buy confirm names the item and its price: " + ask, ask.contains("Shooting booster") && ask.contains("15 Coins"));
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		App.until(() -> App.texts(m).contains("Bought!"), 10);
		// the booster's matches: none before, 3 after
		assertTrue(App.texts(Sh.top(m)), App.texts(Sh.top(m)).contains("Bought!") && App.texts(Sh.top(m)).contains("Matches\n0\n\u2192\n3\n"));
		View arrow = App.tappable(m.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_estimulos)); // the arrow between them shows
		App.readable(App.word(arrow));
		// The returning profile starts with 120 coins (g4 sees 120 unchanged), so 120 minus the
		// 15-coin booster leaves 105.
		assertEquals("105", ((TextView) m.findViewById(R.id.cabecera_01_tv_coins)).getText().toString());
		// extra slots: SLOT 16 is open above the 15-player roster; once bought, the offer moves on to SLOT 17
		Sh.layerClick(m, R.id.inc_alerta_iv_close);
		App.click(s.getView(), R.id.tienda_seccion_close);
		App.click(Sh.await(m, Tienda.class).getView(), R.id.tienda_bt_slots);
		RecyclerView slots = Sh.await(m, ShopSection.class).getView().findViewById(R.id.tienda_seccion_gv);
		App.until(() -> App.texts(slots).contains("SLOT 16"), 10);
		// Sh.row only scans laid-out children, which is why the wait above ensures SLOT 16 is on
		// screen before this call.
		App.click(Sh.row(slots, "SLOT 16"), R.id.item_tienda_rl_coste);
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		// The list refreshes after the purchase, so the wait is on the old row disappearing rather
		// than on the new one appearing.
		App.until(() -> !App.texts(slots).contains("SLOT 16"), 10);
		assertTrue(App.texts(slots), App.texts(slots).contains("SLOT 17") && !App.texts(slots).contains("SLOT 16"));
		// Lang.get gives the localized word for the owned count, so the check holds whatever
		// language the texts are in.
		assertFalse("a slot has no matches nor count: " + App.texts(slots), App.texts(slots).contains(Lang.get("comun", "tienes")));
		// 105 before, 75 after: the slot cost 30 coins.
		assertEquals("75", ((TextView) m.findViewById(R.id.cabecera_01_tv_coins)).getText().toString());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void g3_buyEnergy() {
		MainActivity m = App.home("returning");
		App.tab(m, Sh.SHOP);
		Tienda t = Sh.await(m, Tienda.class);
		App.click(t.getView(), R.id.tienda_bt_energia);
		EnergyShopFragment e = Sh.await(m, EnergyShopFragment.class);
		App.readable(e.getView().findViewById(R.id.tienda_seccion_tv_title));
		App.readable(App.word(e.getView().findViewById(R.id.tienda_seccion_close))); // Close, on the energy shop's close art
		// free energy by video: 42 + 5
		App.click(e.getView(), R.id.tienda_seccion_btn_freecoins);
		RecyclerView free = e.getView().findViewById(R.id.tienda_seccion_gv_free);
		App.until(() -> App.texts(free).contains("Watch a video: 5 energy"), 10);
		App.tap(Sh.row(free, "Watch a video: 5 energy"));
		// GameServer.request returns the parameters recorded for that endpoint and null until the
		// app calls it, so this wait shows the video reward reached the server.
		App.until(() -> GameServer.request("Advertisements/collectFreeEnergy") != null, 10);
		assertEquals("AATKit", GameServer.request("Advertisements/collectFreeEnergy").get("provider"));
		// The header only changes after the server's answer is applied, so it is awaited
		// separately from the request.
		App.until(() -> App.texts(m.findViewById(R.id.cabecera_01_tv_energy)).contains("47"), 10);
		assertTrue(App.texts(m.findViewById(R.id.cabecera_01_tv_energy)), App.texts(m.findViewById(R.id.cabecera_01_tv_energy)).contains("47"));
		App.click(e.getView(), R.id.tienda_seccion_btn_coins);
		RecyclerView rv = e.getView().findViewById(R.id.tienda_seccion_gv);
		// The coins tab refills the other list, so its rows are awaited before looking for the
		// drink.
		App.until(() -> rv.getChildCount() > 0, 10);
		assertTrue(App.tree(e.getView()), App.texts(rv).contains("Energy drink"));
		App.click(Sh.row(rv, "Energy drink"), R.id.item_tienda_rl_coste);
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		TextView coins = m.findViewById(R.id.cabecera_01_tv_coins);
		// 120 coins before, 110 after: the energy drink costs 10.
		App.until(() -> "110".equals(coins.getText().toString()), 10);
		assertEquals("110", coins.getText().toString());
		// an energy drink has no matches row, nor matches and a count on its shop row
		assertTrue(App.texts(Sh.top(m)), App.texts(Sh.top(m)).contains("Bought!") && App.texts(Sh.top(m)).contains("Energy drink")
				&& !App.texts(Sh.top(m)).contains("Matches"));
		// This checks the shop row list rather than the alert, which was checked just above.
		assertFalse(App.texts(rv), App.texts(rv).contains(Lang.get("comun", "tienes")));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void g4_buyCoinsStoreRefusesUnpaid() {
		MainActivity m = App.home("returning");
		CoinsCashShopFragment c = Sh.coinsShop(m);
		RecyclerView rv = c.getView().findViewById(R.id.tienda_seccion_gv);
		// With the product list cleared by the @After method, the shop shows only its own coin
		// rows; a cash row here would mean the wrong shop opened.
		App.until(() -> App.texts(rv).contains("Pile of coins"), 10);
		assertFalse(App.texts(rv), App.texts(rv).contains("Bag of cash"));
		App.readable(c.getView().findViewById(R.id.tienda_seccion_tv_title));
		App.click(rv.getChildAt(0), R.id.item_tienda_rl_coste);
		// Nothing is expected to change, so a fixed idle stands in for a wait on a condition.
		App.idle(1000);
		assertEquals("120", ((TextView) m.findViewById(R.id.cabecera_01_tv_coins)).getText().toString());
		// No temporary purchase record may reach the server when the store never completed a
		// payment.
		assertNull(GameServer.request("InAPPPurchases/insertTemp"));
	}

	@Test
	public void g4_purchaseThroughStoreGrantsCoins() throws Exception {
		// The row's price text comes from this SKU, which is why the wait below looks for the same
		// price string.
		BillingClient.testProducts.add(new SkuDetails("{\"productId\":\"com.game.coins.pack.small\",\"type\":\"inapp\",\"price\":\"$0.99\"}"));
		BillingClient.testCompletePurchase = true;
		MainActivity m = App.home("returning");
		CoinsCashShopFragment c = Sh.coinsShop(m);
		RecyclerView rv = c.getView().findViewById(R.id.tienda_seccion_gv);
		App.until(() -> App.texts(rv).contains("$0.99"), 10);
		App.click(rv.getChildAt(0), R.id.item_tienda_rl_coste);
		TextView coins = m.findViewById(R.id.cabecera_01_tv_coins);
		// 120 before, 220 after: the small pack grants 100 coins; the longer wait covers the
		// billing round trip.
		App.until(() -> "220".equals(coins.getText().toString()), 15);
		assertEquals("220", coins.getText().toString());
		// Once the coins are granted the purchase no longer sits among the owned INAPP purchases,
		// so a later launch would not grant it again.
		assertTrue(BillingClient.testOwned.get(BillingClient.SkuType.INAPP).isEmpty());
	}

	@Test
	public void g5_freeCoinsByVideo() {
		MainActivity m = App.home("returning");
		CoinsCashShopFragment c = Sh.coinsShop(m);
		App.click(c.getView(), R.id.tienda_seccion_btn_freecoins);
		RecyclerView rv = c.getView().findViewById(R.id.tienda_seccion_gv_free);
		App.until(() -> rv.getChildCount() > 0, 10);
		assertTrue(App.texts(rv), App.texts(rv).contains("Watch a video: 10 coins"));
		// Row 0 is the video row asserted above; the tap opens a confirm that must be accepted
		// before the reward screen shows.
		App.tap(rv.getChildAt(0));
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		Sh.await(m, VideoRewardClaimantFragment.class);
		assertTrue(App.texts(m), App.texts(m).contains("x10"));
		assertEquals("AATKit", GameServer.request("Advertisements/collectFreeCoins").get("provider"));
		TextView coins = m.findViewById(R.id.cabecera_01_tv_coins);
		// 120 plus the 10-coin video reward.
		App.until(() -> "130".equals(coins.getText().toString()), 10);
		assertEquals("130", coins.getText().toString());
		// The claim button sits in the top layer, the reward screen being a full-screen layer
		// rather than a tab fragment.
		App.click(Sh.top(m), R.id.videoreward_claimant_tvp_reclaim);
		App.until(() -> Sh.find(m, VideoRewardClaimantFragment.class) == null, 10);
		assertNull(Sh.find(m, VideoRewardClaimantFragment.class));
		// the other ways: offer wall, survey, linking an account
		String rows = App.texts(rv);
		assertTrue(rows, rows.contains("Offer wall") && rows.contains("Answer a survey") && rows.contains("Link your e-mail: 10 coins"));
		// The account-link rows are below the first laid-out rows, so the list is scrolled to its
		// end to have them laid out and readable.
		rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
		App.idle(300);
		assertTrue(App.texts(rv), App.texts(rv).contains("Link Facebook: 25 coins") && App.texts(rv).contains("Link your account: 50 coins"));
		// Sh.row only sees laid-out children, so the list goes back to the top before the survey
		// and offer wall rows are tapped.
		rv.scrollToPosition(0);
		App.idle(300);
		// the survey wall is recorded as shown (ads capping), opens and is dismissed; the row stays for the next survey
		App.tap(Sh.row(rv, "Answer a survey"));
		App.until(() -> GameServer.request("Advertisements/setPlacementShown") != null, 10);
		assertEquals("tapresearch", GameServer.request("Advertisements/setPlacementShown").get("network"));
		App.idle(300);
		// Dismissing the survey wall must not remove its row, so the same row is still listed
		// afterwards.
		assertTrue(App.texts(rv), App.texts(rv).contains("Answer a survey"));
		// I6 metrics: opening the offer wall sends its ad-request metric
		App.tap(Sh.row(rv, "Offer wall"));
		// Unlike the survey row, the offer wall asks for confirmation first; the metric is sent
		// only after it is accepted.
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		App.until(() -> GameServer.request("Metrics/storeMetric") != null, 10);
		Map<String, String> metric = GameServer.request("Metrics/storeMetric");
		assertTrue(String.valueOf(metric), metric != null && "ad_request".equals(metric.get("eventName")) && "tapjoy".equals(metric.get("network")));
		App.tap(Sh.row(rv, "Link your e-mail"));
		// The e-mail link row leads to the account screen rather than to a reward, and awaiting
		// that fragment proves it.
		Sh.await(m, com.fennenex.core.MiCuenta.class);
		// free cash by video: 100,000
		App.tab(m, Sh.SHOP);
		// The cash button opens the same fragment class as coins, so the free-cash list is reached
		// the same way as the free-coins one.
		App.click(Sh.await(m, Tienda.class).getView(), R.id.tienda_bt_cash);
		CoinsCashShopFragment cash = Sh.await(m, CoinsCashShopFragment.class);
		App.click(cash.getView(), R.id.tienda_seccion_btn_freecoins);
		RecyclerView freeCash = cash.getView().findViewById(R.id.tienda_seccion_gv_free);
		App.until(() -> App.texts(freeCash).contains("Watch a video: 100,000 cash"), 10);
		App.tap(Sh.row(freeCash, "Watch a video: 100,000 cash"));
		Sh.layerClick(m, R.id.inc_alerta_tv_aceptar);
		App.until(() -> GameServer.request("Advertisements/collectFreeCash") != null, 10);
		assertEquals("AATKit", GameServer.request("Advertisements/collectFreeCash").get("provider"));
	}

	/** A player with a starter pack offer opens it from the home offers banner. */
	private static StarterPackFragment starterPack(MainActivity m) {
		// The offers banner is part of home, so the starter pack is reached without going through
		// the shop tab.
		View banner = m.findViewById(R.id.home_offers_banner);
		App.until(() -> App.texts(banner).contains("Starter pack"), 10);
		App.click(banner, R.id.item_slider_banner_cl_root);
		StarterPackFragment s = Sh.await(m, StarterPackFragment.class);
		TextView full = s.getView().findViewById(R.id.inc_starterpack_tv_precio_prev);
		// Both prices are read straight after this returns, so it waits until the full price has
		// been filled in.
		App.until(() -> full.getText().length() > 0, 10);
		return s;
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void g6_starterPack() {
		MainActivity m = App.home("starter-pack");
		StarterPackFragment s = starterPack(m);
		App.readable(App.word(s.getView().findViewById(R.id.inc_starterpack_iv_close)));
		// 30 coins at 50% off: the full price shown is 60
		assertEquals("60", ((TextView) s.getView().findViewById(R.id.inc_starterpack_tv_precio_prev)).getText().toString());
		// 60 full and 30 after the discount, matching the 50% off.
		assertEquals("30", ((TextView) s.getView().findViewById(R.id.inc_starterpack_tv_precio_desc)).getText().toString());
		App.click(s.getView(), R.id.inc_starterpack_bt_comprar);
		TextView coins = m.findViewById(R.id.cabecera_01_tv_coins);
		App.until(() -> "140".equals(coins.getText().toString()), 10);
		// The profile starts at 120 coins and ends at 140 after the pack's purchase and grant.
		assertEquals("140", coins.getText().toString());
		// The buy request carries the offer's id, checked as the server recorded it.
		assertEquals("7", GameServer.request("Offers/buy").get("id"));
		View close = s.getView().findViewById(R.id.inc_starterpack_iv_close);
		App.until(() -> close.getVisibility() == View.GONE, 10); // the bundle's reveal hides it
		assertEquals(View.GONE, close.getVisibility());
		App.readable(s.getView().findViewById(R.id.inc_starterpack_tv_descuento));
		// the buy row fades out and Continue, the way out now, shows whole in the smaller bar
		TextView cont = s.getView().findViewById(R.id.inc_starterpack_btn_continue);
		// The fade is judged done once the Continue button's parent reaches full opacity; reading
		// it earlier could find it partly transparent.
		App.until(() -> ((View) cont.getParent()).getAlpha() == 1, 10);
		App.readable(cont);
		android.graphics.Rect shown = new android.graphics.Rect();
		cont.getGlobalVisibleRect(shown);
		// getGlobalVisibleRect clips to what is on screen, so equal heights mean no part of
		// Continue is cut off by the smaller bar.
		assertEquals("Continue shows its whole height", cont.getHeight(), shown.height());
		App.tap(cont);
		App.until(() -> Sh.find(m, StarterPackFragment.class) == null, 10);
		assertNull("Continue closes the pack", Sh.find(m, StarterPackFragment.class));
	}

	@Test
	public void g6_starterPackRefusedKeepsOffer() {
		MainActivity m = App.home("starter-pack");
		StarterPackFragment s = starterPack(m);
		// From here the buy endpoint answers with status 3; the asserts below expect the message,
		// coins left at 120, and the close button still visible since no reveal ran.
		GameServer.status("Offers/buy", 3);
		App.click(s.getView(), R.id.inc_starterpack_bt_comprar);
		App.until(() -> App.texts(m).contains("Not enough coins"), 10);
		assertTrue(App.texts(m), App.texts(m).contains("Not enough coins"));
		assertEquals("120", ((TextView) m.findViewById(R.id.cabecera_01_tv_coins)).getText().toString());
		assertEquals(View.VISIBLE, s.getView().findViewById(R.id.inc_starterpack_iv_close).getVisibility());
	}

	@Test
	public void i5_restoresUnconsumedPurchaseAtStart() throws Exception {
		// The same SKU as in g4 is listed, so the owned purchase below refers to a product the
		// store knows.
		BillingClient.testProducts.add(new SkuDetails("{\"productId\":\"com.game.coins.pack.small\",\"type\":\"inapp\",\"price\":\"$0.99\"}"));
		// This purchase is owned but not consumed before the app starts, the state left when a
		// payment finished but was not granted.
		BillingClient.testOwned.computeIfAbsent(BillingClient.SkuType.INAPP, k -> new ArrayList<>()).add(new Purchase(
				"{\"orderId\":\"GPA.1\",\"productId\":\"com.game.coins.pack.small\",\"purchaseToken\":\"tok1\",\"purchaseState\":0}", ""));
		App.home("returning");
		// Only the start-up restore can send these requests, since the test taps nothing after
		// App.home.
		App.until(() -> GameServer.request("InAPPPurchases/insertPago") != null, 15);
		assertTrue(GameServer.request("InAPPPurchases/insertTemp").get("data").length() > 0);
		assertNotNull(GameServer.request("InAPPPurchases/insertPago"));
		// The restored purchase is consumed, leaving no owned INAPP purchase behind.
		assertTrue(BillingClient.testOwned.get(BillingClient.SkuType.INAPP).isEmpty());
	}

	@Test
	public void i6_imageCacheUpdatesInBackground() {
		App.home("returning");
		Intent started = null;
		// Every started service is drained from the queue and the last one matching the cache
		// service is kept.
		for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
			if (UpdateCacheService.class.getName().equals(i.getComponent().getClassName())) started = i;
		assertNotNull("the image cache service was started", started);
		// The system's part: the started service runs its intent on its worker thread.
		Robolectric.buildService(UpdateCacheService.class, started).create().startCommand(0, 1);
		// The service's request goes out asynchronously, so it is awaited before its fields are
		// read.
		App.until(() -> GameServer.request("DownloadMedia/getMedia") != null, 15);
		Map<String, String> sent = GameServer.request("DownloadMedia/getMedia");
		assertNotNull(sent);
		// Both fields are checked against the values the home launch provides for the returning
		// profile.
		assertTrue(sent.toString(), sent.get("updatesImagenes").contains("1:100") && sent.get("ticket").startsWith("T1001-"));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void g7_subscribeShowsVipWelcome() throws Exception {
		// A subscription SKU, so the subscriptions list shows its price once billing is queried.
		BillingClient.testProducts.add(new SkuDetails("{\"productId\":\"vip_monthly\",\"type\":\"subs\",\"price\":\"$4.99\",\"title\":\"VIP\"}"));
		BillingClient.testCompletePurchase = true;
		MainActivity m = App.home("returning");
		App.tab(m, Sh.SHOP);
		Tienda t = Sh.await(m, Tienda.class);
		App.click(t.getView(), R.id.tienda_bt_vestuario);
		Sh.await(m, SubscriptionsFragment.class);
		// The list may not exist yet when the fragment first shows, so the null check comes before
		// the child count.
		App.until(() -> m.findViewById(R.id.buyable_subscriptions_rv) != null
				&& ((RecyclerView) m.findViewById(R.id.buyable_subscriptions_rv)).getChildCount() > 0, 10);
		RecyclerView rv = m.findViewById(R.id.buyable_subscriptions_rv);
		assertTrue(App.texts(rv), App.texts(rv).contains("4.99") && App.texts(rv).contains("100 coins now and 10 a day")
				&& App.texts(rv).contains("1,000,000 cash now and 100,000 a day"));
		App.readable(rv.getChildAt(0).findViewById(R.id.buyable_subscription_item_tv_advice));
		// With the completion flag on, tapping the card's background completes the subscription
		// and opens the VIP welcome.
		App.click(rv.getChildAt(0), R.id.buyable_subscription_item_iv_background);
		Sh.await(m, VipShowFragment.class);
		// the subscription's 100 coins now
		TextView coins = m.findViewById(R.id.cabecera_01_tv_coins);
		// 120 plus the subscription's 100 coins given at once.
		App.until(() -> "220".equals(coins.getText().toString()), 10);
		assertEquals("220", coins.getText().toString());
	}

}
