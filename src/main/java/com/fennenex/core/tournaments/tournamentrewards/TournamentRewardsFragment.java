/*
 * Shows a tournament reward as an overlay layer on the hosting interface, while the fragment
 * itself holds only an empty layout. The reward JSON travels in the arguments and is parsed in
 * onActivityCreated. It is then handed to a presenter together with the activity's ads object. The
 * presenter fills the screen through this class's setter, show and hide methods, and the collect
 * and opt-in clicks go back to it. The overlay is found and removed by safeLayoutId, so
 * onCreateView must run before isFullScreenFragment or onDestroyView.
 */
package com.fennenex.core.tournaments.tournamentrewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.MainActivity;
import com.fennenex.core.tournaments.tournamentrewards.presenter.TournamentRewardsFragmentPresenter;
import com.fennenex.core.tournaments.tournamentrewards.presenter.TournamentRewardsFragmentPresenterImpl;
import com.fennenex.core.tournaments.tournamentrewards.presenter.TournamentRewardsFragmentView;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;

import java.util.Objects;

import org.json.JSONObject;

public class TournamentRewardsFragment extends CommonFragment implements TournamentRewardsFragmentView {
    /**
     * Key under which newInstance stores the reward JSON as a string and obtainData reads it back.
     */
    private static final String ARG_PARAM = "ARG_PARAM";
    private TournamentRewardsFragmentPresenter presenter;
    private TournamentRewardsFragmentViewHolder viewHolder;
    /**
     * Id given to the overlay root in onCreateView; isFullScreenFragment and onDestroyView use it
     * to find the same layer.
     */
    private int safeLayoutId;

    /**
     * Bundle has no JSONObject type, so the object is stored as its string form; a null data
     * argument throws NullPointerException here.
     */
    public static TournamentRewardsFragment newInstance (JSONObject data) {
        TournamentRewardsFragment fragment = new TournamentRewardsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM, data.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated overlay receives this id instead of relying on its layout id, and the layer
        // lookups below depend on it.
        safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_torneo_recompensa_overlay);
        //1. creamos la view
        View view = LayoutInflater.from(getContext()).inflate(R.layout.inc_torneo_recompensa_overlay, container, false);
        // Without this id, getLayerById would not find the overlay and removeLayerById would leave
        // it on screen after the fragment is gone.
        view.setId(safeLayoutId);
        //2. Enlazamos el viewholder
        viewHolder = new TournamentRewardsFragmentViewHolder(view);
        //3. La ponemos como capa
        miInterfaz.setLayer(view);
        //4. Devolvemos el fragment vacio
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public boolean isFullScreenFragment() {
            // True while the overlay layer is attached; after onDestroyView removes it this
            // returns false.
            boolean isRunning = miInterfaz.getLayerById(safeLayoutId) != null;
            return isRunning;
    }

    @Override
    public void onDestroyView() {
        //Destruimos la capa cuando se destruye el fragment
        miInterfaz.removeLayerById(safeLayoutId);
        // The layer is removed before the superclass tears the fragment view down, so the overlay
        // never outlives the fragment's view.
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initializeFragment();
        // initialize fills the overlay through the view methods, which rely on viewHolder created
        // earlier in onCreateView; the presenter must exist first, which initializeFragment
        // guarantees.
        presenter.initialize();
        hookListeners();
    }

    /**
     * The cast assumes miInterfaz is a MainActivity and throws ClassCastException otherwise. The
     * arguments keep the JSON, so a recreated view shows the same reward.
     */
    private void initializeFragment () {
        JSONObject jsonData = obtainData();
        presenter = new TournamentRewardsFragmentPresenterImpl(jsonData, ((MainActivity) miInterfaz).getMainAds());
        presenter.setView(this);
    }

    /**
     * Throws NullPointerException when the fragment has no arguments; once the key is removed,
     * obtainData falls back to an empty JSONObject.
     */
    private void clearBundleData () {
        Bundle arguments = getArguments();
        Objects.requireNonNull(arguments);
        arguments.remove(ARG_PARAM);
    }

