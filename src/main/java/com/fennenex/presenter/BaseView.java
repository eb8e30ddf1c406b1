/*
 * Operations a screen exposes to its presenter: loading indicator, server and connection errors,
 * level-up screens, plus its Context and analytics manager.
 */
package com.fennenex.presenter;

import android.content.Context;

import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.data.Jugador;

public interface BaseView{

	 void showLoading();
	 void hideLoading();

	 void processServerError(Integer status, String title, String message);

	 void showNoConnectionDialog(String message);

	 void showLevelUp();

	 void launchPlanetLevelUp();

    void launchPlayerPlanetUp(Jugador jugador);

    Context getContext();

   AnalyticsManager getAnalyticsManager();
}
