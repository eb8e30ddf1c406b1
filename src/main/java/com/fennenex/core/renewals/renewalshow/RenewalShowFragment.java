/*
 * Shows an animated two-scene contract screen for one player, with its real content placed in a
 * separate layer rather than in the fragment's own view. One of two factories stores either a
 * Jugador or a NegotiationData, plus an int type. In onActivityCreated these are handed to a
 * RenewalShowFragmentPresenterImpl, which then drives every display method below through
 * RenewalShowFragmentView. The view holder runs the scene animations and reports back through
 * onSceneAIn and onSceneBIn, which forward to the presenter, as does the continue button. The
 * layer exists from onCreateView until onDestroyView, and while it exists the fragment reports
 * itself as full screen and back-locked.
 */
package com.fennenex.core.renewals.renewalshow;

import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.dialogs.ConfirmationDialog;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.renewals.renewalshow.model.eventbus.OnGoToLineupEvent;
import com.fennenex.core.renewals.renewalshow.presenter.RenewalShowFragmentPresenter;
import com.fennenex.core.renewals.renewalshow.presenter.RenewalShowFragmentPresenterImpl;
import com.fennenex.core.renewals.renewalshow.presenter.RenewalShowFragmentView;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.agents.Agent;
import com.fennenex.data.agents.AgentsManager;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.PlayerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class RenewalShowFragment extends CommonFragment implements RenewalShowFragmentView, RenewalShowFragmentViewHolder.Callback {

    private static final String ARG_PLAYER = "arg_player";
    private static final String ARG_NEGOTIATION_DATA = "arg_negotiation_data";
    private static final String ARG_TYPE = "arg_type";
    /**
     * Created in onCreateView; every display method relies on it, so none may be called before the
     * view exists.
     */
    private RenewalShowFragmentViewHolder viewHolder;
    /**
     * Built only in onActivityCreated, so hasToShowClockImage and the click and scene callbacks
     * need that step to have run first.
     */
    private RenewalShowFragmentPresenter presenter;
    /**
     * Id given to the layer view, used later both to look the layer up and to remove it.
     */
    private int safeLayoutId;


    /**
     * The type is autoboxed to Integer by putSerializable, which lets obtainType read it back with
     * getInt.
     */
    public static RenewalShowFragment newInstance(Jugador player, int type) {
        RenewalShowFragment fragment = new RenewalShowFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PLAYER, player);
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No player is stored here, so obtainPlayer returns null and the presenter receives only the
     * negotiation data.
     */
    public static RenewalShowFragment newInstance(NegotiationData negotiationData, int type) {
        RenewalShowFragment fragment = new RenewalShowFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_NEGOTIATION_DATA, negotiationData);
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isFullScreenFragment() {
        // True only while the layer added in onCreateView is still present in miInterfaz.
        return miInterfaz.getLayerById(safeLayoutId) != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same safe id is set on the layer view so that removeLayerById in onDestroyView finds
        // this exact view.
        safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.renewalshow);
        View view = inflater.inflate(R.layout.renewalshow, container, false);
        view.setId(safeLayoutId);
        // The holder wraps the layer view, not the returned placeholder, so all setters below
        // change what is on screen.
        viewHolder = new RenewalShowFragmentViewHolder((ViewGroup) view);
        miInterfaz.setLayer(view);
        // The real content lives in a layer; the fragment itself shows an empty view
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must be created and attached before initialize, since initialize may
        // immediately call view methods.
        initializeFragment();
        presenter.initialize();
    }

    private void initializeFragment() {
        presenter = new RenewalShowFragmentPresenterImpl(obtainPlayer(), obtainNegotiationData(), obtainType());
        presenter.setView(this);
        hookListener();
    }

    private NegotiationData obtainNegotiationData() {
        if (getArguments() == null) return null;
        return (NegotiationData) getArguments().getSerializable(ARG_NEGOTIATION_DATA);
    }

    private int obtainType() {
        // With no arguments the type falls back to 0; getInt also yields 0 when the key is absent.
        if (getArguments() == null) return 0;
        return getArguments().getInt(ARG_TYPE);
    }

    private void hookListener() {
        // Continue clicks go straight to the presenter, which decides whether to close or move on.
        viewHolder.sceneBViewHolder.tvpContinue.setOnClickListener(v -> presenter.onContinueButtonClick());
    }

    private Jugador obtainPlayer() {
        // Returns null when the fragment was created from NegotiationData, because that factory
        // never stores this key.
        return (Jugador) getArguments().getSerializable(ARG_PLAYER);
    }

    @Override
    public void onDestroyView() {
        // Removing the layer before super ensures isBackLocked and isFullScreenFragment turn false
        // once the view is gone.
        miInterfaz.removeLayerById(safeLayoutId);
        super.onDestroyView();
    }

    @Override
    public void loadBackgroundColor(int color) {
        viewHolder.vBackground.setBackgroundColor(color);
    }

    @Override
    public void loadShieldImage(String url) {
        ImageLoader.getInstance().displayImage(url, viewHolder.ivShield);
    }

    @Override
    public boolean isBackLocked() {
        return miInterfaz.getLayerById(safeLayoutId) != null;
    }

    @Override
    public void loadTeamNameBackgroundColor(int color) {
        viewHolder.sceneAViewHolder.tvTeamName.setBackgroundColor(color);
    }

    @Override
    public void setTeamNameText(String text) {
        viewHolder.sceneAViewHolder.tvTeamName.setText(text);
    }

    @Override
    public void loadContractGradientColor(int color) {
        // MULTIPLY tints the gradient by multiplying each pixel with the color, so light areas
        // take the color and dark areas stay dark.
        viewHolder.sceneAViewHolder.ivContractGradient.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void loadPlayerBackgroundImage(String url) {
        ImageLoader.getInstance().displayImage(url, viewHolder.sceneAViewHolder.ivPlayerBackground);
    }

    @Override
    public void loadPlayer(Jugador player) {
        viewHolder.sceneAViewHolder.playerView.drawPlayer(player);
    }

    @Override
    public void loadPlayerShieldImage(String url) {
        ImageLoader.getInstance().displayImage(url, viewHolder.sceneAViewHolder.ivPlayerShield);
    }

    @Override
    public void loadPlayerPositionColors(int color) {
        viewHolder.sceneAViewHolder.tvPlayerPosition.setBackgroundColor(color);
    }

    @Override
    public void setPlayerPosition(String playerPosition) {
        viewHolder.sceneAViewHolder.tvPlayerPosition.setText(playerPosition);
    }

    @Override
    public void setPlayerName(String playerName) {
        viewHolder.sceneAViewHolder.tvPlayerName.setText(playerName);
    }

    @Override
    public void setRenewalTitle(String renewalTitle) {
        viewHolder.sceneAViewHolder.tvRenewalTitle.setText(renewalTitle);
    }

    @Override
    public void loadAgentImage(int agentId) {
        viewHolder.sceneAViewHolder.ivAgent.setImageResource(getAgentImageResid(agentId));
    }

    /**
     * Resolves a drawable by name at runtime: the agent from AgentsManager supplies the resource
     * name, and getIdentifier maps it to an id in this app's package.
     */
    private int getAgentImageResid(int agentId) {
        Agent agent = AgentsManager.getInstance().getAgent(agentId);
        return getResources().getIdentifier(agent.getImageResName(2),
                "drawable", getActivity().getPackageName());
    }

    @Override
    public void loadAgentDaysImage(int agentId) {
        viewHolder.sceneAViewHolder.ivDays.setImageResource(getAgentDaysImageResid(agentId));
    }

    /**
     * Same name-based lookup as getAgentImageResid, but using the agent's days-image name.
     */
    private int getAgentDaysImageResid(int agentId) {
        Agent agent = AgentsManager.getInstance().getAgent(agentId);
        return getResources().getIdentifier(agent.getDaysImagesResName(),
                "drawable", getActivity().getPackageName());
    }

    @Override
    public void setSignatureText(String signatureText) {
        viewHolder.sceneAViewHolder.tvSignature.setText(signatureText);
    }

    @Override
    public void startSignatureAnimation() {
        // Precondition: the signature ImageView must hold an AnimationDrawable or this cast fails;
        // one-shot makes it play once and stop on its last frame.
        AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.sceneAViewHolder.ivSignature.getDrawable();
        animationDrawable.setOneShot(true);
        animationDrawable.start();
    }

    @Override
    public void setSceneBDisplayTitleText(String text) {
        viewHolder.sceneBViewHolder.tvDisplayTitle.setText(text);
    }

    @Override
    public void setSceneBPlayerName(String playerName) {
        viewHolder.sceneBViewHolder.tvDisplayPlayerName.setText(playerName);
    }

    @Override
    public void loadSceneBAgentImage(int agentResourceId) {
        // The argument is treated as an agent id and resolved exactly like loadAgentImage.
        viewHolder.sceneBViewHolder.ivAgent.setImageResource(getAgentImageResid(agentResourceId));
    }

    @Override
    public void loadSceneBPlayer(Jugador player) {
        viewHolder.sceneBViewHolder.playerCard.loadPlayer(player);
    }

    @Override
    public void setSceneBDescriptionText(String text) {
        viewHolder.sceneBViewHolder.tvDescription.setText(text);
    }

    @Override
    public void setSceneBContinueButtonText(String text) {
        viewHolder.sceneBViewHolder.tvpContinue.setText(text);
    }

    @Override
    public void closeFragment() {
        // Finishing leads to onDestroyView, which removes the layer.
        miInterfaz.finishFragment();
    }

    @Override
    public void startSceneAAnimations() {
        // Passing this as the callback is what later triggers onSceneAIn and onSceneBIn.
        viewHolder.animate(this);
    }

    @Override
    public void startSceneBAnimations() {
        // INVISIBLE hides scene A but keeps its layout space, so scene B's views are not shifted
        // when it enters.
        viewHolder.changeSceneAVisibility(View.INVISIBLE);
        viewHolder.animateSceneBEnter(this);
    }

    @Override
    public void setSceneARenewalType() {
        viewHolder.setSceneARenewalType();
    }

    @Override
    public void setSceneATopPlayerType() {
        viewHolder.setSceneATopPlayerType();
    }

    @Override
    public void setTopPlayerCashText(String text) {
        viewHolder.sceneAViewHolder.tvTopPlayerCashDescription.setText(text);
    }

    @Override
    public void setTopPlayerCoinsText(String text) {
        viewHolder.sceneAViewHolder.tvTopPlayerCoinsDescription.setText(text);
    }

    @Override
    public void setTopPlayerExchangeText(String text) {
        viewHolder.sceneAViewHolder.tvTopPlayerPlayersDescription.setText(text);
    }

    @Override
    public void setTopPlayerCashValueText(String text) {
        viewHolder.sceneAViewHolder.tvTopPlayerCash.setText(text);
    }

    @Override
    public void setTopPlayerCoinsValueText(String text) {
        viewHolder.sceneAViewHolder.tvTopPlayerCoins.setText(text);
    }

    @Override
    public void setTopPlayerExchangeValueText(String text) {
        viewHolder.sceneAViewHolder.tvTopPlayerPlayers.setText(text);
    }

    @Override
    public void showPlayer() {
        viewHolder.sceneAViewHolder.playerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePlayer() {
        viewHolder.sceneAViewHolder.playerView.setVisibility(View.GONE);
    }

    @Override
    public void showTopPlayerImage() {
        viewHolder.sceneAViewHolder.ivTopPlayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTopPlayerImage() {
        viewHolder.sceneAViewHolder.ivTopPlayer.setVisibility(View.GONE);
    }

    @Override
    public void loadTopPlayerImage(Jugador player) {
        // Loads the top-player picture through ImageDownloader's cache instead of ImageLoader,
        // using a URL built from the player id.
        ImageDownloader.getInstance().setImageCache(getTopPlayerImageUrl(player.getId()), viewHolder.sceneAViewHolder.ivTopPlayer);
    }

    private String getTopPlayerImageUrl(int id) {
        // The id is appended to the downloader base URL, for example id 42 gives the base followed
        // by ".tp_42.png".
        return ImageDownloader.getInstance().getUrl(false) + ".tp_" + id + ".png";
    }

    @Override
    public void showDialog(String message) {
        // Informational only: the confirm callback is empty and no cancel button is shown, so
        // dismissing has no effect on the presenter.
        new ConfirmationDialog.ConfirmationDialogBuilder(miInterfaz, 0, () -> {
        }).setDescription(message)
                .showCancelButton(false)
                .build().show();
    }

    @Override
    public void onSceneAIn() {
        // Invoked by the view holder during the scene A animation; the presenter uses it to decide
        // the next step, such as starting scene B.
        presenter.onSceneAEntered();
    }

    @Override
    public void onSceneBIn() {
        presenter.onSceneBEntered();
    }

    @Override
    public void showClockImage() {
        // Scene B's clock view is shared by two images: setClockImage and setSuperstarImage each
        // swap which drawable it shows.
        viewHolder.sceneBViewHolder.ivClock.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideClockImage() {
        viewHolder.sceneBViewHolder.ivClock.setVisibility(View.GONE);
    }

    @Override
    public void setClockImage() {
        viewHolder.sceneBViewHolder.ivClock.setImageResource(R.drawable.icon_time_event);
    }

    @Override
    public void setSuperstarImage() {
        viewHolder.sceneBViewHolder.ivClock.setImageResource(R.drawable.icon_superstar_1);
    }

    @Override
    public void showGoToEventLineup(Jugador player) {
        // Builds a separate confirmation layer asking whether to go to the event lineup; if
        // inflation gives no view, nothing is shown.
        View view = Layer.inflar(getActivity(), R.layout.inc_alerta_img, null, false);
        if(view == null) return;
        // The id comes from the same LayoutIds lookup that both buttons repeat, which is how they
        // find and remove this layer.
        view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
        view.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(String.format("%s %s", player.getNombre(), player.getApellido()));
        ((PlayerView) view.findViewById(R.id.inc_alerta_img_pv_player)).load(player.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(player),
                ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(player));
        ((TextView) view.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));
        (view.findViewById(R.id.inc_alerta_img_tv_cancelar)).setOnClickListener(v -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img)));
        ((TextView) view.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
        (view.findViewById(R.id.inc_alerta_img_tv_aceptar)).setOnClickListener(v -> {
            // The alert layer is removed before the event is posted, so any subscriber reacting to
            // OnGoToLineupEvent no longer sees the alert.
            miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
            EventBus.getDefault().post(new OnGoToLineupEvent());
        });
        ((TextView) view.findViewById(R.id.inc_alerta_img_tv_msg)).setText(Lang.get("events", "cup_signing_lineup_msg", player.getNickname()));
        // Added on top of the renewal layer, which stays in place underneath.
        miInterfaz.setLayer(view);
    }

    @Override
    public boolean hasToShowClockImage() {
        // Delegates to the presenter, so this must not be called before onActivityCreated has
        // created it.
        return presenter.hasToShowClockImage();
    }
}
