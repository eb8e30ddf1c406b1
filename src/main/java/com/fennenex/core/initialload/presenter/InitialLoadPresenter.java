/*
 * Marker type for the initial-load presenter, extending the common fragment presenter.
 */
package com.fennenex.core.initialload.presenter;

import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenter;

public interface InitialLoadPresenter extends CommonFragmentPresenter {

}
