/*
 * Contract between the bank screen and its presenter: drag callbacks, popup buttons and the four
 * transaction actions.
 */
package com.fennenex.core.bank.presenter;

import android.view.DragEvent;
import android.view.View;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenter;

public interface BankPresenter extends CommonFragmentPresenter
{
	static final float ALPHA_ON_DRAG = 0.7f;
	
	/**
	 * Direction of the current drag; onDragStart records it, and the drop handlers open a popup
	 * only when it matches the drop target.
	 */
	public enum BankAction
	{
		None,
		FromCashToBank,
		FromBankToCash
	}
	
	public boolean onDragStart(View view, BankPresenter.BankAction action);
	public void onBankDragAction(View view, DragEvent dragEvent);
	public void onMoneyDragAction(View view, DragEvent dragEvent);
	
	public void onPopupAction();
	public void onPopupActionAll();
	public void onPopupClose();
	
	public void depositAmount();
	public void depositAll();
	public void withdrawAmount();
	public void withdrawAll();
}
