/*
 * Adds the button's click callback to the base presenter contract.
 */
package com.fennenex.core.summerleague.customviews.summerleaguebutton.presenter;

import com.fennenex.presenter.BasePresenter;

public interface SummerLeagueButtonPresenter extends BasePresenter {
	void onSummerLeagueButtonClick();
}
