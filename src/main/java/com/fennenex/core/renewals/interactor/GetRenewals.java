/*
 * Declares the contract for loading renewals: execute takes a Callback, whose success method gets
 * the auctioned players and the feed entries.
 */
package com.fennenex.core.renewals.interactor;

import com.fennenex.core.renewals.model.FeedPlayer;
import com.fennenex.data.Jugador;
import com.fennenex.executor.Interactor;

import java.util.List;

public interface GetRenewals extends Interactor
{
	void execute(Callback callback);
	
	interface Callback extends Interactor.Callback
	{
		void onGetRenewalsSuccess(List<Jugador> auctionedPlayers, List<FeedPlayer> feedPlayers);
	}
}
