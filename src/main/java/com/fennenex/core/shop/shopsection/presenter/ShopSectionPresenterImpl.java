/*
 * Connects the shop section view to the buy and suit-up interactors and acts as the callback for
 * both. Each action shows a loading indicator and passes the jersey id and current equipment list
 * to its interactor. On success, it hides the loading indicator and refreshes the view with the
 * updated list. initialize starts the equipment tutorial when needed.
 */
package com.fennenex.core.shop.shopsection.presenter;

import com.fennenex.controllers.MissionController;
import com.fennenex.core.shop.shopsection.interactor.BuyJersey;
import com.fennenex.core.shop.shopsection.interactor.BuyJerseyImpl;
import com.fennenex.core.shop.shopsection.interactor.SuitUpJersey;
import com.fennenex.core.shop.shopsection.interactor.SuitUpJerseyImpl;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Mision;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import java.util.List;

public class ShopSectionPresenterImpl extends BasePresenterImpl implements ShopSectionPresenter, BuyJersey.Callback, SuitUpJersey.Callback
{
	private ShopSectionView view;

	private BuyJersey buyJersey = new BuyJerseyImpl();
	private SuitUpJersey suitUpJersey = new SuitUpJerseyImpl();

	// BASE PRESENTER
	@Override
	public void setView(BaseView view)
	{
		super.setView(view);
		// The cast requires a ShopSectionView. setView must run before initialize or any action,
		// because they all use this field.
		this.view = (ShopSectionView) view;
	}

	@Override
	public void initialize()
	{
		showShopTutorialIfNeeded();
	}

	private void showShopTutorialIfNeeded()
	{
		// The tutorial is launched only while the equipment tutorial mission is running.
		if(!MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialEquipamiento)) return;

		view.launchTutorial();
	}

	// SHOP SECTION

	@Override
	public void onBuyItem(Equipamiento equipamiento, List<Equipamiento> equipments)
	{
		view.showLoading();
		buyJersey.execute(equipamiento.getId(), equipments, this);
	}

	@Override
	public void onBuyJerseySuccess(List<Equipamiento> equipments)
	{
		view.hideLoading();
		view.refreshItems(equipments);
	}

	@Override
	public void suitUpJersey(int id, List<Equipamiento> equipments)
	{
		view.showLoading();
		suitUpJersey.execute(id, equipments, this);
	}

	// SUITUP JERSEY
	@Override
	public void onSuitUpJerseySuccess(List<Equipamiento> equipments)
	{
		view.hideLoading();
		view.refreshItems(equipments);
	}
}
