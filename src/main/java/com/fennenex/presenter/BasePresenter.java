/*
 * Presenter contract for attaching a view, initializing, and reacting to view destruction.
 */
package com.fennenex.presenter;

public interface BasePresenter {
	void setView(BaseView view);

	void initialize();

	void onDestroyView();
}
