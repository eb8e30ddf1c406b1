/*
 * Robolectric tests that drive the running app from its home screen through secondary entry
 * points. The entry points are an auction result push whose popup leads to the auctions or the
 * lineup, a rewarded video that halves a player improvement's wait, the home free-coins banner,
 * the coins shop's limited offer, and a purchase that fuses a duplicate player into a planet-up
 * animation. Each test starts from App.home with a named scenario and acts on real views through
 * the App and Tx helpers. It then checks both the screen and the parameters GameServer recorded
 * for the requests sent. The push helper returns only once the popup exists, so lookups of the
 * popup can follow it directly.
 */
package com.fennenex.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennenex.core.Alignment;
import com.fennenex.core.MainActivity;
import com.fennenex.core.freeagents.FreeAgents;
import com.fennenex.core.improveplayer.ImprovePlayer;
import com.fennenex.core.improveplayer.improveplayerpreview.ImprovePlayerPreview;
import com.fennenex.core.Tienda;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.core.shop.CoinsCashShopFragment.CoinsCashShopFragment;
import com.fennenex.core.starterpack.StarterPackFragment;
import com.fennenex.core.videorewardclaimant.VideoRewardClaimantFragment;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Secondary entries of jobs (JOBS.md D5, E4, G5, G6): a push, a rewarded video, home and shop entries. */
@RunWith(RobolectricTestRunner.class)
public class PathsJobsTest {
	/** Delivers an auction result push while the game runs, as the push service hands it on. */
	private static void push(MainActivity m, String estado, int id) {
		// Builds the extras a push would carry: the auction action, the outcome code passed in, a
		// bid amount, and the player as a JSON string whose id is the one the test later looks for
		// in the auction list.
		Bundle push = new Bundle();
		push.putString("accion", "SUBASTA");
		push.putString("estado", estado);
		push.putString("cantidad", "265000");
		push.putString("jugador3", "{\"id\":" + id + ",\"nombre\":\"John\",\"apellidos\":\"Doe\",\"id_equipo_real\":6}");
		// The intent's action is the app's package name, and the bundle rides under the
		// "notificacion" extra; the wait below only ends if the running activity reacts to this
		// broadcast by showing the popup.
		m.sendBroadcast(new android.content.Intent(m.getPackageName()).putExtra("notificacion", push));
		App.until(() -> m.findViewById(R.id.inc_alerta_subastas_tv_aceptar) != null, 5);
		// Lets the popup finish laying out before callers read its text or press its buttons.
		App.idle(300);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void d5_auctionResultPushOpensAuction() {
		MainActivity m = App.home("returning");
		// outbid: the popup's rebid button opens the auctions and the player's profile there
		push(m, "KO", 7001);
		// The popup is looked up by its layout resource id, so the inflated root must carry that
		// id as its view id; null here means the push raised no popup.
		View popup = m.findViewById(R.layout.inc_alerta_subastas);
		assertNotNull("the auction result popup", popup);
		// The assertion message is the popup's whole text, so a failure shows what appeared
		// instead of the localized outbid string.
		assertTrue(App.texts(popup), App.texts(popup).contains(Lang.get("subasta", "oferta_superada")));
		// Both buttons, accept and cancel, are checked for readable words before one of them is
		// pressed.
		for (int id : new int[] {R.id.inc_alerta_subastas_tv_aceptar, R.id.inc_alerta_subastas_tv_cancelar}) App.readable(popup.findViewById(id)); // its buttons' words
		App.click(popup, R.id.inc_alerta_subastas_tv_aceptar);
		// Accepting an outbid result must land on FreeAgents with the PlayerProfile open over it;
		// both are awaited before the auction list is read.
		FreeAgents fa = Tx.await(m, FreeAgents.class);
		PlayerProfile p = Tx.fragment(m, PlayerProfile.class);
		android.widget.ListView list = fa.getView().findViewById(R.id.subastas_lv);
		Jugador j = null;
		// Linear scan of the auction adapter for id 7001, the id the push carried; if several rows
		// match, the last wins, and no match leaves j null for the assert below.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((Jugador) list.getAdapter().getItem(i)).getId() == 7001) j = (Jugador) list.getAdapter().getItem(i);
		assertNotNull("the player is in the auctions", j);
		// The profile shows the surname upper-cased, so the listed player's surname is upper-cased
		// before matching.
		assertTrue(App.texts(p.getView()), App.texts(p.getView()).contains(j.getApellido().toUpperCase()));
		// won: the popup's button opens the lineup
		push(m, "OK", 7001);
		App.click(m.findViewById(R.layout.inc_alerta_subastas), R.id.inc_alerta_subastas_tv_aceptar);
		Tx.await(m, Alignment.class);
	}

	@Test
	public void e4_speedUpImproveByVideo() {
		// The pick below needs a player that isNoConvocadoDesocupado accepts, which this scenario
		// is expected to hold.
		MainActivity m = App.home("idle-player");
		App.tab(m, Tx.TEAM);
		App.click(App.shown(m).getView(), R.id.team_improve_player);
		ImprovePlayer ip = Tx.await(m, ImprovePlayer.class);
		// Gives the improvement slots time to be laid in before the second slot's add button is
		// tapped.
		App.idle(2500);
		App.tap(ip.getView().findViewById(R.id.mejorar_jugador_ll_hueco02).findViewById(R.id.item_mejorar_jugador_iv_sincargar_addplayer));
		Jugador j = Tx.pick(ip.getView().findViewById(R.id.mejorar_jugador_player_selector), Jugador::isNoConvocadoDesocupado);
		ImprovePlayerPreview preview = Tx.await(m, ImprovePlayerPreview.class);
		TextView time = preview.getView().findViewById(R.id.mejorar_jugador_preview_tv_tiempo);
		View optin = preview.getView().findViewById(R.id.inc_improve_player_cl_optin);
		// The wait text is read before the video offer is used, so it can later be compared with
		// the full improvement time.
		String before = time.getText().toString();
		assertEquals(View.VISIBLE, optin.getVisibility());
		App.tap(optin);
		// The opt-in panel going away marks the video as watched; the assert repeats the check so
		// that a timeout fails with a message.
		App.until(() -> optin.getVisibility() == View.GONE, 10);
		assertEquals("the offer is used", View.GONE, optin.getVisibility());
		// The registering request must have been made, with a non-empty hash and the ad network's
		// name.
		java.util.Map<String, String> sent = GameServer.request("Advertisements/registerLevelUpPlayerRewardVideoWatched");
		assertNotNull("the watched video is registered", sent);
		assertTrue(sent.get("hash").length() > 0);
		assertEquals("aatkit", sent.get("network"));
		// the wait shown is halved
		int secs = new com.fennenex.core.improveplayer.improveplayerpreview.presenter.ImprovePlayerPreviewPresenterImpl(j, null).obtainImproveTime(j.getLevel() + 1);
		assertEquals(com.fennenex.tools.Functions.getFormattedTextFromSecs(secs), before);
		assertEquals(com.fennenex.tools.Functions.getFormattedTextFromSecs(secs / 2), time.getText().toString());
		// started, the slot counts the halved wait down
		App.click(preview.getView(), R.id.mejorar_jugador_preview_iv_mejorar);
		TextView left = ip.getView().findViewById(R.id.mejorar_jugador_ll_hueco02).findViewById(R.id.item_mejorar_jugador_tv_tiempo);
		// Only the first word of each text is compared, so later parts, which can differ while the
		// countdown runs, are left out.
		assertEquals(time.getText().toString().trim().split(" ")[0], left.getText().toString().trim().split(" ")[0]);
	}

	@Test
	public void g5g6_homeEntries() {
		// The coin count and the shop offer asserted below are those of the starter-pack scenario.
		MainActivity m = App.home("starter-pack");
		// G5: the home free-coins banner, its confirmation, the rewarded video, the claimed coins
		View banner = m.findViewById(R.id.home_free_coins_button);
		// Waits for the banner's localized label before clicking the slider root inside it.
		App.until(() -> App.texts(banner).contains(Lang.get("free_coins", "free_coins")), 10);
		App.click(banner, R.id.item_slider_banner_cl_root);
		// Accepting the confirmation layer leads to the rewarded video claim fragment, which is
		// awaited next.
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		Tx.fragment(m, VideoRewardClaimantFragment.class);
		// The free-coins claim must name the ad provider with exactly this capitalization.
		assertEquals("AATKit", GameServer.request("Advertisements/collectFreeCoins").get("provider"));
		TextView coins = m.findViewById(R.id.cabecera_01_tv_coins);
		// 120 coins from the scenario plus 10 for the video give 130; the header is polled because
		// it updates after the reply.
		App.until(() -> "130".equals(coins.getText().toString()), 10);
		assertEquals("120 coins and the video's 10", "130", coins.getText().toString());
		// G6: the coins shop's limited-offer row opens the starter pack
		App.click(m.findViewById(R.id.layer_generic), R.id.videoreward_claimant_tvp_reclaim);
		App.tab(m, 4);
		App.click(Tx.await(m, Tienda.class).getView(), R.id.tienda_bt_coins);
		CoinsCashShopFragment shop = Tx.await(m, CoinsCashShopFragment.class);
		View row = shop.getView().findViewById(R.id.item_tienda_limitado_rl_coste);
		assertNotNull("the limited offer row", row);
		// The assertion message dumps the shop's text when the Starter pack offer is missing.
		assertTrue(App.texts(shop.getView()), App.texts(shop.getView()).contains("Starter pack"));
		App.tap(row);
		StarterPackFragment sp = Tx.fragment(m, StarterPackFragment.class);
		TextView price = sp.getView().findViewById(R.id.inc_starterpack_tv_precio_desc);
		// The price fills in after loading, so it is polled until non-empty before being compared
		// with 30.
		App.until(() -> price.getText().length() > 0, 10);
		assertEquals("30", price.getText().toString());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void c20_fusedPlayerPlanetUp() {
		// The fused-player scenario has a player of the day who is a second copy of a squad
		// player.
		MainActivity m = App.home("fused-player");
		// D4 -> C20: buying the player of the day, a second copy of a squad player, fuses the two
		android.widget.ListView list = TransfersJobsTest.freeAgents(m, R.id.transfers_compraDirecta);
		int i = 0;
		while (!((Jugador) list.getAdapter().getItem(i)).isPlayerOfTheDay()) i++;
		// Selecting scrolls the row into view; ListView keeps only visible rows as children, so
		// the child is indexed from the first visible position. For example, row 12 with row 9
		// first visible is child 3.
		list.setSelection(i);
		App.idle(300);
		App.tap(list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.item_subasta_puja_tv_buy));
		App.click(Tx.layer(m), R.id.inc_alerta_img_tv_aceptar);
		Tx.fragment(m, com.fennenex.core.playerplanetup.PlayerPlanetUp.class);
		// The layer's root is found through LayoutIds' safe id for the player_planet_up layout
		// rather than through the raw resource id.
		View up = m.findViewById(com.fennenex.lib.data.LayoutIds.getInstance().getSafeLayoutId(R.layout.player_planet_up));
		assertNotNull("the planet-up layer", up);
		// the player value and level pictures, loaded by their numeric ids
		android.widget.ImageView value = up.findViewById(R.id.player_planet_up_frame_a_iv_old_team_value), level = up.findViewById(R.id.player_planet_up_frame_a_iv_old_level);
		// Both pictures can be set after the layer appears, so they are polled before being
		// asserted.
		App.until(() -> value.getDrawable() != null && level.getDrawable() != null, 5);
		assertNotNull("the player value picture", value.getDrawable());
		assertNotNull("the level picture", level.getDrawable());
		assertEquals("All-Star planet", ((TextView) up.findViewById(R.id.player_planet_up_tv_new_planet)).getText().toString());
		// the animation ends on the new planet; its lineup button opens the lineup
		App.idle(12500);
		for (int id : new int[] {R.id.player_planet_up_frame_b_tv_new_team_value, R.id.player_planet_up_frame_b_tv_new_team_value_value, R.id.player_planet_up_frame_b_tv_new_level, R.id.player_planet_up_frame_b_tv_new_level_value})
			App.readable(up.findViewById(id)); // the new planet's colour and the white values on black
		App.click(up, R.id.player_planet_up_frame_b_bt_lineup);
		Tx.await(m, Alignment.class);
		// Looking up the layer's own id after leaving shows that it was removed from the activity.
		assertEquals("the layer is gone", null, m.findViewById(up.getId()));
	}
}
