/*
 * Interactor whose execute takes only the callback, unlike the deposit and withdraw interactors,
 * which also take an amount.
 */
package com.fennenex.core.bank.interactor;

import com.fennenex.core.bank.model.BankConfiguration;
import com.fennenex.executor.Interactor;

/**
 * Loads the bank figures; success reaches onConfigurationLoaded.
 */
public interface LoadConfiguration extends Interactor
{
	void execute(LoadConfigurationCallback callback);

	interface LoadConfigurationCallback extends Callback
	{
		void onConfigurationLoaded(BankConfiguration bankConfiguration);
	}
}
