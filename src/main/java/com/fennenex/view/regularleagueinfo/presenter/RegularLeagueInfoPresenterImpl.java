/*
 * Chooses which league panel to show from the user's level and the shared league state. It builds
 * the matching state model through its builder and hands it to the view with a layout number and a
 * flag saying whether the league state differs from the last one shown. All data is read from the
 * Usuario, RegularLeague, Config and Lang singletons and static fields on each initialize call.
 * Each load path compares the league state against previousState before pushing and stores it
 * afterwards, so repeated initialize calls in the same state report no change.
 */
package com.fennenex.view.regularleagueinfo.presenter;

import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.RegularLeague.ItemPartidoRegularLeague;
import com.fennenex.data.RegularLeague.RankingRegularLeague;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.regularleagueinfo.model.LiveState;
import com.fennenex.view.regularleagueinfo.model.PlayOffState;
import com.fennenex.view.regularleagueinfo.model.WaitingState;

public class RegularLeagueInfoPresenterImpl implements RegularLeagueInfoPresenter
{
	/**
	 * Set in the constructor and cleared by onDestroy; every load and click path calls through it.
	 */
	private RegularLeagueInfoView view;
	/**
	 * League state last pushed to the view; it is -1 until the first load, so the first push
	 * reports a change unless getEstado itself returns -1.
	 */
	private int previousState = -1;

	public RegularLeagueInfoPresenterImpl(RegularLeagueInfoView view)
	{
		this.view = view;
	}

	@Override
	public void initialize()
	{
		// Re-reads every singleton on each call, so calling again after the data changes refreshes
		// the panel.
		loadLeagueState();
	}

	@Override
	public void onBackgroundClick()
	{
		// Click handlers only forward to the view; the presenter keeps no click state.
		view.onRegularLeagueInfoBackgroundClick();
	}

	@Override
	public void onTeamValueClick()
	{
		view.onTeamValueClick();
	}

	@Override
	public void onUserClick()
	{
		view.onUserClick();
	}

	private void loadLeagueState()
	{
		// The level gate comes first: below the configured minimum the blocked panel shows
		// whatever the league state is, and previousState still records that league state.
		if(Usuario.getInstance().getNivel() < Config.config_min_nivel_ligas)
		{
			loadBlockedState();
		}
		else
		{
			// There is no default branch: an unrecognised state leaves the view untouched and
			// previousState unchanged.
			switch(RegularLeague.getInstance().getEstado())
			{
				case RegularLeague.WAITING_FOR_START:
					loadWaitingState();
					break;
				case RegularLeague.LIVE:
					// With no played match yet, or the previous round already seen, the next
					// fixture is shown; otherwise the last played match is shown live, so from
					// here loadLiveState always gets a non-null last match.
					if((RegularLeague.getInstance().getMiUltimoPartidoJugado() == null)
							|| RegularLeague.getInstance().isAnteriorJorandaVista(view.getContext()))
					{
						loadPlayOffState();
					}
					else
					{
						loadLiveState();
					}
					break;
				case RegularLeague.WATCH_MATCH:
					// Once the previous round has been seen the end-of-league panel follows; until
					// then the last match is still shown live.
					if(RegularLeague.getInstance().isAnteriorJorandaVista(view.getContext()))
					{
						loadEliminatedState();
					}
					else
					{
						loadLiveState();
					}
					break;
				case RegularLeague.ENDED:
					loadEliminatedState();
					break;
				case RegularLeague.PLAY_OFF:
					loadPlayOffState();
					break;
			}
		}
	}

	private void loadBlockedState()
	{
		// Computed before anything is pushed, so the flag compares against what the view showed
		// before this call.
		boolean stateChanged = previousState != RegularLeague.getInstance().getEstado();
		boolean hasLeaguePrize = Usuario.getInstance().getLeaguePrize() != null;

		// Reuses the waiting panel with blocked text; '$$$' in the template is replaced by the
		// minimum level, so a minimum of 10 gives '...10...'. The prize image URI is base URL,
		// prefix, a dot and the image name, or empty when there is no prize.
		WaitingState waitingState = new WaitingState.Builder()
				.setTitle(Lang.get("seccion", "liga"))
				.setAssignText(Lang.get("torneos", "bloqueado"))
				.setBlockedLevelText(Lang.get("comun", "bloqueado_nivel").replace("$$$", String.valueOf(Config.config_min_nivel_ligas)))
				.setLeagueImage(RegularLeague.getInstance().getImageDivision(RegularLeague.getInstance().getNextDivision()))
				.setVipVisibility(Usuario.getInstance().getVipVisibility())
				.setUserId(Usuario.getInstance().getUserId())
				.setUserName(Usuario.getInstance().getNombre())
				.setTeamValue(Usuario.getInstance().getTeamValue())
				.setTeamValueText(Lang.get("comun","team_value"))
				.setBackgroundUrl(getBackgroundUrl(Config.id_franquicia, false))
				.setHasLeaguePrize(hasLeaguePrize)
				.setLeaguePrizeImageUri(hasLeaguePrize ? String.format("%s%s.%s", Config.config_cdn_base_url, Config.img_prefix, Usuario.getInstance().getLeaguePrize().getImagen()) : "")
				.build();

		// Layout 0 is shared with the waiting panel.
		view.loadState(0, waitingState, stateChanged);
		if(stateChanged)
		{
			// Stored after the push so the next call compares against what the view now shows.
			previousState = RegularLeague.getInstance().getEstado();
		}
	}

