/*
 * Drives the bank screen: it loads the bank settings, lets the user drag money between cash and
 * bank, validates the typed amount, starts the deposit or withdrawal interactors and refreshes the
 * view and the user's budget from each successful reply. The presenter is its own callback for all
 * three interactors. An accepted drag sets currentAction, a drop on the matching target opens a
 * popup, and the popup buttons route to the single-amount or the all variant of that action.
 */
package com.fennenex.core.bank.presenter;

import android.view.DragEvent;
import android.view.View;

import com.fennenex.busevents.header.UpdateHeaderEvent;
import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenterImpl;
import com.fennenex.core.bank.interactor.DepositOnBank;
import com.fennenex.core.bank.interactor.DepositOnBankImpl;
import com.fennenex.core.bank.interactor.LoadConfiguration;
import com.fennenex.core.bank.interactor.LoadConfigurationImpl;
import com.fennenex.core.bank.interactor.Withdraw;
import com.fennenex.core.bank.interactor.WithdrawImpl;
import com.fennenex.core.bank.model.BankConfiguration;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import de.greenrobot.event.EventBus;

public class BankPresenterImpl extends CommonFragmentPresenterImpl implements BankPresenter, LoadConfiguration.LoadConfigurationCallback, DepositOnBank.DepositOnBankCallback, Withdraw.WithdrawCallback
{
	/**
	 * Null until onConfigurationLoaded runs; onDragStart, the validators and withdrawAll read its
	 * data, so they depend on that load having completed.
	 */
	private BankConfiguration bankConfiguration;
	private BankView bankView;
	/**
	 * Null until the first accepted drag; only onDragStart assigns it, and the drop and popup
	 * handlers compare against it.
	 */
	private BankAction currentAction;
	
	@Override
	public void initialize()
	{
		this.bankView = (BankView) view;
		this.bankView.cleanViews();
		this.loadConfiguration();
	}
	
	public void loadConfiguration()
	{
		this.bankView.showLoading();
		LoadConfiguration loadConfiguration = new LoadConfigurationImpl();
		loadConfiguration.execute(this);
	}
	
	@Override
	public boolean onDragStart(View view, BankAction action)
	{
		// A drag is refused when its source is empty, meaning nothing is saved for bank-to-cash or
		// there is no cash for cash-to-bank; returning false leaves currentAction as it was.
		if (
				(BankAction.FromBankToCash == action && 0 == this.bankConfiguration.getBankConfigData().getCantidadGuardada())
			|| (BankAction.FromCashToBank == action && 0 == this.bankConfiguration.getBankConfigData().getCash())
		)
		{
			return false;
		}
		
		this.currentAction = action;
		this.bankView.startDrag(view);
		return true;
	}
	
