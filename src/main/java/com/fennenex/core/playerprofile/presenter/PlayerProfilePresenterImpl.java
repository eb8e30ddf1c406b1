/*
 * Presents a player's profile statistics, serving them from a local cache or fetching them with
 * GetMatchesInfo. setView must come before initialize, because initialize needs the view's context
 * to open the PlayerMatchesInfo cache. loadMatchesInfo needs that cache. Fetch results come back
 * through onGetMatchesInfo, which writes them to the cache and draws them.
 */
package com.fennenex.core.playerprofile.presenter;

import com.fennenex.core.playerprofile.interactor.GetMatchesInfo;
import com.fennenex.core.playerprofile.interactor.GetMatchesInfoImpl;
import com.fennenex.data.matchesinfo.MatchesInfo;
import com.fennenex.db.cachedatabase.PlayerMatchesInfo;
import com.fennenex.db.cachedatabase.PlayerMatchesInfoImpl;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import org.json.JSONObject;

public class PlayerProfilePresenterImpl extends BasePresenterImpl implements PlayerProfilePresenter, GetMatchesInfo.Callback
{
	private PlayerProfileView view;
	private PlayerMatchesInfo playerMatchesInfo;

	// Overrides


	@Override
	public void setView(BaseView view)
	{
		super.setView(view);
		this.view = (PlayerProfileView) view;
	}

	@Override
	public void initialize()
	{
		playerMatchesInfo = new PlayerMatchesInfoImpl(view.getContext());
	}

	@Override
	public void loadMatchesInfo(int playerId, int planetId)
	{
		boolean isSaved = playerMatchesInfo.isCached(playerId);
		boolean matchesInfoReadInSession = playerMatchesInfo.hasBeenReadInSession(playerId);

		// The cache is used only if the player is stored and was already read this session;
		// otherwise the stored last-update value is sent so the fetch can be compared against it.
		if(isSaved && matchesInfoReadInSession)
		{
			JSONObject matchesInfo = playerMatchesInfo.getPlayerMatchesInfo(playerId);
			view.drawStatBars(matchesInfo);
		}
		else
		{
			view.showLoading();
			new GetMatchesInfoImpl().execute(playerId, planetId, playerMatchesInfo.getLastUpdate(playerId), this);
		}
	}

	// GetMatchesInfo.Callback

	@Override
	public void onGetMatchesInfo(int playerId, MatchesInfo matchesInfo)
	{
		view.hideLoading();
		// When the reply carries no statistics, the cached JSON is reused, so the save below keeps
		// the old statistics together with the new timestamp.
		if(!matchesInfo.hasInfo()) matchesInfo.setMatchesInfo(playerMatchesInfo.getPlayerMatchesInfo(playerId));

		playerMatchesInfo.savePlayerMatchesInfo(playerId, matchesInfo);

		// The result is still cached when the profile fragment is gone; only the drawing is
		// skipped.
		if(!view.isAddedPlayerProfileFragment()) return;

		view.drawStatBars(matchesInfo.getMatchesInfo());
	}
}
