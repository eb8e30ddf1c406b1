/*
 * Declares what the renewals presenter calls on its screen: setting texts and the background,
 * toggling the player list, the no-players text and the feed ticker, and opening the renegotiate,
 * user-renewals and player-profile screens.
 */
package com.fennenex.core.renewals.presentation;

import com.fennenex.data.Jugador;
import com.fennenex.presenter.BaseView;

import java.util.List;

public interface RenewalsFragmentView extends BaseView
{
	void setSectionTitleText(String text);
	void loadBackgroundImage(String url);
	void startFeedsTimer();
	void stopFeedsTimer();
	void setNoPlayersText(String text);
	void hidePlayers();
	void hideNoPlayersText();
	void showPlayers();
	void showNoPlayersText();
	void onGetRenewals(List<Jugador> auctionedPlayers);
	void setFeedPlayerName(String text);
	void hideFeedPlayers();
	void showFeedPlayers();
	void setDaysLeftText(String text);
	void launchRenegotiate(Jugador jugador);
	void launchUserRenewals();
	void launchPlayerProfile(Jugador jugador);
}
