/*
 * Routes a buy tap by the current promo's bundle type. Any type other than 3 goes to the view's
 * buyBundle. Type 3 runs GetPromoOffer with the promo id and passes the returned JSON to
 * onPurchaseSuccess.
 */
package com.fennenex.core.starterpack.presenter;

import com.fennenex.core.starterpack.interactor.GetPromoOffer;
import com.fennenex.core.starterpack.interactor.GetPromoOfferImpl;
import com.fennenex.data.promotions.Promo;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import org.json.JSONObject;

public class StarterpackFragmentPresenterImpl extends BasePresenterImpl implements StarterpackFragmentPresenter, GetPromoOffer.Callback {

    StarterpackFragmentView view;
    private GetPromoOffer getPromoOffer;

    public StarterpackFragmentPresenterImpl() {
        getPromoOffer = new GetPromoOfferImpl();
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // The cast throws ClassCastException for any other view type; setView must run before
        // onBuyListener, or view is still null.
        this.view = (StarterpackFragmentView) view;
    }



    @Override
    public void onSetPromoOfferSuccess(JSONObject megaData) {
        view.onPurchaseSuccess(megaData);
    }

    @Override
    public void onBuyListener() {
        if(Promo.getInstance().getBundle().getType() != 3)
            view.buyBundle();
        else {
            getPromoOffer.execute(Promo.getInstance().getId(),this);
        }
    }

    @Override
    public void initialize() {

    }
}
