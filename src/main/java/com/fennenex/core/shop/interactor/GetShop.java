/*
 * Contract for an asynchronous interactor that loads the shop data and reports it through a
 * callback.
 */
package com.fennenex.core.shop.interactor;

import com.fennenex.core.shop.model.ShopData;
import com.fennenex.executor.Interactor;

public interface GetShop extends Interactor
{
	interface Callback extends Interactor.Callback
	{
		void onGetShopSuccess(ShopData shopData);
	}

	void execute(Callback callback);
}
