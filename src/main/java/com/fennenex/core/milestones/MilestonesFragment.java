/*
 * Shows one milestone, passed in as a JSON string, in a popup layer while the fragment's own view
 * stays empty. onCreateView builds the layer and view holder. onActivityCreated parses the JSON
 * and hands it to MilestonesPresenterImpl, which fills texts and opt-in state through the
 * MilestonesFragmentView methods here. The image and title colour are set by the fragment itself.
 * The layer is removed in onDestroyView, and isFullScreenFragment is true only while that layer is
 * present.
 */
package com.fennenex.core.milestones;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.MainActivity;
import com.fennenex.core.milestones.presenter.MilestonesFragmentView;
import com.fennenex.core.milestones.presenter.MilestonesPresenter;
import com.fennenex.core.milestones.presenter.MilestonesPresenterImpl;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MilestonesFragment extends CommonFragment implements MilestonesFragmentView {

    private final static String ARG_DATA = "arg_data";

    private MilestonesFragmentViewHolder viewHolder;
    private MilestonesPresenter presenter;

    private JSONObject milestone;

    /**
     * Safe id of the inc_hito layer, shared by creation, the full-screen check and removal.
     */
    private int safeLayoutId;

    /**
     * The JSON text travels in the arguments bundle, so it is parsed again each time the fragment
     * initializes.
     */
    public static MilestonesFragment newInstance(String data) {
        MilestonesFragment fragment = new MilestonesFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_DATA, data);
        fragment.setArguments(bundle);

        return fragment;
    }

    // LIFECYCLE ------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_hito);
        View view = inflater.inflate(R.layout.inc_hito, container, false);

        view.setId(safeLayoutId);
        viewHolder = new MilestonesFragmentViewHolder(view);
        miInterfaz.setLayer(view);

        // This placeholder is the fragment's own view; the visible milestone lives in the layer
        // added above.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public boolean isFullScreenFragment() {
        return miInterfaz.getLayerById(safeLayoutId) != null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so viewHolder already exists when texts and listeners are set.
        initilizeFragment();
    }

    private void initilizeFragment() {
        loadData();

        // Casts miInterfaz to MainActivity for its ads, so this fragment must be hosted there.
        // setView comes before initialize, so the presenter has its view when it starts.
        presenter = new MilestonesPresenterImpl(milestone, ((MainActivity) miInterfaz).getMainAds());
        presenter.setView(this);
        presenter.initialize();

        loadResource(milestone);
        loadTextColor(milestone);
        hookListeners();
    }

    private void loadData() {
        // On malformed JSON the fragment is finished and milestone stays null, but the remaining
        // initialization steps still run.
        try {
            String data = getArguments().getString(ARG_DATA);
            milestone = new JSONObject(data);

        } catch (JSONException e) {
            closeFragment();
        }
    }

    private void loadTextColor(JSONObject milestone) {
        // Returns early for a null milestone, leaving the title colour the layout defines.
        if (milestone == null)
            return;

        Data milestoneData = Data.getInstance(milestone);
        int milestoneId = milestoneData.getInt("id").toInt();

        // Ids 1 to 4 each get a fixed title colour. Any other id, for example 7, gets #eaeaea.
        switch (milestoneId) {
            case 1:
                viewHolder.tvMilestoneTitle.setTextColor(Color.parseColor("#08ae3b"));
                break;
            case 2:
                viewHolder.tvMilestoneTitle.setTextColor(Color.parseColor("#29b0e8"));
                break;
            case 3:
                viewHolder.tvMilestoneTitle.setTextColor(Color.parseColor("#f46e44"));
                break;
            case 4:
                viewHolder.tvMilestoneTitle.setTextColor(Color.parseColor("#f9b422"));
                break;
            default:
                viewHolder.tvMilestoneTitle.setTextColor(Color.parseColor("#eaeaea"));
                break;
        }
    }

    private void loadResource(JSONObject milestone) {
        // Built the same way as message images: CDN base, img_cab string, a dot, then the imagen
        // field.
        String url = Config.config_cdn_base_url +
                getResources().getString(R.string.img_cab) + "." +
                Data.getInstance(milestone).getString("imagen").toString();

        ImageDownloader.getInstance().setImageCache(url, viewHolder.ivMilestoneMilestone);
    }

    private void hookListeners() {
        // Presses only forward to the presenter, which decides what collecting and the opt-in do.
        viewHolder.tvMilestoneCollect.setOnClickListener(view -> presenter.onCollectPressed());
        viewHolder.clMilestoneOptin.setOnClickListener(view -> presenter.onOptinPressed());
    }

    // VIEW INTERFACE -------------------------------------------------------------------------------

    @Override
    public void setTextCompleted(String text) {
        viewHolder.tvMilestoneCompleted.setText(text);
    }

    @Override
    public void setTextTitle(String text) {
        viewHolder.tvMilestoneTitle.setText(text);
    }

    @Override
    public void setTextDescription(String text) {
        viewHolder.tvMilestoneDescription.setText(text);
    }

    @Override
    public void setTextTextReward(String text) {
        viewHolder.tvMilestoneTextReward.setText(text);
    }

    @Override
    public void setTextReward(String text) {
        viewHolder.tvMilestoneReward.setText(text);
    }

    @Override
    public void setTextCollect(String text) {
        viewHolder.tvMilestoneCollect.setText(text);
    }

    @Override
    public void showOptin() {
        viewHolder.clMilestoneOptin.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOptin() {
        viewHolder.clMilestoneOptin.setVisibility(View.GONE);
    }

    @Override
    public void setOptinTitleButtonText(String text) {
        viewHolder.optinViewHolder.getTvOptinTitle().setText(text);
    }

    @Override
    public void setOptinDescriptionButtonText(String text) {
        viewHolder.optinViewHolder.getTvOptinSubtitle().setText(text);
    }

    @Override
    public void setOptinWatchVideoText(String text) {
        viewHolder.optinViewHolder.getTvOptinVideo().setText(text);
    }

    @Override
    public void loadOptinImage(int resId) {
        ImageDownloader.getInstance().setImageCache(resId, viewHolder.optinViewHolder.getIvOptinImage());
    }

    @Override
    public void showDialogOnRewardedVideoFailedToLoad() {
        // Adds a separate alert layer over the milestone popup rather than replacing it.
        View alert = Dialogs.createViewAlert(
                miInterfaz, Lang.get("shieldcash", "videos_no_disponibles"),
                "",
                0,
                Lang.get("comun", "btn_aceptar"),
                null
        );

        miInterfaz.setLayer(alert);
    }

    @Override
    public void closeFragment() {
        miInterfaz.finishFragment();
    }

    @Override
    public void setTransition(boolean isTransitioning) {
        miInterfaz.setTransition(isTransitioning);
    }

    @Override
    public void onDestroyView() {
        // Removes the layer before the base teardown, so the popup does not stay on screen after
        // the fragment is gone.
        miInterfaz.removeLayerById(safeLayoutId);
        super.onDestroyView();
    }
}
