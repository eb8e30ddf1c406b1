/*
 * Supplies the draft version of the player-transaction confirmation screen. The factory stores the
 * negotiation data in the fragment arguments. The presenter hook then hands that data to a
 * draft-specific presenter, so the inherited fragment logic runs with draft endpoints and styling.
 */
package com.fennenex.core.draft.confirmation;

import android.os.Bundle;

import com.fennenex.core.draft.confirmation.presenter.DraftConfirmationFragmentPresenterImpl;
import com.fennenex.core.playertransaction.confirmation.PlayerTransactionConfirmationFragment;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.confirmation.presenter.PlayerTransactionConfirmationFragmentPresenter;

public class DraftConfirmationFragment extends PlayerTransactionConfirmationFragment {

    public static PlayerTransactionConfirmationFragment newInstance(NegotiationData negotiationData) {
        PlayerTransactionConfirmationFragment confirmationFragment = new DraftConfirmationFragment();
        Bundle args = new Bundle();
        // The negotiation data is stored as a Serializable argument, so Android can restore it
        // when it re-creates the fragment.
        args.putSerializable("arg_negotiation_data", negotiationData);
        confirmationFragment.setArguments(args);

        return confirmationFragment;
    }

    @Override
    protected PlayerTransactionConfirmationFragmentPresenter obtainPresenter(NegotiationData negotiationData) {
        return new DraftConfirmationFragmentPresenterImpl(negotiationData);
    }
}
