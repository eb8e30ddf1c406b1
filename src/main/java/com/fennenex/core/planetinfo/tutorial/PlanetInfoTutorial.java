/*
 * Shows a tutorial overlay: a snapshot of another view drawn at that view's screen position, a tip
 * text, and a looping finger animation. obtainViewInfo captures the snapshot and location, and
 * newInstance passes them as arguments. onActivityCreated reads them, inflates the overlay as a
 * separate layer, starts the presenter and wires the button click. The presenter drives the screen
 * through setTipText, animateFinger, closeFragment and launchPlanetInfo. onDestroyView stores a
 * false flag so hasToShowPlanetInfoTutorial returns false afterwards, stops the animation loop and
 * removes the layer.
 */
package com.fennenex.core.planetinfo.tutorial;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.AnimListener;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.planetinfo.PlanetInfo;
import com.fennenex.core.planetinfo.tutorial.model.ViewInfo;
import com.fennenex.core.planetinfo.tutorial.presenter.PlanetInfoTutorialPresenter;
import com.fennenex.core.planetinfo.tutorial.presenter.PlanetInfoTutorialPresenterImpl;
import com.fennenex.core.planetinfo.tutorial.presenter.PlanetInfoTutorialView;
import com.fennenex.lib.core.Views;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class PlanetInfoTutorial extends CommonFragment implements PlanetInfoTutorialView {

    private static final String PARAM_VIEW_INFO = "param_view_info";
    private static final String PREF_HAS_TO_SHOW = "preferences_has_to_show";

    private PlanetInfoTutorialPresenter presenter;
    private ViewInfo viewInfo;
    private Bitmap buttonBitmap;
    private Views layoutViews;
    /**
     * Set in inflateView and used to recognise and remove this fragment's layer.
     */
    private int safeLayoutId;
    private AnimatorSet animatorSet;

    /**
     * Records the view's on-screen location and draws the view into a new bitmap of its size.
     * createBitmap rejects a zero width or height, so the view must have some size either from
     * layout or from measuring.
     */
    public static ViewInfo obtainViewInfo(View view) {
        ViewInfo viewInfo = new ViewInfo();

        view.getLocationOnScreen(viewInfo.getLocation());

        int width;
        int height;

        if (view.getWidth() != 0 && view.getHeight() != 0) {
            width = view.getWidth();
            height = view.getHeight();
        } else {
            // Measuring with an unspecified spec lets a view that has not been laid out report its
            // preferred size.
            int wMeasureSpec = View.MeasureSpec.UNSPECIFIED;
            int hMeasureSpec = View.MeasureSpec.UNSPECIFIED;

            view.measure(wMeasureSpec, hMeasureSpec);

            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        viewInfo.setBitmap(bitmap);
        return viewInfo;
    }

    public static PlanetInfoTutorial newInstance(ViewInfo viewInfo) {
        PlanetInfoTutorial fragment = new PlanetInfoTutorial();

        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_VIEW_INFO, viewInfo);

        fragment.setArguments(bundle);
        return fragment;
    }

    public static boolean hasToShowPlanetInfoTutorial(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to true, so the tutorial counts as pending until onDestroyView first writes
        // false.
        return sharedPreferences.getBoolean(PREF_HAS_TO_SHOW, true);
    }

    @Override
    public boolean isFullScreenFragment() {

        View lastLayer = miInterfaz.getLastLayer();

        // The fragment counts as full screen when there is no layer, or when the top layer is this
        // tutorial's own layer.
        return lastLayer == null || lastLayer.getId() == safeLayoutId;
    }

    @Override
    public boolean isBackLocked() {
        // Back is always locked, so the overlay only closes through the presenter's actions.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a placeholder is returned here; the visible content is the separate layer added in
        // inflateView.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewInfo = (ViewInfo) getArguments().getSerializable(PARAM_VIEW_INFO);

        // Without arguments the fragment finishes at once, and no presenter or layer is created.
        if (viewInfo == null) {
            miInterfaz.finishFragment();
            return;
        }

        // The bitmap must be set before inflateView, because loadButtonImage places it.
        buttonBitmap = viewInfo.obtainBitmap();

        inflateView();

        presenter = new PlanetInfoTutorialPresenterImpl();
        presenter.setView(this);
        presenter.initialize();

        hookListeners();
    }

    private void hookListeners() {
        hookPlanetInfoListener();
    }

    private void hookPlanetInfoListener() {
        View iv_button = layoutViews.get(R.id.planet_info_tutorial_iv_button);

        int paddingInDp = 20;
        int padding = (int) Functions.convertDpToPixel(paddingInDp);

        View container = (View) iv_button.getParent();
        // The touch area is widened by 20 dp on each side. The runnable is posted so it runs on
        // the UI thread after the button has been laid out.
        Runnable touchDelegateRun = Functions.getTouchDelegateRun(container, iv_button, padding, padding, padding, padding);
        iv_button.post(touchDelegateRun);


        iv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPlanetInfoButtonClick();
            }
        });
    }

    private void inflateView() {
        LayoutIds layoutIds = LayoutIds.getInstance();
        // This id is given to the layer's root so that isFullScreenFragment and removeLayerById
        // can find it later.
        safeLayoutId = layoutIds.getSafeLayoutId(R.layout.planet_info_tutorial);

        int resourceId = R.layout.planet_info_tutorial;
        ViewGroup parent = miInterfaz.getParentViewContainer();
        boolean shouldAttachToRoot = false;

        Context context = getContext();
        // The layer is not attached here; it is added through setLayer a few lines down.
        View layout = Layer.inflar(context, resourceId, parent, shouldAttachToRoot);
        layout.setId(safeLayoutId);

        layoutViews = new Views(layout);

        miInterfaz.setLayer(layout);

        loadButtonImage();
    }

    private void loadButtonImage() {
        ImageView iv_button = (ImageView) layoutViews.get(R.id.planet_info_tutorial_iv_button);
        iv_button.setImageBitmap(buttonBitmap);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_button.getLayoutParams();
        // The copy sits exactly over the original only if the layer's parent begins at the
        // screen's top-left corner, because the location is in screen coordinates.
        params.leftMargin = viewInfo.getLocation()[0];
        params.topMargin = viewInfo.getLocation()[1];

        iv_button.invalidate();
    }

    @Override
    public void setTipText(String text) {
        TextView tv_tip = (TextView) layoutViews.get(R.id.planet_info_tutorial_tv_tip);
        tv_tip.setText(text);
    }

    @Override
    public void animateFinger() {
        final LinearLayout llContainer = (LinearLayout) layoutViews.get(R.id.planet_info_tutorial_ll_container);
        final View vFinger = layoutViews.get(R.id.planet_info_tutorial_iv_finger);
        final View vTip = layoutViews.get(R.id.planet_info_tutorial_tv_tip);

        // The work is posted so that llContainer has a measured width when the margins are
        // computed.
        vFinger.post(new Runnable() {
            @Override
            public void run() {
                if (llContainer == null) {
                    return;
                }

                // Centres the container under the button. Example: location (100, 300), an 80×40
                // bitmap and a 120-wide container give left 100 + 40 - 60 = 80 and top 340.
                int newLeftMargin = viewInfo.getLocation()[0] + buttonBitmap.getWidth() / 2 - llContainer.getWidth() / 2;
                int newTopMargin = viewInfo.getLocation()[1] + buttonBitmap.getHeight();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContainer.getLayoutParams();
                params.leftMargin = newLeftMargin;
                params.topMargin = newTopMargin;
                llContainer.invalidate();
                llContainer.requestLayout();

                animateFingerAndPlaceTip(vFinger, vTip);
            }
        });
    }

    private void animateFingerAndPlaceTip(final View fingerView, View tipView) {

        LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams) tipView.getLayoutParams();
        // The tip's top margin is used as the slide distance: the finger starts that far down and
        // rises to its resting place.
        float marginTop = tipParams.topMargin;

        fingerView.setAlpha(0);
        PropertyValuesHolder alphaFrom0InPhase0 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder translationInPhase0 = PropertyValuesHolder.ofFloat("translationY", marginTop, 0f);
        ObjectAnimator alphaInAndTranslateAnimator = ObjectAnimator.ofPropertyValuesHolder(fingerView, alphaFrom0InPhase0, translationInPhase0);
        int durationMs = 750;
        alphaInAndTranslateAnimator.setDuration(durationMs);
        // Timeline in ms: fade in and slide from 1000 to 1750, a blink from 1750 to 2050, fade out
        // and slide back from 2100 to 2850.
        alphaInAndTranslateAnimator.setStartDelay(1000);

        ObjectAnimator alphaBlinkAnimator = ObjectAnimator.ofFloat(fingerView, "alpha", 1, 0.4f, 1);
        alphaBlinkAnimator.setDuration(300);
        alphaBlinkAnimator.setStartDelay(1000 + durationMs);

        PropertyValuesHolder alphaTo0InPhase2 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder translationInPhase2 = PropertyValuesHolder.ofFloat("translationY", 0, marginTop);
        ObjectAnimator alphaOutAndTranslateAnimator = ObjectAnimator.ofPropertyValuesHolder(fingerView, alphaTo0InPhase2, translationInPhase2);
        alphaOutAndTranslateAnimator.setDuration(durationMs);
        alphaOutAndTranslateAnimator.setStartDelay(2100);


        animatorSet = new AnimatorSet();
        // All three animators start together and their delays stagger them. The set ends at 2850
        // ms, and the listener then restarts it, so the loop runs until onDestroyView.
        animatorSet.playTogether(alphaInAndTranslateAnimator, alphaBlinkAnimator, alphaOutAndTranslateAnimator);
        animatorSet.addListener(new AnimListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet.start();
            }
        });
        animatorSet.start();
    }

    @Override
    public void onDestroyView() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is written however the fragment ends, including the early finish when the
        // arguments are missing.
        editor.putBoolean(PREF_HAS_TO_SHOW, false).apply();

        if (animatorSet != null) {
            // Listeners are removed before end, because end would otherwise fire onAnimationEnd
            // and restart the loop.
            animatorSet.removeAllListeners();
            animatorSet.end();
        }
        // The layer was added to the parent container outside this fragment's own view, so it must
        // be removed explicitly.
        miInterfaz.removeLayerById(safeLayoutId);
        super.onDestroyView();
    }

    @Override
    public void closeFragment() {
        miInterfaz.finishFragment();
    }

    @Override
    public void launchPlanetInfo() {
        miInterfaz.cambiarDeFragment(PlanetInfo.newInstance());
    }
}
