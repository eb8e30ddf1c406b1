/*
 * Configures the shared confirmation presenter for drafts. It plugs in the draft close-negotiation
 * interactor, the draft logo from the CDN, a blank right header and the two draft colours. The
 * rest of the confirmation flow stays in the parent presenter.
 */
package com.fennenex.core.draft.confirmation.presenter;

import com.fennenex.core.draft.confirmation.interactor.CloseDraftNegotiationImpl;
import com.fennenex.core.playertransaction.confirmation.interactor.CloseNegotiation;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.confirmation.presenter.PlayerTransactionConfirmationFragmentPresenterImpl;
import com.fennenex.data.Config;
import com.fennenex.nbamanager15.R;

public class DraftConfirmationFragmentPresenterImpl extends PlayerTransactionConfirmationFragmentPresenterImpl {

    public DraftConfirmationFragmentPresenterImpl(NegotiationData negotiationData) {
        super(negotiationData);
    }

    @Override
    protected CloseNegotiation obtainCloseNegotiationInteractor() {
        return new CloseDraftNegotiationImpl();
    }

    @Override
    protected String getShieldUrl() {
        return Config.cdn.getFullName("logo_draft.png");
    }

    /**
     * A transparent colour leaves the right side of the header empty.
     */
    @Override
    protected int getHeaderRightResId() {
        return android.R.color.transparent;
    }

    /**
     * This reads the context through the inherited view, so it needs a view to be set.
     * Context.getColor(int) requires API level 23 or higher.
     */
    @Override
    protected int getMainColor() {
        return view.getContext().getColor(R.color.draft_light);
    }

    @Override
    protected int getSecondaryColor() {
        return view.getContext().getColor(R.color.draft_dark);
    }
}
