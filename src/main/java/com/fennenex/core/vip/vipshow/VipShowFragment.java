/*
 * Shows a full-screen page with a title, a subtitle and a close icon, split between view and
 * presenter. The fragment inflates the layout into a view holder, creates its presenter in
 * onActivityCreated, and the presenter pushes the texts back through the VipShowFragmentView
 * callbacks. A click on the close icon goes to the presenter, which calls closeFragment to finish
 * the fragment.
 */
package com.fennenex.core.vip.vipshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.vip.vipshow.presenter.VipShowFragmentPresenter;
import com.fennenex.core.vip.vipshow.presenter.VipShowFragmentPresenterImpl;
import com.fennenex.core.vip.vipshow.presenter.VipShowFragmentView;
import com.fennenex.nbamanager15.R;

public class VipShowFragment extends CommonFragment implements VipShowFragmentView {

	public static VipShowFragment newInstance(){
		return new VipShowFragment();
	}

	private VipShowFragmentViewHolder viewHolder;
	private VipShowFragmentPresenter presenter;

	public VipShowFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View itemView = inflater.inflate(R.layout.vip_show, container, false);
		viewHolder = new VipShowFragmentViewHolder(itemView);
		return itemView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The presenter must exist before initialize and before the listener is hooked, and
		// initialize writes into viewHolder, which onCreateView has already built by this point.
		initializeFragment();
		presenter.initialize();
		hookListeners();
	}

	private void hookListeners(){
		viewHolder.ivClose.setOnClickListener(view -> presenter.onCloseButtonClick());
	}

	private void initializeFragment(){
		presenter = new VipShowFragmentPresenterImpl();
		presenter.setView(this);
	}

	@Override
	public void setTitleText(String text) {
		viewHolder.tvTitle.setText(text);
	}

	@Override
	public void setSubtitleText(String text) {
		viewHolder.tvSubtitle.setText(text);
	}

	@Override
	public void closeFragment() {
		miInterfaz.finishFragment();
	}

	@Override
	public boolean hasTransparencies() {
		return true;
	}

	@Override
	public boolean isFullScreenFragment() {
		return true;
	}
}
