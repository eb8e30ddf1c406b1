/*
 * Decides from the user's summer league flag whether the button shows, and turns a click into a
 * request to open the league screen.
 */
package com.fennenex.core.summerleague.customviews.summerleaguebutton.presenter;

import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

public class SummerLeagueButtonPresenterImpl extends BasePresenterImpl implements SummerLeagueButtonPresenter {

	private SummerLeagueButtonView view;

	@Override
	public void setView(BaseView view) {
		super.setView(view);
		// setView must run before initialize or any click, since both use this typed reference and
		// would hit null otherwise.
		this.view = (SummerLeagueButtonView) view;
	}

	@Override
	public void initialize() {
		// With the flag off the widget becomes GONE and its title is left unset.
		if (!Usuario.getInstance().isSummer_league_activas()){
			view.disableWidget();
		} else {
			view.activeWidget();
			view.setStatusText(Lang.get("summer_season", "title_btn_home"));
		}
	}

	@Override
	public void onSummerLeagueButtonClick() {
		view.launchSummerLeague();
	}
}
