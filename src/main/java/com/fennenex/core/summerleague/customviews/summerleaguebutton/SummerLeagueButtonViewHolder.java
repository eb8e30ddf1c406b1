/*
 * Looks up the button's clickable area and its title text view by id once, so the widget can reach
 * them without searching again.
 */
package com.fennenex.core.summerleague.customviews.summerleaguebutton;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.fennenex.nbamanager15.R;

public class SummerLeagueButtonViewHolder {
	View vSummerLeagueButton;
	AppCompatTextView tvTitle;

	 SummerLeagueButtonViewHolder( View parent){
		vSummerLeagueButton = parent.findViewById(R.id.summer_league_button_v_button);
		tvTitle = parent.findViewById(R.id.summer_league_button_tv_title);
	}
}
