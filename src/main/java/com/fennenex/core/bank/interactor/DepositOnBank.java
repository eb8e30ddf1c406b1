package com.fennenex.core.bank.interactor;

import com.fennenex.core.bank.model.BankConfiguration;
import com.fennenex.executor.Interactor;

/**
 * Deposits the amount (-1: all the cash) in the bank; success reaches onDepositedOnBank.
 */
public interface DepositOnBank extends Interactor
{
	void execute(int depositAmount, DepositOnBankCallback callback);

	interface DepositOnBankCallback extends Callback
	{
		void onDepositedOnBank(BankConfiguration bankConfiguration);
	}
}
