/*
 * Lists the events a renewals presenter handles: refreshes, feed timer ticks, button clicks,
 * contract-day changes, notifications and renewal data pushed in directly.
 */
package com.fennenex.core.renewals.presentation;

import com.fennenex.core.renewals.model.FeedPlayer;
import com.fennenex.data.Jugador;
import com.fennenex.presenter.BasePresenter;

import java.util.List;

public interface RenewalsFragmentPresenter extends BasePresenter
{
	void onSwipeRefresh();
	void onFeedsTimerUpdate();
	void onRenegotiateButtonClick(Jugador jugador);
	void onRenewalUpdate(List<Jugador> auctionedPlayers, List<FeedPlayer> feedPlayers);
	void onUserRenewalsButtonClick();
	void onAddContractDays();
	void onRenewalNotification();
	void onPlayerButtonClick(Jugador jugador);
}
