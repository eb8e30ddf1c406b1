/*
 * Ties the generic negotiation fragment to top players. newInstance packs the chosen transaction
 * into the fragment's arguments. The two overrides give the base fragment a top-players presenter
 * built from a transaction and a top-players confirmation screen built from negotiation data.
 */
package com.fennenex.core.topplayers.negotiation;

import android.os.Bundle;

import com.fennenex.core.playertransaction.confirmation.PlayerTransactionConfirmationFragment;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.PlayerTransactionNegotiationFragment;
import com.fennenex.core.playertransaction.negotiation.presenter.PlayerTransactionNegotiationFragmentPresenter;
import com.fennenex.core.topplayers.confirmation.TopPlayersConfirmationFragment;
import com.fennenex.core.topplayers.negotiation.presenter.TopPlayersNegotiationFragmentPresenterImpl;

public class TopPlayersNegotiationFragment extends PlayerTransactionNegotiationFragment {

    public static PlayerTransactionNegotiationFragment newInstance(PlayerTransaction playerTransaction) {
        final PlayerTransactionNegotiationFragment fragment = new TopPlayersNegotiationFragment();
        final Bundle args = new Bundle();
        // The arguments must be read back with the key key_top_player, and PlayerTransaction has
        // to be Serializable for this call.
        args.putSerializable("key_top_player", playerTransaction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PlayerTransactionNegotiationFragmentPresenter obtainPresenter(PlayerTransaction playerTransaction) {
        // Builds a new presenter on each call, carrying the given transaction.
        return new TopPlayersNegotiationFragmentPresenterImpl(playerTransaction);
    }

    @Override
    protected PlayerTransactionConfirmationFragment obtainConfirmationFragment(NegotiationData negotiationData) {
        return TopPlayersConfirmationFragment.newInstance(negotiationData);
    }
}
