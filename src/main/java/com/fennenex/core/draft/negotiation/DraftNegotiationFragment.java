/*
 * Draft version of the player negotiation screen. It reuses the shared negotiation fragment and
 * only swaps in a draft presenter and a draft confirmation screen through two factory hooks.
 */
package com.fennenex.core.draft.negotiation;

import android.os.Bundle;

import com.fennenex.core.draft.confirmation.DraftConfirmationFragment;
import com.fennenex.core.draft.negotiation.presenter.DraftNegotiationFragmentPresenterImpl;
import com.fennenex.core.playertransaction.confirmation.PlayerTransactionConfirmationFragment;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.PlayerTransactionNegotiationFragment;
import com.fennenex.core.playertransaction.negotiation.presenter.PlayerTransactionNegotiationFragmentPresenter;

public class DraftNegotiationFragment extends PlayerTransactionNegotiationFragment{
    /**
     * Builds the fragment with the player serialized into its arguments under key_top_player.
     * Callers should use this factory so the player survives the fragment being recreated.
     */
    public static PlayerTransactionNegotiationFragment newInstance(PlayerTransaction topPlayer) {
        DraftNegotiationFragment fragmentCommon = new DraftNegotiationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_top_player", topPlayer);
        fragmentCommon.setArguments(bundle);
        return fragmentCommon;
    }

    /**
     * Factory hook that gives the negotiation flow its draft presenter. The presenter gets the
     * same top player that was passed to newInstance.
     */
    @Override
    protected PlayerTransactionNegotiationFragmentPresenter obtainPresenter(PlayerTransaction topPlayer) {
        return new DraftNegotiationFragmentPresenterImpl(topPlayer);
    }

    /**
     * Once negotiation produces its data, it continues on the draft confirmation screen instead of
     * the generic one.
     */
    @Override
    protected PlayerTransactionConfirmationFragment obtainConfirmationFragment(NegotiationData data) {
        return DraftConfirmationFragment.newInstance(data);
    }
}
