/*
 * Base screen for confirming a player transaction, acting as the passive view of an MVP pair. A
 * subclass picks the presenter in obtainPresenter. This class inflates the layout, hands the
 * NegotiationData from its arguments to that presenter and forwards the close, cancel and confirm
 * taps to it. The presenter then drives the screen through the setters and launch methods here,
 * which write into the views of PlayerTransactionConfirmationFragmentViewHolder or switch
 * fragments through miInterfaz.
 */
package com.fennenex.core.playertransaction.confirmation;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.dialogs.EmployeeDialog;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.confirmation.presenter.PlayerTransactionConfirmationFragmentPresenter;
import com.fennenex.core.playertransaction.confirmation.presenter.PlayerTransactionConfirmationFragmentView;
import com.fennenex.core.renewals.renewalshow.RenewalShowFragment;
import com.fennenex.data.Jugador;
import com.fennenex.data.agents.Agent;
import com.fennenex.data.agents.AgentsManager;
import com.fennenex.error.ErrorHandler;
import com.fennenex.nbamanager15.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class PlayerTransactionConfirmationFragment extends CommonFragment
                                                            implements PlayerTransactionConfirmationFragmentView {

    /**
     * The arguments bundle must hold a Serializable NegotiationData under this key. The constant
     * is protected so subclasses can store the data under the same name.
     */
    protected static final String ARG_NEGOTIATION_DATA = "arg_negotiation_data";

    private PlayerTransactionConfirmationFragmentPresenter presenter;

    private PlayerTransactionConfirmationFragmentViewHolder viewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.negotiation_confirmation, container, false);
        // The holder is built here, before onActivityCreated, so every view setter called during
        // presenter.initialize finds its views.
        viewHolder = new PlayerTransactionConfirmationFragmentViewHolder(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: initializeFragment creates the presenter that the next line uses, so
        // calling initialize first would hit a null presenter.
        initializeFragment();
        presenter.initialize();
    }

    private void initializeFragment() {
        NegotiationData negotiationData = obtainNegotiationConfirmation();
        presenter = obtainPresenter(negotiationData);
        presenter.setView(this);
        hookListener();
    }

    private NegotiationData obtainNegotiationConfirmation() {
        // Throws NullPointerException when the fragment has no arguments, and a value of another
        // type under the key fails the cast.
        return (NegotiationData) getArguments().getSerializable(ARG_NEGOTIATION_DATA);
    }

    private void hookListener() {
        // Each button only forwards its tap; the presenter decides what closing, cancelling or
        // confirming does.
        viewHolder.ivClose.setOnClickListener(view -> presenter.onCloseButtonClick());
        viewHolder.tvpCancel.setOnClickListener(view -> presenter.onCancelButtonClick());
        viewHolder.tvpConfirm.setOnClickListener(view -> presenter.onConfirmButtonClick());
    }

    protected abstract PlayerTransactionConfirmationFragmentPresenter obtainPresenter(NegotiationData data);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void closeFragment() {
        miInterfaz.finishFragment();
    }

    @Override
    public void setHeaderBackgroundColor(int color) {
        viewHolder.vHeader.setBackgroundColor(color);
    }

    @Override
    public void setCoinsSeparatorBackgroundColor(int color) {
        viewHolder.vCoinsSeparator.setBackgroundColor(color);
    }

    @Override
    public void setAcceptButtonBackgroundColor(int color) {
        viewHolder.vConfirmBackground.setBackgroundColor(color);
    }

    @Override
    public void setImageBackgroundColor(int color) {
        viewHolder.ivBackground.setBackgroundColor(color);
    }

    @Override
    public void setPlayerName(String playerName) {
        viewHolder.tvPlayerName.setText(playerName);
    }

    @Override
    public void loadPlayer(Jugador player) {
        viewHolder.playerCard.loadPlayer(player);
    }

    @Override
    public void setTitleText(String title) {
        viewHolder.tvTitle.setText(title);
    }

    @Override
    public void loadShield(String shieldImageUrl) {
        // Universal Image Loader fetches the URL asynchronously and sets the image on ivShield
        // once it arrives.
        ImageLoader.getInstance().displayImage(shieldImageUrl, viewHolder.ivShield);
    }

    @Override
    public void loadHeaderRight(int headerRightId) {
        viewHolder.ivHeaderRight.setImageResource(headerRightId);
    }

    @Override
    public void loadAgentImage(Jugador player, int agentImageSize) {
        viewHolder.ivAgent.setImageResource(getAgentImageResid(player, agentImageSize));
    }

    private int getAgentImageResid(Jugador jugador, int agentImageSize) {
        // Resolves the agent drawable at runtime. The player's agent gives a resource name for the
        // requested size, and getIdentifier looks that name up among the drawables of the
        // application package, returning 0 when none matches.
        int agentId = jugador.getAgentId();
        Agent agent = AgentsManager.getInstance().getAgent(agentId);
        String agentResName = agent.getImageResName(agentImageSize);
        Resources resources = getResources();
        String packageName = miInterfaz.getMApplicationContext().getPackageName();
        return resources.getIdentifier(agentResName, "drawable", packageName);
    }

    @Override
    public void setCancelButtonText(String cancelButtonText) {
        viewHolder.tvpCancel.setText(cancelButtonText);
    }

    @Override
    public void setConfirmButtonText(String confirmButtonText) {
        viewHolder.tvpConfirm.setText(confirmButtonText);
    }

    @Override
    public void launchRenewalShow(Jugador player) {
        miInterfaz.cambiarDeFragment(RenewalShowFragment.newInstance(player, 0));
    }

    @Override
    public void showNotEnoughCoinsError() {
        // For this error and the cash error below, the callback passed to ErrorHandler closes this
        // screen through finishFragment.
        ErrorHandler.loadErrorNoCoins(() -> miInterfaz.finishFragment(), miInterfaz);
    }

    @Override
    public void showNotEnoughCashError() {
        ErrorHandler.loadErrorNoCash(() -> miInterfaz.finishFragment(), miInterfaz);
    }

    @Override
    public void setPlayersAmount(String playersAmount) {
        viewHolder.tvPlayersAmount.setText(playersAmount);
    }

    @Override
    public void setPlayersText(String playersText) {
        viewHolder.tvPlayersText.setText(playersText);
    }

    @Override
    public void setCashAmount(String cashAmount) {
        viewHolder.tvCashAmount.setText(cashAmount);
    }

    @Override
    public void setCashText(String cashText) {
        viewHolder.tvCashText.setText(cashText);
    }

    @Override
    public void setCoinsAmount(String coinsAmount) {
        viewHolder.tvCoinsAmount.setText(coinsAmount);
    }

    @Override
    public void setCoinsText(String coinsText) {
        viewHolder.tvCoinsText.setText(coinsText);
    }

    @Override
    public void launchNegotiationShow(NegotiationData negotiationData) {
        miInterfaz.cambiarDeFragment(RenewalShowFragment.newInstance(negotiationData, 2));
    }

    @Override
    public void showBusyPlayersError(String title, String description) {
        // Unlike the coin and cash errors, this only shows a dialog, and the confirmation screen
        // stays open.
        new EmployeeDialog.EmployeeDialogBuilder(miInterfaz, 0)
                .setTitle(title)
                .setDescription(description)
                .build()
                .show();
    }

    @Override
    public boolean hasTransparencies() {
        // Reports this screen as having transparencies, and below as full screen, through the
        // CommonFragment hooks these methods override.
        return true;
    }

    @Override
    public boolean isFullScreenFragment() {
        return true;
    }
}
