/*
 * Draft styling and wiring for the shared negotiation presenter. It supplies draft colours, the
 * draft logo, the section title, backgrounds and the two draft interactors. The shared presenter
 * pulls all of these through its override hooks.
 */
package com.fennenex.core.draft.negotiation.presenter;

import com.fennenex.core.draft.negotiation.interactor.GetNegotiationDraftImpl;
import com.fennenex.core.draft.negotiation.interactor.SaveSelectedDraftImpl;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.interactor.GetNegotiatingPlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.interactor.SaveSelectedPlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.presenter.PlayerTransactionNegotiationFragmentPresenterImpl;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;

public class DraftNegotiationFragmentPresenterImpl extends PlayerTransactionNegotiationFragmentPresenterImpl {

    public DraftNegotiationFragmentPresenterImpl(PlayerTransaction topPlayer) {
        super(topPlayer);
    }

    @Override
    protected int getTitleBackgroundColor() {
        // Colour lookups go through the view's Context, so these getters need the view to be
        // attached. Context.getColor also requires Android API 23 or later.
        return view.getContext().getColor(R.color.draft_dark);
    }

    @Override
    protected int getAddRemoveButtonColor() {
        return view.getContext().getColor(R.color.draft_light);
    }

    @Override
    protected int getCoinsCashColor() {
        return view.getContext().getColor(android.R.color.white);
    }

    @Override
    protected int getBarColor() {
        return view.getContext().getColor(R.color.draft_light);
    }

    /**
     * Every team gets the same draft logo from the CDN, so teamId is ignored.
     */
    @Override
    protected String getShieldUrl(int teamId) {
        return Config.cdn.getFullName("logo_draft.png");
    }

    /**
     * The player is shown straight from the transaction given to the constructor; nothing is
     * loaded from the server here.
     */
    @Override
    protected void loadPlayer() {
        view.loadPlayerView(playerTransaction);
    }

    @Override
    protected String getSectionTitleText() {
        return Lang.get("seccion", "draft");
    }

    /**
     * Both interactors are created fresh on each call. Their endpoints are Draft/getPlayer and
     * Draft/saveNegotiation.
     */
    @Override
    protected GetNegotiatingPlayerTransaction obtainGetNegotiationInteractor() {
        return new GetNegotiationDraftImpl();
    }

    @Override
    protected SaveSelectedPlayerTransaction obtainSaveSelectedInteractor() {
        return new SaveSelectedDraftImpl();
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.top_draft_bg;
    }

    @Override
    protected int getPlayerBackgroundResId() {
        return R.drawable.nba_top_players_grid;
    }
}
