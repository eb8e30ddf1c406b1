/*
 * Robolectric UI tests that walk the top-players swap from the launcher, starting from the
 * "reserves" scenario. negotiate opens the top-players list, optionally watches the video that
 * lowers the cost, and pays to open a negotiation. offerAndExchange then calls offer until the
 * exchange view turns enabled, taps it, and returns the confirmation screen found through
 * confirmation and find. The success test also checks the layout with whole and rect before
 * confirming, and the refusal test makes the server refuse one swap. Both tests read the Usuario
 * singleton before and after an action, and read GameServer's recorded request for an endpoint to
 * see what was sent.
 */
package com.fennenex.transfers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.MainActivity;
import com.fennenex.core.renewals.renewalshow.RenewalShowFragment;
import com.fennenex.core.topplayers.confirmation.TopPlayersConfirmationFragment;
import com.fennenex.core.topplayers.main.TopPlayersMainFragment;
import com.fennenex.core.topplayers.negotiation.TopPlayersNegotiationFragment;
import com.fennenex.data.Plantilla;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

import gameserver.GameServer;

import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Top players (JOBS.md D8), driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Tx.SCREEN)
public class TopPlayersJobsTest {
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void d8_topPlayerSwap() throws Exception {
		MainActivity m = App.home("reserves");
		// The video variant is used, so opening this negotiation costs 5 - 3 = 2 coins instead of
		// 5.
		TopPlayersNegotiationFragment neg = negotiate(m, true);
		// The top player's id is taken from the request the app made for him, so he can be looked
		// up in the squad once the swap is done.
		int top = Integer.parseInt(GameServer.request("TopPlayers/getPlayer").get("idPlayer"));
		App.readable(neg.getView().findViewById(R.id.item_player_transaction_tv_name)); // the help line, then (on exchange) the terms
		App.readable((TextView) Tx.all(neg.getView(), R.id.item_top_players_negotiation_grid_tv_choose_player).stream().filter(View::isShown).findFirst().get());
		View head = neg.getView().findViewById(R.id.item_player_transaction_player_card);
		App.readable(head.findViewById(R.id.player_card_tv_points)); // the top player's value
		// The pattern accepts only digits, dots and commas: "1,250" passes, but "1,250 pts" fails.
		assertTrue("the card's points show the number alone", Tx.text(head, R.id.player_card_tv_points).matches("[\\d.,]+"));
		whole(head.findViewById(R.id.player_card_tv_points), head);
		for (int id : new int[] {R.id.player_card_tv_points_player, R.id.player_card_tv_ast, R.id.player_card_tv_reb, R.id.player_card_tv_slt, R.id.player_card_tv_tap}) {
			App.readable(head.findViewById(id)); // the stats column
			whole(head.findViewById(id), head);
		}
		// false means no busy player is offered first; free players are offered until the exchange
		// view turns enabled.
		TopPlayersConfirmationFragment conf = offerAndExchange(m, neg, false);
		// Only cells whose background is shown are checked; each cell is reached as the parent of
		// its background.
		for (View bg : Tx.all(neg.getView(), R.id.item_top_players_negotiation_grid_iv_background)) if (bg.isShown()) { // offered, empty and own small cards
			View cell = (View) bg.getParent(), card = cell.findViewById(R.id.item_top_players_negotiation_grid_player_card);
			TextView empty = cell.findViewById(R.id.item_top_players_negotiation_grid_tv_choose_player);
			// An empty slot's "choose player" text must fit inside the background; a filled slot's
			// card fields must each fit inside the card.
			if (empty.isShown()) whole(empty, bg); else {
				for (int id : new int[] {R.id.player_card_tv_team, R.id.player_card_tv_points_player, R.id.player_card_tv_ast, R.id.player_card_tv_reb, R.id.player_card_tv_slt, R.id.player_card_tv_tap, R.id.player_card_tv_points})
					whole(card.findViewById(id), card); // e.g. ORL beside Forward, each stat line given its height
				// Rect.intersects needs an overlap of positive area, so an icon that only touches
				// the label's edge still passes.
				for (int id : new int[] {R.id.player_card_tv_points_text, R.id.player_card_tv_points})
					assertTrue("the level icon leaves " + App.name(card.findViewById(id)) + " uncovered", !android.graphics.Rect.intersects(rect(cell.findViewById(R.id.item_top_players_negotiation_grid_iv_level)), rect(card.findViewById(id))));
			}
		}
		for (int id : new int[] {R.id.negotiation_confirmation_tv_title, R.id.negotiation_confirmation_tv_cash_text}) App.readable(conf.getView().findViewById(id));
		// The coins text is read from the negotiation screen before confirming; Integer.parseInt
		// at the next steps throws on a grouped value such as "1,000", so this text must be digits
		// alone.
		String coins = ((TextView) neg.getView().findViewById(R.id.player_transaction_negotiation_tv_coins)).getText().toString();
		assertTrue("the terms show the coins due", App.texts(conf.getView()).contains(coins));
		String name = ((TextView) neg.getView().findViewById(R.id.player_transaction_negotiation_tv_name)).getText().toString();
		// The expected balance is worked out before the confirm tap, because the tap spends the
		// coins.
		int left = Usuario.getInstance().getEscudos() - Integer.parseInt(coins);
		App.click(conf.getView(), R.id.negotiation_confirmation_tvp_confirm_2);

		// negotiationPlayers is parsed as a JSON array of the offered player ids; exactly two are
		// expected.
		JSONArray given = new JSONArray(GameServer.request("TopPlayers/negotiate").get("negotiationPlayers"));
		assertEquals("the two offered players are sent", 2, given.length());
		Plantilla squad = Usuario.getInstance().getPlantilla();
		assertNotNull("the top player joins the squad", squad.getJugadorPorId(top));
		// After the swap, getJugadorPorId must return null for every offered id.
		for (int i = 0; i < given.length(); i++) assertEquals("offered players leave", null, squad.getJugadorPorId(given.optInt(i)));
		assertEquals("the coins are paid", left, Usuario.getInstance().getEscudos());
		assertNotNull("the signing is shown", find(m, RenewalShowFragment.class));
		assertTrue("the signing names the player", App.until(() -> App.texts(Tx.layer(m)).contains(name), 5));
		App.readable(m.findViewById(R.id.renewalshow_b_tv_display_playername));
		App.click(Tx.layer(m), R.id.renewalshow_b_tvp_continue);
		RecyclerView list = Tx.await(m, TopPlayersMainFragment.class).getView().findViewById(R.id.top_players_main_recyclerview);
		// The list held 3 rows when it was opened in negotiate; the signed player's row is gone,
		// so 2 remain.
		assertTrue("the list drops the signed player", App.until(() -> list.getChildCount() == 2, 5));
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar); // joined your team
		for (int id : new int[] {R.id.item_top_players_tv_name, R.id.item_top_players_tv_clock}) App.readable(list.getChildAt(0).findViewById(id));
		App.click(list.getChildAt(0), R.id.item_top_players_v_negotiate); // a plain top player: his placeholder carries the black terms too
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		App.readable(Tx.await(m, TopPlayersNegotiationFragment.class).getView().findViewById(R.id.item_player_transaction_tv_name));
	}

	/** Refusals: the server finds the requirements unmet (the terms' info reopens); a busy player is refused before sending. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void d8_topPlayerSwapRefused() {
		MainActivity m = App.home("reserves");
		// No video this time, so opening the negotiation costs the full 5 coins.
		TopPlayersNegotiationFragment neg = negotiate(m, false);
		View info = neg.getView().findViewById(R.id.player_transaction_negotiation_tv_info);
		App.readable(App.word(neg.getView().findViewById(R.id.player_transaction_negotiation_iv_info))); // Info
		// Tapping the info icon hides the info text, so the later VISIBLE check proves that the
		// refusal reopened it.
		App.click(neg.getView(), R.id.player_transaction_negotiation_iv_info);
		assertEquals("info hidden", View.GONE, info.getVisibility());
		TopPlayersConfirmationFragment conf = offerAndExchange(m, neg, false);
		// Status 801 is set for the negotiate endpoint before the confirm tap, so this swap is
		// answered as a refusal.
		GameServer.status("TopPlayers/negotiate", 801);
		App.click(conf.getView(), R.id.negotiation_confirmation_tvp_confirm_2);
		assertEquals("requirements not met reopen the info", View.VISIBLE, info.getVisibility());
		// The squad size and the recorded request are taken after the refused swap, so the
		// busy-player attempt is measured against them.
		int squad = Usuario.getInstance().getPlantilla().size();
		Map<String, String> sent = GameServer.request("TopPlayers/negotiate");
		assertNotNull(sent);

		// The refusal alert is dismissed, the confirmation is cancelled, and all offered players
		// are removed before a busy player is offered first.
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		App.click(conf.getView(), R.id.negotiation_confirmation_tvp_cancel_2);
		App.click(neg.getView(), R.id.item_player_transaction_v_add_remove_background); // remove all
		conf = offerAndExchange(m, neg, true);
		App.click(conf.getView(), R.id.negotiation_confirmation_tvp_confirm_2);
		assertTrue("busy player refused", App.texts(m).contains("A player you offer is busy"));
		// The check uses reference equality: the recorded map must be the very same object, so any
		// new negotiate request fails it, even one with equal contents.
		assertTrue("nothing sent", sent == GameServer.request("TopPlayers/negotiate"));
		assertEquals(squad, Usuario.getInstance().getPlantilla().size());
	}

	/** The text reads whole: no line ellipsized or broken inside a word, each line inside the box it is drawn on
	 *  and inside the height its parent leaves the view (a line cut short or given no height fails). */
	private static void whole(TextView tv, View box) {
		// Each line is checked in window coordinates against the box's window rectangle.
		android.text.Layout l = tv.getLayout();
		int[] at = new int[2], b = new int[2];
		tv.getLocationInWindow(at);
		box.getLocationInWindow(b);
		String s = tv.getText().toString();
		for (int i = 0; i < l.getLineCount(); i++) {
			// The line origin is the view's window position plus its total padding, which counts
			// compound drawables as well.
			float x = at[0] + tv.getTotalPaddingLeft(), y = at[1] + tv.getTotalPaddingTop();
			int end = l.getLineEnd(i);
			// A break is accepted only at the end of the text or right after a space, so "Forward"
			// split as "For|ward" fails; the bottom limit is the lower of the box's bottom and the
			// view's own bottom. Example: box at y=100 with height 50 and view at y=120 with
			// height 20 gives a limit of 140.
			assertTrue(App.name(tv) + " \"" + s + "\" reads whole", l.getEllipsisCount(i) == 0 && (end == s.length() || s.charAt(end - 1) == ' ')
					&& x + l.getLineLeft(i) >= b[0] && x + l.getLineRight(i) <= b[0] + box.getWidth()
					&& y + l.getLineTop(i) >= b[1] && y + l.getLineBottom(i) <= Math.min(b[1] + box.getHeight(), at[1] + tv.getHeight()));
		}
	}

	/**
	 * Window coordinates are used, matching those used in whole, so rectangles from different
	 * parents can be compared.
	 */
	private static android.graphics.Rect rect(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
	}

	/** Offers own players (a busy one first, if asked) until the terms show, then taps exchange. */
	private static TopPlayersConfirmationFragment offerAndExchange(MainActivity m, TopPlayersNegotiationFragment neg, boolean busy) {
		// The exchange view's enabled state is the signal that the terms are ready.
		View exchange = neg.getView().findViewById(R.id.item_player_transaction_v_negotiate_background);
		if (busy) offer(neg, true);
		// At most 10 free players are offered; the loop stops as soon as the exchange view turns
		// enabled.
		for (int i = 0; i < 10 && !exchange.isEnabled(); i++) offer(neg, false);
		assertTrue("the terms show", exchange.isEnabled());
		for (int id : new int[] {R.id.player_transaction_negotiation_tv_coins, R.id.player_transaction_negotiation_tv_cash}) App.readable(neg.getView().findViewById(id));
		App.tap(exchange);
		// The confirmation opens as a separate fragment, so it is searched for rather than taken
		// from the tap.
		return confirmation(m);
	}

	/** Transfers tab -> Top players -> (a video that lowers the cost, if asked) -> negotiate the first listed player (paying to open it). */
	private static TopPlayersNegotiationFragment negotiate(MainActivity m, boolean video) {
		App.tab(m, Tx.TRANSFERS);
		App.click(App.shown(m).getView().findViewById(R.id.transfers_top_players), R.id.top_player_button_cl_root);
		TopPlayersMainFragment main = Tx.await(m, TopPlayersMainFragment.class);
		RecyclerView list = main.getView().findViewById(R.id.top_players_main_recyclerview);
		// The scenario is expected to list exactly 3 top players.
		assertTrue("top players listed", App.until(() -> list.getChildCount() == 3, 10));
		int cost = video ? 5 - 3 : 5;
		if (video) {
			App.click(list.getChildAt(0), R.id.draft_watch_video_optin_background);
			// The row's cost text must equal the lowered cost, "2", within the wait limit.
			assertTrue("the video lowers the cost", App.until(() -> Tx.text(list.getChildAt(0), R.id.item_top_players_tv_negotiate_cost).equals("" + cost), 10));
		}
		// The balance is read before the negotiate tap, because accepting the dialog spends the
		// cost.
		int coins = Usuario.getInstance().getEscudos();
		App.click(list.getChildAt(0), R.id.item_top_players_v_negotiate);
		assertTrue("the dialog asks for the cost", App.texts(Tx.layer(m)).contains(" for " + cost + " coins?"));
		App.click(Tx.layer(m), R.id.inc_alerta_tv_aceptar);
		TopPlayersNegotiationFragment neg = Tx.await(m, TopPlayersNegotiationFragment.class);
		assertEquals("opening the negotiation costs its coins", coins - cost, Usuario.getInstance().getEscudos());
		return neg;
	}

	/** Taps, in the team strip, the own player just after the add/remove-all item (free players sort after it, busy ones before it). */
	private static void offer(TopPlayersNegotiationFragment neg, boolean busy) {
		RecyclerView team = neg.getView().findViewById(R.id.player_transaction_negotiation_rv_team);
		int action = -1; // the strip may still be sliding to it, so it is found in the adapter (view type 0), not among the laid-out rows
		// If several items have view type 0, the last one wins; its index is the anchor for
		// choosing free or busy players.
		for (int i = 0; i < team.getAdapter().getItemCount(); i++)
			if (team.getAdapter().getItemViewType(i) == 0) action = i;
		// Busy players sit just before the anchor and free ones just after it, so this picks the
		// first of either kind.
		int pos = busy ? action - 1 : action + 1;
		team.scrollToPosition(pos);
		// The idle lets the scroll lay out the row; findViewHolderForAdapterPosition returns null
		// for a position that has no laid-out row, and the assertion reports that case.
		App.idle(300);
		RecyclerView.ViewHolder h = team.findViewHolderForAdapterPosition(pos);
		assertNotNull("a " + (busy ? "busy" : "free") + " player in the team strip", h);
		App.click(h.itemView, R.id.item_top_players_negotiation_grid_iv_background);
	}

	private static TopPlayersConfirmationFragment confirmation(MainActivity m) {
		// The wait's result is not used: the search is run again after it, and the assertion
		// reports a timeout.
		App.until(() -> find(m, TopPlayersConfirmationFragment.class) != null, 5);
		TopPlayersConfirmationFragment f = find(m, TopPlayersConfirmationFragment.class);
		assertNotNull("confirmation shown", f);
		return f;
	}

	/**
	 * Only fragments with a created view count; the first one of the class, in fragment-manager
	 * order, is returned, and null if none matches.
	 */
	private static <T extends Fragment> T find(MainActivity m, Class<T> c) {
		for (Fragment f : m.getSupportFragmentManager().getFragments())
			if (c.isInstance(f) && f.getView() != null) return c.cast(f);
		return null;
	}
}