    /**
     * Any failure yields an empty JSONObject instead of a crash, including an argument that was
     * never set. The presenter then receives no reward data.
     */
    private JSONObject obtainData () {
        JSONObject jsonData;
        try {
            jsonData = new JSONObject(getArguments().getString(ARG_PARAM));
        }catch (Exception e) {
            jsonData = new JSONObject();
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * The lambdas read the presenter field at click time, so they forward to the presenter built
     * in initializeFragment.
     */
    private void hookListeners () {
        //Cogemos la recompensa
        viewHolder.tvCollectButton.setOnClickListener(view -> presenter.onCollectButtonClick());
        //OptIn
        viewHolder.optinViewHolder.getClOptin().setOnClickListener(view -> presenter.onOptinButtonClick());
    }

    @Override
    public void setTitle2Text(String value) {
        viewHolder.tvTitle2.setText(value);
    }

    @Override
    public void setTitle3Text(String value) {
        viewHolder.tvTitle3.setText(value);
    }

    @Override
    public void setTitle3TextColor(int value) {
        viewHolder.tvTitle3.setTextColor(value);
    }

    @Override
    public void setCollectButtonColor(int value) {
        viewHolder.llCollectButton.setBackgroundColor(value);
        // setOnTouchListener replaces any previous listener, so repeated calls still leave only
        // one DarkOnTouchListener on the button.
        viewHolder.llCollectButton.setOnTouchListener(new DarkOnTouchListener());
    }

    @Override
    public void setCollectButtonText(String value) {
        viewHolder.tvCollectButton.setText(value);
    }

    @Override
    public void closeFragment() {
        miInterfaz.finishFragment();
    }

    @Override
    public void setEquipmentItemBackgroundColor(int value) {
        viewHolder.llEquipmentItem.setBackgroundColor(value);
    }

    @Override
    public void setRewardBackgroundColor(int value) {
        viewHolder.llReward.setBackgroundColor(value);
    }

    @Override
    public void showRewardPosition() {
        viewHolder.tvRewardPosition.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRewardPositionText(String value) {
        viewHolder.tvRewardPosition.setText(value);
    }

    @Override
    public void setRewardDescriptionText(String value) {
        viewHolder.tvRewardDescription.setText(value);
    }

    @Override
    public void hideRewardLayer() {
        // GONE, unlike INVISIBLE, also frees the space the reward block took in the layout.
        viewHolder.llReward.setVisibility(View.GONE);
    }

    @Override
    public void hideEquipmentItem() {
        viewHolder.llEquipmentItem.setVisibility(View.GONE);
    }

    @Override
    public void loadRewardImage(int value) {
        viewHolder.ivRewardCup.setImageResource(value);
    }

    @Override
    public void hideExperienceItem() {
        viewHolder.llExperienceItem.setVisibility(View.GONE);
    }

    @Override
    public void hideCoinsItem() {
        viewHolder.llCoinsItem.setVisibility(View.GONE);
    }

    @Override
    public void hideRenewalDays() {
        viewHolder.llRenewalDaysItem.setVisibility(View.GONE);
    }

    @Override
    public void hideCashItem() {
        viewHolder.llCashItem.setVisibility(View.GONE);
    }

    @Override
    public void showExperienceItem() {
        viewHolder.llExperienceItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void setExperienceItemText(String value) {
        viewHolder.tvExperienceItem.setText(value);
    }

    @Override
    public void showCoinsItem() {
        viewHolder.llCoinsItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCoinsItemText(String value) {
        viewHolder.tvCoinsItem.setText(value);
    }

    @Override
    public void loadCoinsItemImage(int value) {
        viewHolder.ivCoinsItem.setImageResource(value);
    }

    @Override
    public void showCashItem() {
        viewHolder.llCashItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCashItemText(String value) {
        viewHolder.tvCashItem.setText(value);
    }

    @Override
    public void showEquipmentItem() {
        viewHolder.llEquipmentItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEquipmentItemName(String value) {
        viewHolder.equipmentViewHolder.tvName.setText(value);
    }

    @Override
    public void setEquipmentTeamValue(String value) {
        viewHolder.equipmentViewHolder.tvTeamValue.setText(value);
    }

    @Override
    public void setEquipmentTeamValueColor(int value) {
        viewHolder.equipmentViewHolder.tvTeamValue.setTextColor(value);
    }

    @Override
    public void setEquipmentDuration(String value) {
        viewHolder.equipmentViewHolder.tvDuration.setText(value);
    }

    @Override
    public void loadEquipmentPositionImage(int value) {
        viewHolder.equipmentViewHolder.ivPosition.setImageResource(value);
    }

    @Override
    public void loadEquipmentImage(String value) {
        // The string is passed unchanged to ImageDownloader, which fills the equipment card's
        // image view.
        ImageDownloader.getInstance().setImageCache(value, viewHolder.equipmentViewHolder.ivImage);
    }

    @Override
    public void onInitialized() {
        // getView() is the empty fragment layout and is only used for its message queue; when it
        // is null no animation runs.
        if (getView() == null)
            return;
        // Posting defers the animation to a later message on the UI thread, after the presenter's
        // calls to the view have been applied.
        getView().post(() -> {
            SimpleAnimation simpleAnimation = new SimpleAnimation();
            // Both titles move from translationY 50 to 0 and start INVISIBLE; the cup scales from
            // 3 to 1 with alpha 0 to 1, chained by playAfterLast after the titles. tvTitle3 has no
            // setDuration of its own.
            simpleAnimation.newAnimation(viewHolder.tvTitle2, "translationY", 50F, 0F)
                    .setVisibilityInitial(View.INVISIBLE)
                    .setDuration(300L)
                    .newAnimation(viewHolder.tvTitle3, "translationY", 50F, 0F)
                    .setVisibilityInitial(View.INVISIBLE)
                    .playWithLast()
                    .newAnimation(viewHolder.ivRewardCup, "scaleXY", 3F, 1F)
                    .setVisibilityInitial(View.INVISIBLE)
                    .setDuration(300L)
                    .playAfterLast()
                    .addAnimation("alpha", 0f, 1f)
                    .playWithLast()
                    .start();
        });
    }

    @Override
    public void showOptinButton() {
        viewHolder.optinViewHolder.getClOptin().setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOptinButton() {
        viewHolder.optinViewHolder.getClOptin().setVisibility(View.GONE);
    }

    @Override
    public void setOptinDescriptionButtonText(String value) {
        viewHolder.optinViewHolder.getTvOptinSubtitle().setText(value);
    }

    @Override
    public void setOptinTitleButtonText(String value) {
        viewHolder.optinViewHolder.getTvOptinTitle().setText(value);
    }

    @Override
    public void setOptinWatchVideoText(String value) {
        viewHolder.optinViewHolder.getTvOptinVideo().setText(value);
    }

    @Override
    public void loadOptinEquipmentImage(String value) {
        ImageDownloader.getInstance().setImageCache(value, viewHolder.optinViewHolder.getIvOptinImage());
    }

    @Override
    public void showRenewalDaysItem() {
        viewHolder.llRenewalDaysItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadRenewalDaysItemImage(int value) {
        viewHolder.ivRenewalDaysItem.setImageResource(value);
    }

    @Override
    public void setRenewalDaysItemText(String value) {
        viewHolder.tvRenewalDaysItem.setText(value);
    }

    @Override
    public void showDialogOnRewardedVideoFailedToLoad() {
        // The alert view is added through setLayer like the overlay, but nothing here gives it
        // safeLayoutId, so onDestroyView does not remove it.
        View vDialog = Dialogs.createViewAlert(miInterfaz, Lang.get("shieldcash", "videos_no_disponibles"), "", 0, Lang.get("comun", "btn_aceptar"), null);
        miInterfaz.setLayer(vDialog);
    }
}
