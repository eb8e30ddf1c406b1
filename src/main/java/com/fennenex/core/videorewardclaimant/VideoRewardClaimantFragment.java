/*
 * Shows a screen for claiming a video reward, with a background, a shield, a reward image and
 * amount, and two claim buttons. The work is split three ways: this fragment owns the layout and
 * the Android lifecycle, the presenter decides what to show and reacts to the buttons, and the
 * view holder runs the exit animation. The visible content is inflated as a separate layer handed
 * to miInterfaz, while the fragment's own view is an empty layout. onCreateView must run before
 * onActivityCreated, which builds the presenter from the newInstance arguments, initializes it and
 * only then wires the buttons.
 */
package com.fennenex.core.videorewardclaimant;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.MainActivity;
import com.fennenex.core.videorewardclaimant.presenter.VideoRewardClaimantFragmentPresenter;
import com.fennenex.core.videorewardclaimant.presenter.VideoRewardClaimantFragmentPresenterImpl;
import com.fennenex.core.videorewardclaimant.presenter.VideoRewardClaimantFragmentView;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoRewardClaimantFragment extends CommonFragment implements VideoRewardClaimantFragmentView {

    private static final String ARG_VIDEO_LOCATION = "arg_video_location";
    private static final String ARG_AMOUNT = "arg_amount";
    private static final String ARG_TYPE = "arg_type";

    private VideoRewardClaimantFragmentViewHolder viewHolder;
    /**
     * Null until onActivityCreated. The click listeners and animation callbacks all dereference
     * it.
     */
    private VideoRewardClaimantFragmentPresenter presenter;
    /**
     * Id given to the inflated layer and used to find and remove it. It is 0 until onCreateView
     * runs.
     */
    private int safeLayoutId;


    /**
     * Use this factory instead of the constructor. The arguments Bundle is the only source the
     * obtain methods read, and it survives fragment re-creation. videoLocation must be
     * Serializable to be stored this way.
     */
    public static VideoRewardClaimantFragment newInstance(VideoLocation videoLocation, int type, long amount) {

        VideoRewardClaimantFragment fragment = new VideoRewardClaimantFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_VIDEO_LOCATION, videoLocation);
        args.putInt(ARG_TYPE, type);
        args.putLong(ARG_AMOUNT, amount);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public boolean isFullScreenFragment() {

        // Counts as full screen only while the claim layer is attached. After onDestroyView
        // removes the layer, this returns false.
        return miInterfaz.getLayerById(safeLayoutId) != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layer gets a safe id so it can later be found and removed by that id.
        safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.videoreward_claimant);

        // Inflated without attaching to container, because it goes to miInterfaz as its own layer
        // rather than into this fragment's hierarchy.
        View layer = inflater.inflate(R.layout.videoreward_claimant, container, false);
        layer.setId(safeLayoutId);

        viewHolder = new VideoRewardClaimantFragmentViewHolder(layer);

        miInterfaz.setLayer(layer);

        // The fragment's own view is the empty vacio layout; all visible content lives in the
        // layer.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter must exist before initialize. hookListeners runs last, so a click can only
        // reach a presenter that is already initialized.
        initializeFragment();
        presenter.initialize();

        hookListeners();
    }

    private void hookListeners() {
        viewHolder.tvpReclaim.setOnClickListener(v -> presenter.onReclaimButtonClick());
        viewHolder.tvpReclaimAndNext.setOnClickListener(v -> presenter.onReclaimAndNextButtonClick());
    }

    private void initializeFragment() {
        // Casts miInterfaz to MainActivity to reach its ads, so any other host throws
        // ClassCastException.
        presenter = new VideoRewardClaimantFragmentPresenterImpl(((MainActivity) miInterfaz).getMainAds(),
                obtainVideoLocation(), obtainType(), obtainAmount());

        presenter.setView(this);
    }

    private VideoLocation obtainVideoLocation() {
        return (VideoLocation) getArguments().getSerializable(ARG_VIDEO_LOCATION);
    }

    private long obtainAmount() {
        return getArguments().getLong(ARG_AMOUNT);
    }

    private int obtainType() {
        return getArguments().getInt(ARG_TYPE);
    }

    @Override
    public void onDestroyView() {

        // The layer lives outside the fragment's view hierarchy, so it has to be removed by id
        // here or it would stay on screen.
        miInterfaz.removeLayerById(safeLayoutId);

        super.onDestroyView();
    }

    @Override
    public void setTitleText(String title) {
        viewHolder.tvTitle.setText(title);
    }

    @Override
    public void setReclaimAndNextButtonText(String text) {
        viewHolder.tvpReclaimAndNext.setText(text);
    }

    @Override
    public void setReclaimButtonText(String text) {
        viewHolder.tvpReclaim.setText(text);
    }

    @Override
    public void loadBackgroundImage(String image) {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .postProcessor(bitmap -> {
                    final Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    final Canvas canvas = new Canvas(result);
                    final Matrix matrix = new Matrix();
                    matrix.setScale(2f, 2f);
                    matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
                    canvas.drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));

                    return result;
                })
                .build();

        ImageLoader.getInstance().displayImage(image, viewHolder.ivBackground, options);
    }

    @Override
    public void loadShieldImage(int teamId) {
        ImageDownloader.getInstance().getDownloaderRivalsSearchIcon().setImage(viewHolder.ivShield, teamId, false, false);
    }

    @Override
    public void loadRewardImage(int reward) {
        viewHolder.ivReward.setImageResource(reward);
    }

    @Override
    public void setRewardAmount(String amount) {
        viewHolder.tvRewardAmount.setText(amount);
    }

    @Override
    public void startReclaimAnimation(int type) {
        // The holder calls back into the presenter when the amount text animation ends.
        viewHolder.startReclaimAnimation(type, presenter::onReclaimAnimationStopped);
    }

    @Override
    public void closeFragment() {
        miInterfaz.finishFragment();
    }

    @Override
    public void startReclaimAndNextAnimation(int type) {
        // Same animation as a plain claim; only the callback differs, so the presenter can tell
        // which button started it.
        viewHolder.startReclaimAnimation(type, presenter::onReclaimAndNextAnimationStopped);
    }

    @Override
    public void showVideoErrorDialog() {
        View dialog = Dialogs.createViewAlert(miInterfaz,
                Lang.get("shieldcash", "videos_no_disponibles"),
                "",
                0,
                Lang.get("comun", "btn_aceptar"),
                null);
        // The alert is pushed as another layer of miInterfaz rather than shown as a dialog window.
        miInterfaz.setLayer(dialog);
    }

    @Override
    public void hideReclaimAndNext() {
        // Only the button text view is hidden; its rlReclaimAndNext container stays and is still
        // faded out by the animation.
        viewHolder.tvpReclaimAndNext.setVisibility(View.GONE);
    }

    @Override
    public void showReclaimAndNext() {
        viewHolder.tvpReclaimAndNext.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean hasTransparencies() {
        return true;
    }
}
