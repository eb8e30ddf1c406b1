/*
 * Drives the renewals screen: initialize sets the texts and background, then fetches renewals
 * through GetRenewals with this presenter as its callback. Each result, whether from the fetch or
 * passed to onRenewalUpdate, switches between the player list and the no-players text, starts or
 * stops the feed ticker and refreshes the accumulated-days text. setView must come before
 * initialize, since every step writes to the view.
 */
package com.fennenex.core.renewals.presentation;

import com.fennenex.core.renewals.interactor.GetRenewals;
import com.fennenex.core.renewals.interactor.GetRenewalsImpl;
import com.fennenex.core.renewals.model.FeedPlayer;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.List;

public class RenewalsFragmentPresenterImpl extends BasePresenterImpl implements RenewalsFragmentPresenter, GetRenewals.Callback
{
	private GetRenewals getRenewals;
	private RenewalsFragmentView view;
	/**
	 * Holds the feed entries that onFeedsTimerUpdate rotates; it starts empty and is replaced only
	 * by a non-empty result.
	 */
	private List<FeedPlayer> feedPlayers;
	
	public RenewalsFragmentPresenterImpl()
	{
		getRenewals = new GetRenewalsImpl();
		feedPlayers = new ArrayList<>();
	}

	@Override
	public void setView(BaseView view)
	{
		super.setView(view);
		this.view = (RenewalsFragmentView) view;
	}

	@Override
	public void initialize()
	{
		loadTexts();
		loadResources();
		fetchRenewals();
	}

	private void fetchRenewals()
	{
		view.showLoading();
		getRenewals.execute(this);
	}

	private void loadResources()
	{
		String url = ImageDownloader.getInstance().getUrl(false);
		// With a base URL of u and franchise id 7, the result is u.match_background_7.jpg.
		String fullUrl = String.format("%s.match_background_%s.jpg", url, Config.id_franquicia);
		
		view.loadBackgroundImage(fullUrl);
	}

	private void loadTexts()
	{
		view.setSectionTitleText( Lang.get("seccion", "renovaciones") );
		view.setNoPlayersText( Lang.get("contracts", "no_tienes_jugadores") );
	}

	@Override
	public void onGetRenewalsSuccess(final List<Jugador> auctionedPlayers, final List<FeedPlayer> feedPlayers)
	{
		view.hideLoading();
		view.onGetRenewals(auctionedPlayers);
		
		if( auctionedPlayers.isEmpty() )
		{
			view.hidePlayers();
			view.showNoPlayersText();
		}
		else
		{
			view.showPlayers();
			view.hideNoPlayersText();
		}
		
		// On an empty feed the stored list is left unchanged and the ticker is stopped.
		if( feedPlayers.isEmpty() )
		{
			view.setFeedPlayerName( Lang.get("contracts", "no_tienes_jugadores") );			
			view.stopFeedsTimer();
		}
		else
		{
			this.feedPlayers = feedPlayers;
			view.startFeedsTimer();
		}
		
		setAccDaysText();
	}

	private void setAccDaysText()
	{
		String accDaysLeftText = Lang.get("contracts", "days_accumulated");
		// The $$$ placeholder gets the day count from Usuario, so a count of 12 puts 12 in its
		// place.
		accDaysLeftText = accDaysLeftText.replace("$$$", Usuario.getInstance().getRenewalsDaysLeft() + "");
		
		view.setDaysLeftText(accDaysLeftText);
	}

	@Override
	public void onSwipeRefresh()
	{
		fetchRenewals();
	}

	@Override
	public void onFeedsTimerUpdate()
	{
		// Guards the rotation below, because remove(0) throws on an empty list.
		if( feedPlayers.size() == 0 )
		{
			view.stopFeedsTimer();
			return;
		}
		
		// Moves the head to the tail so ticks cycle: [A, B, C] shows A and leaves [B, C, A]. The
		// list received from the interactor is changed in place.
		FeedPlayer feedPlayer = feedPlayers.remove(0);
		feedPlayers.add( feedPlayer );
		
		String text = Lang.get("contracts", "noticia_renovacion");
		text = Functions.replaceText(text, feedPlayer.getName(), feedPlayer.getDaysLeft()+"");
		
		view.setFeedPlayerName(text);
	}

	@Override
	public void onRenegotiateButtonClick(Jugador jugador)
	{
		view.launchRenegotiate(jugador);
	}

	@Override
	public void onRenewalUpdate(List<Jugador> auctionedPlayers, List<FeedPlayer> feedPlayers)
	{
		onGetRenewalsSuccess(auctionedPlayers, feedPlayers);
	}

	@Override
	public void onUserRenewalsButtonClick()
	{
		view.launchUserRenewals();
	}

	@Override
	public void onAddContractDays()
	{
		setAccDaysText();
	}

	@Override
	public void onRenewalNotification()
	{
		fetchRenewals();
	}

	@Override
	public void onPlayerButtonClick(Jugador jugador)
	{
		view.launchPlayerProfile(jugador);
	}
}
