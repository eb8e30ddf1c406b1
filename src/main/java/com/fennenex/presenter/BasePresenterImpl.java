/*
 * Shared base for presenters that turns interactor callbacks into view calls: each error path
 * hides the loading indicator before reporting, and level-up events go straight to the view. The
 * view sits in a protected field filled by setView, which must run before any callback arrives.
 */
package com.fennenex.presenter;

import com.fennenex.connect.ServerResponse;
import com.fennenex.executor.Interactor;
import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public abstract class BasePresenterImpl implements BasePresenter, Interactor.Callback{
    protected BaseView view;

    @Override
    public void setView(BaseView view) {
        this.view = view;
    }

    @Override
    public void onConnectionError(boolean showDialog, String message) {
        view.hideLoading();
        if(showDialog)
            view.showNoConnectionDialog(message);
    }

    @Override
    public void onDestroyView() { }

    @Override
    public void onStatusServerError(ServerResponse response) {
        view.hideLoading();
        view.processServerError(response.getStatus(), response.getTitle(), response.getMessage());
    }

    @Override
    public void onStatusServerError(JSONObject response) {
        view.hideLoading();
        // The JSON form reads the status, titulo and mensaje keys, each through a fresh Data
        // wrapper.
        view.processServerError(Data.getInstance(response).getInt("status").toInt(), Data.getInstance(response).getString("titulo").toString(), Data.getInstance(response).getString("mensaje").toString());
    }

    @Override
    public void updateLevelUp() {
        view.showLevelUp();
    }
}
