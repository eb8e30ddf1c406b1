/*
 * Shows a preview of levelling up one squad player: the current and next level, cost, time and an
 * opt-in video button. newInstance stores the slot position and player id as arguments,
 * onCreateView inflates the layout and builds the view holder, and onActivityCreated reads the
 * arguments and starts initialisation. The presenter gets the player and the main activity's ads
 * object, then pushes texts, colours and opt-in state back through the view-interface setters.
 * Those setters touch viewHolder, so the holder must exist before the presenter initialises. The
 * improve button sends a level-up request to the server and, on success, closes the fragment and
 * refreshes the caller.
 */
package com.fennenex.core.improveplayer.improveplayerpreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennenex.ads.model.AdAction;
import com.fennenex.busevents.ads.OnAdAction;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.MainActivity;
import com.fennenex.core.improveplayer.improveplayerpreview.presenter.ImprovePlayerPreviewPresenter;
import com.fennenex.core.improveplayer.improveplayerpreview.presenter.ImprovePlayerPreviewPresenterImpl;
import com.fennenex.core.improveplayer.improveplayerpreview.presenter.ImprovePlayerPreviewView;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import de.greenrobot.event.EventBus;

public class ImprovePlayerPreview extends CommonFragment implements ImprovePlayerPreviewView {
    /**
     * Zero-based slot index of the player; the server request sends it as pos + 1.
     */
    private int pos;
    private int idPlayer;
    private Jugador player;
    private static final String POSITION_STRING = "position";
    private static final String ID_PLAYER_STRING = "idPlayer";
    private static final int PADDING_SIZE = 24;

    private ImprovePlayerPreviewViewHolder viewHolder;
    private ImprovePlayerPreviewPresenter presenter;

    /**
     * Creation must go through this factory, because onActivityCreated reads both keys from the
     * arguments and a missing key reads as 0.
     */
    public static ImprovePlayerPreview newInstance(int position, int idPlayer) {
        Bundle args = new Bundle();
        args.putInt(POSITION_STRING, position);
        args.putInt(ID_PLAYER_STRING, idPlayer);

        ImprovePlayerPreview fragment = new ImprovePlayerPreview();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.mejorar_jugador_preview, container, false);
        // Built here, before onActivityCreated, so the presenter callbacks and the loaders find
        // their views ready.
        viewHolder = new ImprovePlayerPreviewViewHolder(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is only set by newInstance.
        pos = getArguments().getInt(POSITION_STRING);
        idPlayer = getArguments().getInt(ID_PLAYER_STRING);

        initializeFragment();
    }

    /**
     * The order matters: the player must be looked up before the presenter and loadResources use
     * it, and setView must come before initialize so the presenter can call back. The cast
     * requires miInterfaz to be a MainActivity.
     */
    private void initializeFragment() {
        //Creación del jugador
        player = Usuario.getInstance().getJugadorPlantilla(idPlayer);

        //Creación del presentador
        presenter = new ImprovePlayerPreviewPresenterImpl(player, ((MainActivity)miInterfaz).getMainAds());
        presenter.setView(this);

        //Inicializar presentador
        presenter.initialize();

        loadResources();
        loadAnimation();
        hookListeners();
    }

    private void hookListeners() {
        // Builds a new async request on each tap; uRunnable is the callback run with the server
        // response.
        viewHolder.ivImprovePlayerPreviewImprove.setOnClickListener((view) -> {
            ConnectToServerAsyncTask mejorarJugadorTask = new ConnectToServerAsyncTask();
            Runnable uRunnable = () -> {
                // On a reported error, receivedData is rolled back to the previous payload and
                // none of the success steps run.
                if (ErrorManager.getInstance().check(receivedData)) {
                    receivedData = lastReceivedData;
                    return;
                }

                // On success, the home screen is forced to refresh, this fragment closes, the
                // header updates, the improve-player screen refreshes and an IMPROVE_PLAYER ad
                // event is posted.
                Usuario.getInstance().setForzarHome(true);
                miInterfaz.finishFragment();
                updateVisualHeader(false);
                idr.updateMejorarJugador();
                EventBus.getDefault().post(new OnAdAction(AdAction.IMPROVE_PLAYER));
            };

            // Empty unless the improve-player tutorial mission is running, in which case
            // "&tutorial=1" is appended.
            String tutorialParam = "";
            if(MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialMejorar))
                tutorialParam = "&tutorial=1";

            // Example: idPlayer 57 at pos 0 outside the tutorial gives the body
            // "id_jugador=57&slot=1".
            mejorarJugadorTask.execute(new Connect_Holder("PlayerLevelUp/levelUpPlayer", "id_jugador=" + idPlayer + "&slot=" + (pos + 1) + tutorialParam, 2, null, uRunnable));
        });

