/*
 * Contract for an interactor that buys a jersey by id and hands the caller's equipment list,
 * updated, back through a callback.
 */
package com.fennenex.core.shop.shopsection.interactor;

import com.fennenex.data.Equipamiento;
import com.fennenex.executor.Interactor;

import java.util.List;

public interface BuyJersey extends Interactor
{
	interface Callback extends Interactor.Callback
	{
		void onBuyJerseySuccess(List<Equipamiento> equipments);
	}

	void execute(int jerseyID, List<Equipamiento> equipments, Callback callback);
}
