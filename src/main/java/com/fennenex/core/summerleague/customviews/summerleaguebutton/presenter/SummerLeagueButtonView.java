/*
 * Operations the presenter calls on the button: set its title, open the league screen, and show or
 * hide it.
 */
package com.fennenex.core.summerleague.customviews.summerleaguebutton.presenter;

import com.fennenex.presenter.BaseView;

public interface SummerLeagueButtonView extends BaseView {
	void setStatusText(String statusText);

	void launchSummerLeague();

	void activeWidget();

	void disableWidget();
}
