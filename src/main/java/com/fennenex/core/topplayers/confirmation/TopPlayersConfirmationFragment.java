/*
 * Builds a confirmation screen whose negotiation data rides in the fragment arguments, then hands
 * that data to a top-players presenter when a presenter is needed.
 */
package com.fennenex.core.topplayers.confirmation;

import android.os.Bundle;

import com.fennenex.core.playertransaction.confirmation.PlayerTransactionConfirmationFragment;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.confirmation.presenter.PlayerTransactionConfirmationFragmentPresenter;
import com.fennenex.core.topplayers.confirmation.presenter.TopPlayersConfirmationFragmentPresenterImpl;

/**
 * Top players flavour of the transaction confirmation screen: only the presenter differs.
 */
public class TopPlayersConfirmationFragment extends PlayerTransactionConfirmationFragment {

    /**
     * Storing the data as a Serializable under the parent's ARG_NEGOTIATION_DATA key keeps it in
     * the arguments Bundle, which Android restores when the fragment is recreated.
     */
    public static PlayerTransactionConfirmationFragment newInstance(NegotiationData negotiationData) {
        PlayerTransactionConfirmationFragment confirmationFragment = new TopPlayersConfirmationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NEGOTIATION_DATA, negotiationData);
        confirmationFragment.setArguments(args);
        return confirmationFragment;
    }

    /**
     * Every presenter this fragment gets is a new TopPlayersConfirmationFragmentPresenterImpl
     * built from the given data.
     */
    @Override
    protected PlayerTransactionConfirmationFragmentPresenter obtainPresenter(NegotiationData negotiationData) {
        return new TopPlayersConfirmationFragmentPresenterImpl(negotiationData);
    }
}
