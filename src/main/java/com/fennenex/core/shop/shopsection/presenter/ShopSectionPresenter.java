/*
 * Presenter contract for the shop section: buying an item and equipping a jersey, each with the
 * list of equipment on display.
 */
package com.fennenex.core.shop.shopsection.presenter;

import com.fennenex.data.Equipamiento;
import com.fennenex.presenter.BasePresenter;

import java.util.List;

public interface ShopSectionPresenter extends BasePresenter
{
	void onBuyItem(Equipamiento equipamiento, List<Equipamiento> equipments);
	void suitUpJersey(int id, List<Equipamiento> equipments);
}