	private void loadWaitingState()
	{
		boolean stateChanged = previousState != RegularLeague.getInstance().getEstado();

		// Same panel as the blocked one, but with an empty blocked-level text and no prize fields
		// set.
		WaitingState waitingState = new WaitingState.Builder()
				.setTitle(Lang.get("seccion", "liga"))
				.setAssignText(Lang.get("liga", "competiras"))
				.setBlockedLevelText("")
				.setLeagueImage(RegularLeague.getInstance().getImageDivision(RegularLeague.getInstance().getNextDivision()))
				.setVipVisibility(Usuario.getInstance().getVipVisibility())
				.setUserId(Usuario.getInstance().getUserId())
				.setUserName(Usuario.getInstance().getNombre())
				.setTeamValue(Usuario.getInstance().getTeamValue())
				.setTeamValueText(Lang.get("comun", "team_value"))
				.setBackgroundUrl(getBackgroundUrl(Config.id_franquicia, false))
				.build();

		view.loadState(0, waitingState, stateChanged);
		if(stateChanged)
		{
			previousState = RegularLeague.getInstance().getEstado();
		}
	}

	private void loadLiveState()
	{
		boolean stateChanged = previousState != RegularLeague.getInstance().getEstado();
		// The last played match, shown as the live fixture.
		ItemPartidoRegularLeague match = RegularLeague.getInstance().getMiUltimoPartidoJugado();
		String buttonDetailsText = Lang.get("liga", "ver_partido");
		String iconTeamHomeUri = String.format("drawable://%s", R.drawable.icon_team_home);
		// A pending league prize swaps the button to the collect-prize text and the home icon to
		// the prize image from the CDN.
		if(Usuario.getInstance().getLeaguePrize() != null)
		{
			buttonDetailsText = Lang.get("liga", "recoger_premio");
			iconTeamHomeUri = String.format("%s%s.%s", Config.config_cdn_base_url, Config.img_prefix, Usuario.getInstance().getLeaguePrize().getImagen());
		}

		// Uses the live banner variant (2); isUserLocal compares the home team's id with the
		// current user's id.
		LiveState liveState = new LiveState.Builder()
				.setTitle(Lang.get("seccion","liga"))
				.setMatchDay(String.format("%s %s", Lang.get("comun","jornada"), match.getJornada()))
				.setIsUserLocal(match.getLocal().getId() == Usuario.getInstance().getUserId())
				.setTeamValue(Usuario.getInstance().getTeamValue())
				.setTeamValueText(Lang.get("comun", "team_value"))
				.setDetailsText(buttonDetailsText)
				.setUserLocal(match.getLocal())
				.setUserAway(match.getVisitante())
				.setBackgroundUrl(getBackgroundUrl(Config.id_franquicia, true))
				.setIconTeamHomeUri(iconTeamHomeUri)
				.build();

		// Layout 1 is used only by this live panel.
		view.loadState(1, liveState, stateChanged);
		if(stateChanged)
		{
			previousState = RegularLeague.getInstance().getEstado();
		}
	}

	private void loadPlayOffState()
	{
		boolean stateChanged = previousState != RegularLeague.getInstance().getEstado();
		ItemPartidoRegularLeague match = RegularLeague.getInstance().getMiProximoPartido();
		String buttonDetailsText = Lang.get("liga", "ver_detalle");
		String iconTeamHomeUri = String.format("drawable://%s", R.drawable.icon_team_home);

		// With no next fixture this falls back to the waiting panel, which computes and stores its
		// own change flag.
		if(match == null)
		{
			loadWaitingState();
			return;
		}

		String localPosition = "-";
		String awayPosition = "-";
		// Positions are shown only after round 1, which shows '-'; otherwise rank 3 formats as
		// '3º'.
		if(match.getJornada() != 1)
		{
			localPosition = String.format("%sº",getUserPosition(match.getLocal().getId()));
			awayPosition = String.format("%sº",getUserPosition(match.getVisitante().getId()));
		}

		if(Usuario.getInstance().getLeaguePrize() != null)
		{
			buttonDetailsText = Lang.get("liga", "recoger_premio");
			iconTeamHomeUri = String.format("%s%s.%s", Config.config_cdn_base_url, Config.img_prefix, Usuario.getInstance().getLeaguePrize().getImagen());
		}

		// PlaysAt takes the round timer, and the background uses the non-live banner variant (1).
		PlayOffState playOffState = new PlayOffState.Builder()
				.setTitle(Lang.get("seccion","liga"))
				.setMatchDay(String.format("%s %s", Lang.get("comun","jornada"), match.getJornada()))
				.setPlaysAt(RegularLeague.getInstance().getTimer_jornada())
				.setIsUserLocal(match.getLocal().getId() == Usuario.getInstance().getUserId())
				.setTeamValue(Usuario.getInstance().getTeamValue())
				.setTeamValueText(Lang.get("comun","team_value"))
				.setDetailsText(buttonDetailsText)
				.setUserLocal(match.getLocal())
				.setUserAway(match.getVisitante())
				.setNextMatchText(Lang.get("liga","proximo_partido"))
				.setLocalPosition(localPosition)
				.setAwayPosition(awayPosition)
				.setBackgroundUrl(getBackgroundUrl(Config.id_franquicia, false))
				.setIconTeamHomeUri(iconTeamHomeUri)
				.build();

		// Layout 4 is shared with the eliminated panel.
		view.loadState(4, playOffState, stateChanged);
		if(stateChanged)
		{
			previousState = RegularLeague.getInstance().getEstado();
		}
	}

