/*
 * View contract for the player profile screen: fragment-attachment check and stat-bar drawing.
 */
package com.fennenex.core.playerprofile.presenter;

import com.fennenex.presenter.BaseView;

import org.json.JSONObject;

public interface PlayerProfileView extends BaseView
{
	boolean isAddedPlayerProfileFragment();
	void drawStatBars(JSONObject matchesInfo);
}
