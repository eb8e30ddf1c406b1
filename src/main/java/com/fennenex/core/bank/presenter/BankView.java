/*
 * Operations the bank presenter calls on its screen, covering balances, amount input, drag start,
 * popups, alerts and the safe indicator lights.
 */
package com.fennenex.core.bank.presenter;

import android.view.View;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentView;

public interface BankView extends CommonFragmentView
{
	/**
	 * The presenter calls this after a deposit or withdrawal and calls setCashInfo after the first
	 * load; both take the saved amount first, then the cash.
	 */
	public void updateCashInfo(int savedMoney, int cash);
	public void setCashInfo(int savedMoney, int cash);
	public int getWithdrawAmount();
	public int getDepositAmount();
	public void startDrag(View view);
	public void showWithdrawPopup();
	public void showDepositPopup();
	public void hidePopup(boolean keyboard);
	public void showBankError(String error);
	public void showInfoDepositAlert(String info);
	public void showInfoWithdrawAlert(String info);
	public void showConfirmationDepositAlert(int depositAmount, Runnable yesHandle);
	public void showConfirmationDepositAllAlert(Runnable yesHandle);
	public void hideConfirmationAlert();
	public void cleanViews();
	public void showEnterAnimation();
	public void showSafeRedLight();
	public void showSafeGreenLight();
}
