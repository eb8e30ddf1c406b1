/*
 * Contract for reading or toggling the mercado push-notification setting. Both methods report the
 * resulting enabled flag through Callback.onMercadoNotificationSwitched.
 */
package com.fennenex.core.settings.interactor;

import android.content.Context;

import com.fennenex.executor.Interactor;

public interface MercadoNotificationSwitcher extends Interactor {

	interface Callback extends Interactor.Callback{

		void onMercadoNotificationSwitched(boolean isEnabled);
	}

	void loadNotificationState(Context context, MercadoNotificationSwitcher.Callback callback);
	void execute(Context context, MercadoNotificationSwitcher.Callback callback);
}
