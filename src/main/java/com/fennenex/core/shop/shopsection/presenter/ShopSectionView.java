/*
 * View contract for redrawing equipment items after a purchase or selection, and for starting the
 * shop tutorial.
 */
package com.fennenex.core.shop.shopsection.presenter;

import com.fennenex.data.Equipamiento;
import com.fennenex.presenter.BaseView;

import java.util.List;

public interface ShopSectionView extends BaseView
{
	void refreshItems(List<Equipamiento> equipments);
	void launchTutorial();
}
