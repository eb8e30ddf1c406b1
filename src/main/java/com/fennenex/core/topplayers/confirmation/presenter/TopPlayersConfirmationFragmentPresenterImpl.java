/*
 * Confirmation presenter for top-players negotiations that reuses the generic player-transaction
 * confirmation flow. It only supplies what differs for this section: the main and secondary
 * colors, the team shield image, the header icon and the interactor that closes the negotiation on
 * the server.
 */
package com.fennenex.core.topplayers.confirmation.presenter;

import com.fennenex.core.playertransaction.confirmation.interactor.CloseNegotiation;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.confirmation.presenter.PlayerTransactionConfirmationFragmentPresenterImpl;
import com.fennenex.core.topplayers.confirmation.interactor.CloseTopPlayerNegotiationImpl;
import com.fennenex.data.Config;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class TopPlayersConfirmationFragmentPresenterImpl extends PlayerTransactionConfirmationFragmentPresenterImpl {

    public TopPlayersConfirmationFragmentPresenterImpl(NegotiationData negotiationData) {
        super(negotiationData);
    }

    @Override
    protected int getMainColor() {
        // The color is resolved through the inherited view's context, so the view must be set
        // before this is called.
        return view.getContext().getColor(R.color.red_top_players);
    }

    @Override
    protected int getSecondaryColor() {
        return Functions.getColorPrincipalTeam();
    }

    @Override
    protected String getShieldUrl() {
        // Ids below 10 get a leading zero: id 7 gives select_team_logo_07.png, id 12 gives
        // select_team_logo_12.png.
        return Config.cdn.getFullName("select_team_logo_"
                .concat(Config.id_franquicia < 10 ? "0" : "")
                .concat(String.valueOf(Config.id_franquicia))
                .concat(".png"));
    }

    @Override
    protected CloseNegotiation obtainCloseNegotiationInteractor() {
        return new CloseTopPlayerNegotiationImpl();
    }

    @Override
    protected int getHeaderRightResId() {
        return R.drawable.top_players_on;
    }
}
