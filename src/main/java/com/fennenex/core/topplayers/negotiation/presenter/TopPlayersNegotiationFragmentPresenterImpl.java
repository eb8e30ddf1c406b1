/*
 * Adapts the generic player-transaction negotiation presenter to top players. It supplies the
 * colors, backgrounds, shield image URL and section title the base presenter asks for. It also
 * supplies the interactors used to fetch negotiation data and to save the selected player. The
 * playerTransaction passed in goes to the base class and is read back here for the player view and
 * its background.
 */
package com.fennenex.core.topplayers.negotiation.presenter;

import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.interactor.GetNegotiatingPlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.interactor.SaveSelectedPlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.presenter.PlayerTransactionNegotiationFragmentPresenterImpl;
import com.fennenex.core.topplayers.main.adapter.TopPlayersMainAdapterViewHolder;
import com.fennenex.core.topplayers.negotiation.interactor.GetNegotiationTopPlayersImpl;
import com.fennenex.core.topplayers.negotiation.interactor.SaveSelectedTopPlayerImpl;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class TopPlayersNegotiationFragmentPresenterImpl extends PlayerTransactionNegotiationFragmentPresenterImpl {

    public TopPlayersNegotiationFragmentPresenterImpl(PlayerTransaction playerTransaction) {
        super(playerTransaction);
    }

    @Override
    protected int getTitleBackgroundColor() {
        // The title, the add/remove button and the bar all take the team's main color, so they
        // change together.
        return Functions.getColorPrincipalTeam();
    }

    @Override
    protected int getAddRemoveButtonColor() {
        return Functions.getColorPrincipalTeam();
    }

    @Override
    protected int getBarColor() {
        return Functions.getColorPrincipalTeam();
    }

    @Override
    protected int getCoinsCashColor() {
        // Uses Context.getColor(int), which exists from Android API 23, and needs view to be set
        // when called.
        return view.getContext().getColor(android.R.color.black);
    }

    @Override
    protected int getPlayerBackgroundResId() {
        return TopPlayersMainAdapterViewHolder.obtainTopPlayersBackgroundResId(playerTransaction);
    }

    @Override
    protected String getShieldUrl(int shieldId) {
        // The shield id is formatted into a file name and resolved through the CDN config; e.g.
        // shieldId 7 gives home_logo_league_right_7.png.
        return Config.cdn.getFullName(String.format("home_logo_league_right_%s.png", shieldId));
    }

    @Override
    protected void loadPlayer() {
        // Passes the stored transaction straight to the view without fetching anything.
        view.loadPlayerView(playerTransaction);
    }

    @Override
    protected String getSectionTitleText() {
        return Lang.get("seccion", "top_players");
    }

    @Override
    protected GetNegotiatingPlayerTransaction obtainGetNegotiationInteractor() {
        return new GetNegotiationTopPlayersImpl();
    }

    @Override
    protected SaveSelectedPlayerTransaction obtainSaveSelectedInteractor() {
        return new SaveSelectedTopPlayerImpl();
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.top_players_bg;
    }
}
