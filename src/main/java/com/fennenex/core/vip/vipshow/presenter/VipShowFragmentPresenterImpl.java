/*
 * Drives the screen: setView keeps a typed reference, initialize fills the title and subtitle from
 * Lang, and a close click asks the view to close.
 */
package com.fennenex.core.vip.vipshow.presenter;

import com.fennenex.data.Lang;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

public class VipShowFragmentPresenterImpl extends BasePresenterImpl implements VipShowFragmentPresenter {

	private VipShowFragmentView view;

	public VipShowFragmentPresenterImpl(){}

	@Override
	public void setView(BaseView view) {
		super.setView(view);
		// The cast throws ClassCastException for a view that is not a VipShowFragmentView.
		this.view = (VipShowFragmentView) view;
	}

	@Override
	public void initialize() {
		loadTexts();
	}

	private void loadTexts(){
		view.setTitleText(Lang.get("comun", "enhorabuena"));
		view.setSubtitleText(Lang.get("vip", "become_vip"));
	}

	@Override
	public void onCloseButtonClick() {
		view.closeFragment();
	}
}