	@Override
	public void onBankDragAction(View view, DragEvent dragEvent)
	{
		switch(dragEvent.getAction())
		{
			// Se ha soltado el drag en el área de la caja:
			case DragEvent.ACTION_DROP:
				// A drop on the bank opens the deposit popup only for a cash-to-bank drag; a
				// bank-to-cash drag dropped back here does nothing.
				if (BankAction.FromCashToBank == this.currentAction)
					this.bankView.showDepositPopup();
				break;
			// El drag ha terminado:
			case DragEvent.ACTION_DRAG_ENDED:
				// Restores full opacity on this listener's view when any drag ends, whether or not
				// it was dropped here.
				view.setAlpha(1);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onMoneyDragAction(View view, DragEvent dragEvent)
	{
		switch(dragEvent.getAction())
		{
			// Se ha soltado el drag en el área del cash:
			case DragEvent.ACTION_DROP:
				// Mirrors the bank target: only a bank-to-cash drag opens the withdraw popup.
				if (BankAction.FromBankToCash == this.currentAction)
					this.bankView.showWithdrawPopup();
				break;
			// El drag ha terminado:
			case DragEvent.ACTION_DRAG_ENDED:
				view.setAlpha(1);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onPopupAction()
	{
		this.bankView.hidePopup(true);
		if (BankAction.FromCashToBank == this.currentAction)
			this.depositAmount();
		else if (BankAction.FromBankToCash == this.currentAction)
			this.withdrawAmount();
	}
	
	@Override
	public void onPopupActionAll()
	{
		this.bankView.hidePopup(true);
		if (BankAction.FromCashToBank == this.currentAction)
			this.depositAll();
		else if (BankAction.FromBankToCash == this.currentAction)
			this.withdrawAll();
	}
	
	@Override
	public void onPopupClose()
	{
		this.bankView.hidePopup(false);
	}

	/**
	 * The first load sets the figures without animation, then swaps the loading state for the
	 * enter animation.
	 */
	@Override
	public void onConfigurationLoaded(BankConfiguration bankConfiguration)
	{
		this.bankConfiguration = bankConfiguration;
		this.updateCash(false);
		this.bankView.hideLoading();
		this.bankView.showEnterAnimation();
	}

	@Override
	public void onDepositedOnBank(BankConfiguration bankConfiguration)
	{
		// A reply without datos keeps the previous settings, so updateCash redraws the old figures
		// instead of clearing them; the reply's message is still shown.
		if (bankConfiguration.getBankConfigData() != null)
			this.bankConfiguration = bankConfiguration;
		this.updateCash(true);
		this.bankView.hideLoading();
		this.bankView.showSafeGreenLight();
		this.bankView.showInfoDepositAlert(bankConfiguration.getMessage());
		// Posts an UpdateHeaderEvent on the default EventBus so subscribers elsewhere can refresh
		// after the balance changes.
		EventBus.getDefault().post(new UpdateHeaderEvent(true));
	}

	@Override
	public void onWithdraw(BankConfiguration bankConfiguration)
	{
		if (bankConfiguration.getBankConfigData() != null)
			this.bankConfiguration = bankConfiguration;
		this.updateCash(true);
		this.bankView.hideLoading();
		this.bankView.showSafeGreenLight();
		this.bankView.showInfoWithdrawAlert(bankConfiguration.getMessage());
		EventBus.getDefault().post(new UpdateHeaderEvent(true));
	}

	private void updateCash(boolean animate)
	{
		if (bankConfiguration == null || bankConfiguration.getBankConfigData() == null)
			return;
		
		final Usuario usuario = Usuario.getInstance();
		// Copies the server's cash figure into the Usuario singleton so it stays in step with the
		// latest bank reply.
		usuario.putPresupuesto(bankConfiguration.getBankConfigData().getCash());
		if (animate)
			this.bankView.updateCashInfo(bankConfiguration.getBankConfigData().getCantidadGuardada(), bankConfiguration.getBankConfigData().getCash());
		else
			this.bankView.setCashInfo(bankConfiguration.getBankConfigData().getCantidadGuardada(), bankConfiguration.getBankConfigData().getCash());
	}

	@Override
	public void depositAmount()
	{
		final int amount = this.getDepositAmount();
		final Error errorType = this.getDepositAmountError(amount);
		
		if (Error.NO_ERROR != errorType)
		{
			this.showDepositAlertError(errorType, amount);
		}
		else
		{
			// Deposits need a confirmation: the Runnable handed to the view starts the interactor,
			// and amount is final so the anonymous class can capture it.
			this.bankView.showConfirmationDepositAlert(amount, new Runnable()
			{
				@Override
				public void run()
				{
					bankView.hideConfirmationAlert();
					bankView.showLoading();
					DepositOnBank depositOnBank = new DepositOnBankImpl();
					depositOnBank.execute(amount, BankPresenterImpl.this);
				}
			});
		}
	}

	@Override
	public void depositAll()
	{
		this.bankView.showConfirmationDepositAllAlert(new Runnable()
		{
			@Override
			public void run()
			{
				bankView.hideConfirmationAlert();
				bankView.showLoading();
				DepositOnBank depositOnBank = new DepositOnBankImpl();
				// -1 deposits all the cash
				depositOnBank.execute(-1, BankPresenterImpl.this);
			}
		});
	}

	@Override
	public void withdrawAmount()
	{
		final int amount = this.getWithdrawAmount();
		final Error errorType = this.getWithdrawAmountError(amount);
		
		if (Error.NO_ERROR != errorType)
		{
			this.showWithdrawAlertError(errorType, amount);
		}
		else
		{
			// Withdrawals skip the confirmation used for deposits and start the request as soon as
			// validation passes.
			this.bankView.showLoading();
			Withdraw withdraw = new WithdrawImpl();
			withdraw.execute(amount, this);
		}
	}

	@Override
	public void withdrawAll()
	{
		this.bankView.showLoading();
		Withdraw withdraw = new WithdrawImpl();
		// Sends the stored saved amount as an explicit figure, so the request reflects the last
		// reply received.
		withdraw.execute(bankConfiguration.getBankConfigData().getCantidadGuardada(), this);
	}

	public int getWithdrawAmount()
	{
		return this.bankView.getWithdrawAmount();
	}
	
	public int getDepositAmount()
	{
		return this.bankView.getDepositAmount();
	}
	
	private void showWithdrawAlertError(Error errorType, int withdrawAmount)
	{
		// Stays empty for a type outside the three withdraw cases; showBankError and the red light
		// run either way.
		String errorMessage = "";
		if (Error.WITHDRAW_MAX_OVERFLOW == errorType)
			errorMessage = Lang.get(R.string.error_bankWithdrawMax, Functions.formatearNumero(bankConfiguration.getBankConfigData().getRetirarMaximo()));
		else if (Error.WITHDRAW_NOT_ENOUGH_CASH == errorType)
			errorMessage = Lang.get(R.string.error_bankNoMoneyInBank, Functions.formatearNumero(withdrawAmount));
		else if (Error.WITHDRAW_NEGATIVE_VALUE == errorType)
			errorMessage = Lang.get(R.string.error_bankWithdrawNegative);
		
		this.bankView.showBankError(errorMessage);
		this.bankView.showSafeRedLight();
	}
	
	private void showDepositAlertError(Error errorType, int depositAmount)
	{
		String errorMessage = "";
		if (Error.DEPOSIT_MIN == errorType)
			errorMessage = Lang.get(R.string.error_bankDepositMin, Functions.formatearNumero(bankConfiguration.getBankConfigData().getIngresoMinimo()));
		else if (Error.DEPOSIT_MAX_OVERFLOW == errorType)
			errorMessage = Lang.get(R.string.error_bankDepositMax, Functions.formatearNumero((bankConfiguration.getBankConfigData().getIngresoMaximo())));
		else if (Error.DEPOSIT_NOT_ENOUGH_CASH == errorType)
			errorMessage = Lang.get(R.string.error_bankNoMoneyInCash, Functions.formatearNumero(depositAmount));
		
		this.bankView.showBankError(errorMessage);
		this.bankView.showSafeRedLight();
	}

	private Error getDepositAmountError(int amount)
	{
		Error errorType = Error.NO_ERROR;
		
		// The checks run in order and the first match wins: with minimum 100, maximum 5000 and
		// cash 3000, an amount of 50 gives DEPOSIT_MIN, 6000 gives DEPOSIT_MAX_OVERFLOW and 4000
		// gives DEPOSIT_NOT_ENOUGH_CASH.
		if (amount < bankConfiguration.getBankConfigData().getIngresoMinimo())
			errorType = Error.DEPOSIT_MIN;
		else if (amount > bankConfiguration.getBankConfigData().getIngresoMaximo())
			errorType = Error.DEPOSIT_MAX_OVERFLOW;
		else if (amount > bankConfiguration.getBankConfigData().getCash())
			errorType = Error.DEPOSIT_NOT_ENOUGH_CASH;
		
		return errorType;
	}
	
	private Error getWithdrawAmountError(int amount)
	{
		Error errorType = Error.NO_ERROR;
		
		// The negative test comes last, so it fires only for amounts within both limits: with
		// maximum 1000 and saved 500, 1200 gives WITHDRAW_MAX_OVERFLOW, 700 gives
		// WITHDRAW_NOT_ENOUGH_CASH and -5 gives WITHDRAW_NEGATIVE_VALUE.
		if (amount > bankConfiguration.getBankConfigData().getRetirarMaximo())
			errorType = Error.WITHDRAW_MAX_OVERFLOW;
		else if (amount > bankConfiguration.getBankConfigData().getCantidadGuardada())
			errorType = Error.WITHDRAW_NOT_ENOUGH_CASH;
		else if (amount < 0)
			errorType = Error.WITHDRAW_NEGATIVE_VALUE;

		return errorType;
	}

	/**
	 * Validation outcomes: NO_ERROR lets the request proceed and each other value selects one
	 * localized message; inside this class the name shadows java.lang.Error.
	 */
	private enum Error
	{
		NO_ERROR,
		WITHDRAW_MAX_OVERFLOW,
		WITHDRAW_NOT_ENOUGH_CASH,
		WITHDRAW_NEGATIVE_VALUE,
		DEPOSIT_MAX_OVERFLOW,
		DEPOSIT_NOT_ENOUGH_CASH,
		DEPOSIT_MIN
	}
}
