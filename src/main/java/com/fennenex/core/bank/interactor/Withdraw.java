package com.fennenex.core.bank.interactor;

import com.fennenex.core.bank.model.BankConfiguration;
import com.fennenex.executor.Interactor;

/**
 * Withdraws the amount from the bank; success reaches onWithdraw.
 */
public interface Withdraw extends Interactor
{
	void execute(int withdrawAmount, WithdrawCallback callback);

	interface WithdrawCallback extends Callback
	{
		void onWithdraw(BankConfiguration bankConfiguration);
	}
}