	private String getBackgroundUrl(int franchiseId, boolean isLiveState)
	{
		// Joins the downloader base URL, a dot, and banner_league_<variant>_<franchise>.png; live
		// with franchise 7 gives '<base>.banner_league_2_7.png'.
		return String.format("%s.banner_league_%s_%s.png", ImageDownloader.getInstance().getUrl(), isLiveState ? 2 : 1, franchiseId);
	}

	private void loadEliminatedState()
	{
		boolean stateChanged = previousState != RegularLeague.getInstance().getEstado();
		ItemPartidoRegularLeague match;
		boolean userGotEliminated = false;
		// Prefers the next fixture; without one, the last played match is shown and the user is
		// treated as eliminated.
		match = RegularLeague.getInstance().getMiProximoPartido();
		if(match == null)
		{
			match = RegularLeague.getInstance().getMiUltimoPartidoJugado();
			userGotEliminated = true;
		}
		String localPosition = "-";
		String awayPosition = "-";
		// Same round-1 rule as the play-off panel.
		if(match.getJornada() != 1)
		{
			localPosition = String.format("%sº",getUserPosition(match.getLocal().getId()));
			awayPosition = String.format("%sº",getUserPosition(match.getVisitante().getId()));
		}
		String buttonDetailsText = Lang.get("liga", "ver_detalle");
		String iconTeamHomeUri = String.format("drawable://%s", R.drawable.icon_team_home);
		if(Usuario.getInstance().getLeaguePrize() != null)
		{
			buttonDetailsText = Lang.get("liga", "recoger_premio");
			iconTeamHomeUri = String.format("%s%s.%s", Config.config_cdn_base_url, Config.img_prefix, Usuario.getInstance().getLeaguePrize().getImagen());
		}
		// Reuses the play-off model: match day becomes the eliminated or finished text, plays-at
		// takes the next-season timer, and the next-match label is replaced by the position label.
		PlayOffState playOffState = new PlayOffState.Builder()
				.setTitle(Lang.get("seccion","liga"))
				.setMatchDay(userGotEliminated ? Lang.get("torneos","eliminado") : Lang.get("liga","finalizada"))
				.setPlaysAt(RegularLeague.getInstance().getTimer_proxima_temporada())
				.setIsUserLocal(match.getLocal().getId() == Usuario.getInstance().getUserId())
				.setTeamValue(Usuario.getInstance().getTeamValue())
				.setTeamValueText(Lang.get("comun", "team_value"))
				.setDetailsText(buttonDetailsText)
				.setUserLocal(match.getLocal())
				.setUserAway(match.getVisitante())
				.setNextMatchText(Lang.get("comun", "posicion"))
				.setLocalPosition(localPosition)
				.setAwayPosition(awayPosition)
				.setBackgroundUrl(getBackgroundUrl(Config.id_franquicia, false))
				.setIconTeamHomeUri(iconTeamHomeUri)
				.build();

		view.loadState(4, playOffState, stateChanged);
		if(stateChanged)
		{
			previousState = RegularLeague.getInstance().getEstado();
		}
	}

	private int getUserPosition(int userId)
	{
		// The current user's rank comes straight from the league, not from the ranking lists.
		if(userId == Usuario.getInstance().getUserId())
		{
			return RegularLeague.getInstance().getMi_posicion();
		}
		RankingRegularLeague final_league = RegularLeague.getInstance().getRankFinalLeague(userId);
		RankingRegularLeague semis_league = RegularLeague.getInstance().getRankSemisLeague(userId);
		RankingRegularLeague regular_league = RegularLeague.getInstance().getRankRegularLeague(userId);

		// Checks the final, then the semis, then the regular ranking and takes the first non-null;
		// a team absent from the final but present in the semis gets its semis position.
		return (final_league != null) ? final_league.getPosition() : (semis_league != null ? semis_league.getPosition() : regular_league.getPosition());
	}

	@Override
	public void onDestroy()
	{
		// Drops the view reference so the presenter no longer holds the screen after it is
		// destroyed.
		view = null;
	}
}
