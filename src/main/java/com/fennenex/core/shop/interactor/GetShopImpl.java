/*
 * Fetches shop data from the server on a worker thread and delivers it on the main thread. execute
 * records the callback and schedules run. run calls the "Shop/getData" endpoint with no
 * parameters, maps the reply with Gson, and then reports success, a server error or a connection
 * failure.
 */
package com.fennenex.core.shop.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.shop.model.ShopData;
import com.fennenex.core.shop.model.ShopEntity;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetShopImpl extends InteractorImpl implements GetShop
{
	private GetShop.Callback callback;

	@Override
	public void execute(GetShop.Callback callback)
	{
		super.callback = callback;
		this.callback = callback;

		threadExecutor.run(this);
	}

	@Override
	public void run()
	{
		try
		{
			Map<String, String> params = new HashMap<>();

			String responseStr = Connect.getInstance().execute("Shop/getData", params);
			updateData(responseStr);

			ShopEntity getUserDataEntity = new Gson().fromJson(responseStr, ShopEntity.class);
			notifyStatusServerError(getUserDataEntity);

			JSONObject reponseJSON = new JSONObject(responseStr);
			// Success is posted only when the error manager finds no error in the reply. Any
			// exception from the request or from parsing goes to the connection-error path
			// instead.
			if(!ErrorManager.getInstance().check(reponseJSON))
				notifyOnGetShopSuccess(getUserDataEntity.getShopData());
		}
		catch (Exception e)
		{
			notifyOnConnectionError(e.getMessage());
		}
	}

	private void notifyOnGetShopSuccess(final ShopData shopData)
	{
		mainThread.post(() -> callback.onGetShopSuccess(shopData));
	}
}