        // Closing is left to the presenter, which calls back closeFragment.
        viewHolder.ivImprovePlayerPreviewClose.setOnClickListener(view -> {
            presenter.onImprovePlayerPreviewClose();
        });

        viewHolder.clImprovePlayerPreviewImproveOptin.setOnClickListener(view -> presenter.onOptinButtonClick());
    }

    private void loadResources() {
        // getView() is non-null here because this runs from onActivityCreated, after onCreateView
        // returned the root.
        PlayerView playerView = getView().findViewById(R.id.mejorar_jugador_preview_pv_player);
        playerView.load(player.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(player), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(player));

        // The current and next level icons are built from the player's level. Example: level 3
        // loads ".icon_level_2016_3.png" and ".icon_level_2016_4.png" under the CDN prefix.
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + ".icon_level_2016_" + player.getLevel() + ".png", viewHolder.ivImprovePlayerPreviewNowLevel);
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + ".icon_level_2016_" + (player.getLevel() + 1) + ".png", viewHolder.ivImprovePlayerPreviewAfterLevel);

        viewHolder.rlImprovePlayerPreviewImprove.setBackgroundColor(Functions.getColorPrincipalTeam());
        viewHolder.ivImprovePlayerPreviewTypeImprove.setVisibility(View.VISIBLE);
        viewHolder.tvImprovePlayerPreviewCost.setVisibility(View.VISIBLE);
    }

    private void loadAnimation() {
        // Posting defers the animation until after layout, so the after-level image's getWidth()
        // is measured rather than 0.
        viewHolder.rlImprovePlayerPreviewContent.post(() -> {
            // Negative 200dp offset: the content slides down into place while fading in. Then the
            // after percent, the after text and the after-level image each slide in from the left
            // one after another, starting invisible.
            float xTo = -getResources().getDimension(R.dimen._200dp);
            new SimpleAnimation()
                .newAnimation(viewHolder.rlImprovePlayerPreviewContent, "translationY", xTo, 0f)
                .newAnimation(viewHolder.rlImprovePlayerPreviewContent, "alpha", 0f, 1f).playWithLast()

                .newAnimation(viewHolder.tvImprovePlayerPreviewPercentAfter, "translationX", xTo, 0f).playAfterLast().setVisibilityInitial(View.INVISIBLE)
                    .addAnimation("alpha", 0f, 1f).playWithLast()

                .newAnimation(viewHolder.tvImprovePlayerPreviewAfter, "translationX", xTo, 0f).setVisibilityInitial(View.INVISIBLE).playAfterLast()
                    .addAnimation("alpha", 0f, 1f).playWithLast()

                .newAnimation(viewHolder.ivImprovePlayerPreviewAfterLevel, "translationX", -viewHolder.ivImprovePlayerPreviewAfterLevel.getWidth(), 0f).setVisibilityInitial(View.INVISIBLE).playAfterLast()
                    .addAnimation("alpha", 0f, 1f).playWithLast()
                .start();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Refreshes the improve-player screen whenever this view goes away. After a successful
        // level-up it therefore runs a second time, following the one in the success callback.
        idr.updateMejorarJugador();
        super.onDestroyView();
    }

    /*
     * Methods for presenter and view comunication
     * */

    @Override
    public void setTextTime(String time) {
        // Each setter writes a presenter-supplied value straight into its view; none of them
        // format or check the value.
        viewHolder.tvImprovePlayerPreviewTime.setText(time);
    }

    @Override
    public void setTextName(String name) {
        viewHolder.tvImprovePlayerPreviewName.setText(name);
    }

    @Override
    public void setTextCost(String cost) {
        viewHolder.tvImprovePlayerPreviewCost.setText(cost);
    }

    @Override
    public void setTextButtonImprove(String buttonTextImrpove) {
        viewHolder.tvImprovePlayerPreviewImprove.setText(buttonTextImrpove);
    }

    @Override
    public void setTextColorButtonImprove(int color) {
        viewHolder.tvImprovePlayerPreviewImprove.setTextColor(color);
    }

    @Override
    public void setTextPercentBefore(String percentBefore) {
        viewHolder.tvImprovePlayerPreviewPercenBefore.setText(percentBefore);
    }

    @Override
    public void setTextBefore(String before) {
        viewHolder.tvImprovePlayerPreviewBefore.setText(before);
    }

    @Override
    public void setTextColorBefore(int color) {
        viewHolder.tvImprovePlayerPreviewBefore.setTextColor(color);
    }

    @Override
    public void setTextPercentAfter(String percentAfter) {
        viewHolder.tvImprovePlayerPreviewPercentAfter.setText(percentAfter);
    }

    @Override
    public void setTextAfter(String after) {
        viewHolder.tvImprovePlayerPreviewAfter.setText(after);
    }

    @Override
    public void setTextColorAfter(int color) {
        viewHolder.tvImprovePlayerPreviewAfter.setTextColor(color);
    }

    @Override
    public void hideOptin() {
        // GONE also removes the opt-in button's space from the layout.
        viewHolder.clImprovePlayerPreviewImproveOptin.setVisibility(View.GONE);
    }

    @Override
    public void showOptin() {
        viewHolder.clImprovePlayerPreviewImproveOptin.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOptinDescriptionButtonText(String descriptionButtonText) {
        viewHolder.optinViewHolder.getTvOptinSubtitle().setText(descriptionButtonText);
    }

    @Override
    public void setOptinTitleButtonText(String titleButtonText) {
        viewHolder.optinViewHolder.getTvOptinTitle().setText(titleButtonText);
    }

    @Override
    public void setOptinWatchVideoText(String watchVideoText) {
        viewHolder.optinViewHolder.getTvOptinVideo().setText(watchVideoText);
    }

    /**
     * Padding is given in raw pixels, because setPadding takes pixels, so it does not scale with
     * screen density.
     */
    @Override
    public void loadOptinImage() {
        // Load image
        ImageDownloader.getInstance().setImageCache(
                R.drawable.watch_video,
                viewHolder.optinViewHolder.getIvOptinImage());

        // Give a padding to the image
        viewHolder.optinViewHolder.getIvOptinImage().setPadding(
                PADDING_SIZE,
                PADDING_SIZE,
                PADDING_SIZE,
                PADDING_SIZE);
    }

    @Override
    public void closeFragment() {
        miInterfaz.finishFragment();
    }

    /**
     * Weights 9 to 2 give the button label most of the height, over the cost line, and the icon
     * switches to the coins image.
     */
    public void setCoinsPayButton() {
        LinearLayout.LayoutParams upperWeightParams = ((LinearLayout.LayoutParams) viewHolder.tvImprovePlayerPreviewImprove.getLayoutParams());
        upperWeightParams.weight = 9.0f;
        LinearLayout.LayoutParams lowerWeightParams = ((LinearLayout.LayoutParams) viewHolder.tvImprovePlayerPreviewCost.getLayoutParams());
        lowerWeightParams.weight = 2.0f;
        viewHolder.ivImprovePlayerPreviewTypeImprove.setImageResource(R.drawable.improve_player_improve_btn_coins);
    }

    /**
     * Weights 1 to 1 split the label and the cost equally, and the icon switches to the cash
     * image.
     */
    public void setCashPayButton() {
        LinearLayout.LayoutParams upperWeightParams = ((LinearLayout.LayoutParams) viewHolder.tvImprovePlayerPreviewImprove.getLayoutParams());
        upperWeightParams.weight = 1.0f;
        LinearLayout.LayoutParams lowerWeightParams = ((LinearLayout.LayoutParams) viewHolder.tvImprovePlayerPreviewCost.getLayoutParams());
        lowerWeightParams.weight = 1.0f;
        viewHolder.ivImprovePlayerPreviewTypeImprove.setImageResource(R.drawable.improve_player_improve_btn_cash);
    }

    @Override
    public void showDialogOnRewardedVideoFailedToLoad() {
        // A one-button alert with the localised "videos not available" message, an empty second
        // text and no listener, shown as a layer over the activity.
        View dialog = Dialogs.createViewAlert(
                miInterfaz,
                Lang.get("shieldcash", "videos_no_disponibles"),
                "",
                0,
                Lang.get("comun", "btn_aceptar"),
                null);

        miInterfaz.setLayer(dialog);
    }
}
