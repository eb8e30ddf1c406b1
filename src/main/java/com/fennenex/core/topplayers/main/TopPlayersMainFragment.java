/*
 * Top-players screen built on the generic player-transaction list. Each hook returns the
 * top-players piece the parent fragment asks for: the presenter, the list adapter, the ad slot and
 * the negotiation fragment. The parent's flow therefore runs unchanged with these pieces swapped
 * in.
 */
package com.fennenex.core.topplayers.main;

import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.model.AdLocation;
import com.fennenex.core.playertransaction.main.PlayerTransactionMainFragment;
import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapter;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.main.presenter.PlayerTransactionMainFragmentPresenter;
import com.fennenex.core.playertransaction.negotiation.PlayerTransactionNegotiationFragment;
import com.fennenex.core.topplayers.main.adapter.TopPlayersMainAdapter;
import com.fennenex.core.topplayers.main.presenter.TopPlayersMainFragmentPresenterImpl;
import com.fennenex.core.topplayers.negotiation.TopPlayersNegotiationFragment;

public class TopPlayersMainFragment extends PlayerTransactionMainFragment {
    /**
     * The factory takes no arguments and sets no bundle on the new fragment.
     */
    public static TopPlayersMainFragment newInstance(){
        return new TopPlayersMainFragment();
    }

    @Override
    protected PlayerTransactionMainFragmentPresenter obtainPresenter(MainAds mainAds) {
        // The ads object from the parent is passed straight through to the presenter.
        return new TopPlayersMainFragmentPresenterImpl(mainAds);
    }

    @Override
    protected PlayerTransactionMainAdapter obtainAdapter(PlayerTransactionMainAdapter.Callback callback) {
        return new TopPlayersMainAdapter(callback);
    }

    @Override
    protected AdLocation getAdLocation() {
        return AdLocation.TOP_PLAYERS;
    }

    @Override
    protected PlayerTransactionNegotiationFragment obtainNegotiationFragment(PlayerTransaction playerTransaction) {
        // The transaction the parent passes in goes to the negotiation fragment's factory, so that
        // screen opens for the same transaction.
        return TopPlayersNegotiationFragment.newInstance(playerTransaction);
    }
}
