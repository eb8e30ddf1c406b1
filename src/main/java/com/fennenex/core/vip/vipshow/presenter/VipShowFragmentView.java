/*
 * Callbacks the presenter uses to set the two texts and close the screen.
 */
package com.fennenex.core.vip.vipshow.presenter;

import com.fennenex.presenter.BaseView;

public interface VipShowFragmentView extends BaseView{
	void setTitleText(String text);
	void setSubtitleText(String text);
	void closeFragment();
}
