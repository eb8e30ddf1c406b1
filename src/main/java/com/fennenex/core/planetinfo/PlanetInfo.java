/*
 * Shows a planet info panel as a layer on top of the host screen. The fragment's own view is only
 * an empty layout; the real planet_info layout is inflated into the host's layer container and
 * tagged with a generated id. PlanetInfoPresenterImpl drives the panel through the PlanetInfoView
 * setters, and those setters look up views inside that layer, so the layer must exist before the
 * presenter is initialized. Planet items and requirement rows are created on request and then
 * addressed by position or index. startInAnimation plays a staggered fade and slide entrance, and
 * onDestroyView removes the layer and posts a close event on the EventBus.
 */
package com.fennenex.core.planetinfo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fennenex.busevents.home.OnPlanetInfoClose;
import com.fennenex.commons.AnimListener;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.planetinfo.customviews.CircleImageView;
import com.fennenex.core.planetinfo.presenter.PlanetInfoPresenter;
import com.fennenex.core.planetinfo.presenter.PlanetInfoPresenterImpl;
import com.fennenex.core.planetinfo.presenter.PlanetInfoView;
import com.fennenex.data.planets.planetimage.PlanetImageCacheSingleton;
import com.fennenex.lib.core.Views;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import de.greenrobot.event.EventBus;

public class PlanetInfo extends CommonFragment implements PlanetInfoView {
    private Views vw;
    /**
     * Id assigned to the inflated layer root. It is used both to recognise the layer as the top
     * one and to remove it when the view is destroyed.
     */
    private int safeLayoutId;
    private PlanetInfoPresenter presenter;
    /**
     * Filled by loadHoldersForPlanetRequirements, where index i holds the i-th requirement row.
     * The requirement setters throw a NullPointerException until it has been loaded.
     */
    private PlanetRequirementViewHolder[] planetsRequirementsViewHolder;

    public static PlanetInfo newInstance() {
        return new PlanetInfo();
    }

    /**
     * Reports full screen when the host has no layer, or when this fragment's layer is the top
     * one, so any layer pushed above it makes this false.
     */
    @Override
    public boolean isFullScreenFragment() {
        final View topLayer = miInterfaz.getLastLayer();
        return topLayer == null || topLayer.getId() == safeLayoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a placeholder: the visible content lives in the layer created by inflateView, not
        // in this fragment view.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. Views are inflated before the presenter initializes, because the
        // setters it calls look up views in that layer. Listeners are hooked afterwards, once the
        // close button exists.
        super.onActivityCreated(savedInstanceState);
        inflateView();
        presenter = new PlanetInfoPresenterImpl();
        presenter.setView(this);
        presenter.initialize();
        hookListeners();
    }

    private void hookListeners() {
        hookCloseListener();
    }

    private void hookCloseListener() {
        View close = vw.get(R.id.iv_close);
        // 40dp converted to pixels, passed as the extra margin for all four sides of the close
        // icon.
        int tdPx = (int) Functions.convertDpToPixel(40);
        // Posted so it runs after the current layout pass, when the close icon and its parent have
        // their bounds.
        close.post(Functions.getTouchDelegateRun((View) close.getParent(), close, tdPx, tdPx, tdPx, tdPx));
        vw.get(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCloseButtonClick();
            }
        });
    }

    private void inflateView() {
        // The id is obtained for R.layout.planet_info and set on the inflated root below.
        // isFullScreenFragment and onDestroyView find this layer through it.
        safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.planet_info);
        // Not attached here (attachToRoot is false); the host adds the view through setLayer
        // instead.
        View ll = Layer.inflar(getContext(), R.layout.planet_info, miInterfaz.getParentViewContainer(), false);
        ll.setId(safeLayoutId);
        vw = new Views(ll);
        miInterfaz.setLayer(ll);
    }

    @Override
    public void setPlanetName(String planetName) {
        ((TextView) vw.get(R.id.planet_info_tv_name)).setText(planetName);
    }

    @Override
    public void setBigCircleColor(int color) {
        ((CircleImageView) vw.get(R.id.planet_info_civ_big)).setPlanetColor(color);
    }

    @Override
    public void setSmallCircleColor(int color) {
        ((CircleImageView) vw.get(R.id.planet_info_civ_small)).setPlanetColor(color);
    }

    @Override
    public void createDivisionItem() {
        LinearLayout llPlanets = (LinearLayout) vw.get(R.id.planet_info_ll_planets);
        // Appends one planet item. The per-item methods below count these children from zero, in
        // the order of these calls.
        llPlanets.addView(Layer.inflar(getContext(), R.layout.item_planet, llPlanets, false));
    }

    @Override
    public void loadPlanetItemImage(int position, String imageName) {
        LinearLayout llPlanets = (LinearLayout) vw.get(R.id.planet_info_ll_planets);
        // getChildAt returns null for a position with no item, so createDivisionItem must already
        // have been called at least position+1 times.
        final View llPlanetItem = llPlanets.getChildAt(position);
        ImageView imagePlanet = ((ImageView) llPlanetItem.findViewById(R.id.item_planet_iv_planet));
        PlanetImageCacheSingleton manager = PlanetImageCacheSingleton.getInstance();
        // The cache turns the image name into a drawable resource id, which is then set on the
        // item image.
        imagePlanet.setImageResource(manager.get(imageName));
    }

    @Override
    public void hidePlanetItemStatus(int position) {
        LinearLayout llPlanets = (LinearLayout) vw.get(R.id.planet_info_ll_planets);
        final View llPlanetItem = llPlanets.getChildAt(position);
        llPlanetItem.findViewById(R.id.item_planet_iv_next_status).setVisibility(View.GONE);
    }

    @Override
    public void showPlanetItemStatus(int position) {
        LinearLayout llPlanets = (LinearLayout) vw.get(R.id.planet_info_ll_planets);
        final View llPlanetItem = llPlanets.getChildAt(position);
        llPlanetItem.findViewById(R.id.item_planet_iv_next_status).setVisibility(View.VISIBLE);
    }

    @Override
    public void setPlanetImageStatus(int position, int resourceId) {
        LinearLayout llPlanets = (LinearLayout) vw.get(R.id.planet_info_ll_planets);
        final View llPlanetItem = llPlanets.getChildAt(position);
        ImageView imageStatus = ((ImageView) llPlanetItem.findViewById(R.id.item_planet_iv_next_status));
        imageStatus.setImageResource(resourceId);
    }

    @Override
    public void hidePlanetItemArrow(int position) {
        LinearLayout llPlanets = (LinearLayout) vw.get(R.id.planet_info_ll_planets);
        final View llPlanetItem = llPlanets.getChildAt(position);
        llPlanetItem.findViewById(R.id.item_planet_iv_arrow).setVisibility(View.GONE);
    }

    @Override
    public void showPlanetItemArrow(int position) {
        LinearLayout llPlanets = (LinearLayout) vw.get(R.id.planet_info_ll_planets);
        final View llPlanetItem = llPlanets.getChildAt(position);
        llPlanetItem.findViewById(R.id.item_planet_iv_arrow).setVisibility(View.VISIBLE);
    }

    @Override
    public void setTintPlanetItemArrow(int position, final int color) {
        LinearLayout llPlanets = (LinearLayout) vw.get(R.id.planet_info_ll_planets);
        final View llPlanetItem = llPlanets.getChildAt(position);
        ImageView imageArrow = (ImageView) llPlanetItem.findViewById(R.id.item_planet_iv_arrow);
        // Tints the arrow: the processor runs on the decoded bitmap before the image loader
        // displays it.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().postProcessor(new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bmp) {
                Rect dest = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                // The output has the same size as the source, so drawing into dest copies pixel
                // for pixel without scaling.
                Bitmap result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas();
                c.setBitmap(result);

                Paint paint = new Paint();

                paint.setFilterBitmap(false);
                c.drawBitmap(bmp, null, dest, paint);

                // With SRC mode the second draw replaces the first. The SRC_IN color filter keeps
                // each source pixel's alpha but swaps its color, so a half-transparent edge pixel
                // becomes the tint color at half alpha.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                c.drawBitmap(bmp, null, dest, paint);

                return result;
            }
        }).build();
        ImageLoader.getInstance().displayImage(String.format("drawable://%s", R.drawable.planet_arrow), imageArrow, displayImageOptions);
    }

    @Override
    public void setNextText(String text) {
        ((TextView) vw.get(R.id.planet_info_tv_next)).setText(text);
    }

    @Override
    public void hideNextTextView() {
        vw.get(R.id.planet_info_tv_next).setVisibility(View.GONE);
    }

    @Override
    public void showNextTextView() {
        vw.get(R.id.planet_info_tv_next).setVisibility(View.VISIBLE);
    }

    @Override
    public void setNextDivisionName(String nextDivisionName) {
        ((TextView) vw.get(R.id.planet_info_tv_next_planet_name)).setText(nextDivisionName);
    }

    @Override
    public void startInAnimation() {
        // Nothing can be animated once the fragment view is gone.
        if (getView() == null) return;
        // Posted so the views have been laid out: the slide animations read getHeight, which is 0
        // before layout.
        getView().post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the fragment view may be destroyed between posting the
                // runnable and running it.
                if (getView() == null) return;
                // Delays and durations in ms give this timeline: big circle 0-300, small circle
                // 250-550, background 300-800, player background 500-1200, name 400-800, planets
                // 500-900, next planet text 900-1300, requirements 1300-1700.
                startBigCircleAnimation(0, 300);
                startSmallCircleAnimation(250, 300);
                startBackgroundAnimation(300, 500);
                startPlayerBackgroundAnimation(500, 700);
                startPlanetNameAnimation(400, 400);
                startPlanetsAnimation(500, 400);
                startNextPlanetInfoAnimation(900, 400);
                startRequerimentsAnimation(1300, 400);
            }
        });
    }

    private void startRequerimentsAnimation(int delay, int duration) {
        View requeriments = vw.get(R.id.planet_info_sv_requeriments);
        // Set to 0 before starting so the view stays hidden through the whole start delay, not
        // only from the first animated frame.
        requeriments.setAlpha(0);
        ObjectAnimator requerimentsAnimation = ObjectAnimator.ofFloat(requeriments, "alpha", 0f, 1f);
        requerimentsAnimation.setDuration(duration);
        requerimentsAnimation.setStartDelay(delay);
        requerimentsAnimation.start();

    }

    private void startNextPlanetInfoAnimation(int delay, int duration) {
        View nextPlanetInfo = vw.get(R.id.planet_info_tv_next);
        // The next-planet label and the next planet's name fade in together, with the same delay
        // and duration.
        nextPlanetInfo.setAlpha(0);
        ObjectAnimator playerBackgroundAnimation = ObjectAnimator.ofFloat(nextPlanetInfo, "alpha", 0f, 1f);
        playerBackgroundAnimation.setStartDelay(delay);
        playerBackgroundAnimation.setDuration(duration);
        playerBackgroundAnimation.start();

        View nextPlanetName = vw.get(R.id.planet_info_tv_next_planet_name);
        nextPlanetName.setAlpha(0);
        ObjectAnimator planetNameAnimation = ObjectAnimator.ofFloat(nextPlanetName, "alpha", 0f, 1f);
        planetNameAnimation.setStartDelay(delay);
        planetNameAnimation.setDuration(duration);
        planetNameAnimation.start();
    }

    private void startPlanetsAnimation(int delay, int duration) {
        View planets = vw.get(R.id.planet_info_ll_info);
        planets.setAlpha(0);
        // Slides in from one full height above its resting place while fading in. For example, a
        // 200px block starts at translationY -200 and ends at 0.
        float translateY = -planets.getHeight();
        PropertyValuesHolder alphaPropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder offsetPropertyValuesHolder = PropertyValuesHolder.ofFloat("translationY", translateY, 0);
        ObjectAnimator titleAnimation = ObjectAnimator.ofPropertyValuesHolder(planets, alphaPropertyValuesHolder, offsetPropertyValuesHolder);
        titleAnimation.setStartDelay(delay);
        titleAnimation.setDuration(duration);
        titleAnimation.start();
    }

    private void startPlanetNameAnimation(int delay, int duration) {
        View planetName = vw.get(R.id.planet_info_tv_name);
        planetName.setAlpha(0);
        ObjectAnimator playerBackgroundAnimation = ObjectAnimator.ofFloat(planetName, "alpha", 0f, 1f);
        playerBackgroundAnimation.setDuration(duration);
        playerBackgroundAnimation.setStartDelay(delay);
        playerBackgroundAnimation.start();
    }

    private void startPlayerBackgroundAnimation(int delay, int duration) {
        View playerBackground = vw.get(R.id.planet_info_iv_background);
        playerBackground.setAlpha(0);
        ObjectAnimator playerBackgroundAnimation = ObjectAnimator.ofFloat(playerBackground, "alpha", 0f, 1f);
        playerBackgroundAnimation.setDuration(duration);
        playerBackgroundAnimation.setStartDelay(delay);
        playerBackgroundAnimation.start();
    }

    private void startBackgroundAnimation(int delay, int duration) {
        View background = vw.get(R.id.planet_info_background);
        background.setAlpha(0);
        ObjectAnimator backgroundAnimation = ObjectAnimator.ofFloat(background, "alpha", 0f, 1f);
        backgroundAnimation.setDuration(duration);
        backgroundAnimation.setStartDelay(delay);
        backgroundAnimation.start();
    }

    private void startSmallCircleAnimation(int delay, int duration) {
        final View civSmall = vw.get(R.id.planet_info_civ_small);
        // Kept GONE until the animation starts, when the listener makes it VISIBLE, so the circle
        // does not sit at its resting spot during the delay.
        civSmall.setVisibility(View.GONE);
        // The height comes from the last layout pass. It is still valid right after
        // setVisibility(GONE) because no new layout has run yet.
        ObjectAnimator smallCircleAnimation = ObjectAnimator.ofFloat(civSmall, "translationY", -(civSmall.getHeight()), 0f);
        smallCircleAnimation.setDuration(duration);
        smallCircleAnimation.setStartDelay(delay);
        smallCircleAnimation.addListener(new AnimListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                civSmall.setVisibility(View.VISIBLE);
            }
        });
        smallCircleAnimation.start();
    }

    private void startBigCircleAnimation(int delay, int duration) {
        final View civBig = vw.get(R.id.planet_info_civ_big);
        // Same pattern as the small circle: hidden during the delay, shown on start, and slid down
        // from one own height above.
        civBig.setVisibility(View.GONE);
        ObjectAnimator bigCircleAnimation = ObjectAnimator.ofFloat(civBig, "translationY", -(civBig.getHeight()), 0f);
        bigCircleAnimation.setDuration(duration);
        bigCircleAnimation.setStartDelay(delay);
        bigCircleAnimation.addListener(new AnimListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                civBig.setVisibility(View.VISIBLE);
            }
        });
        bigCircleAnimation.start();
    }

    @Override
    public void finishFragment() {
        // Removal of the layer is not done here but in onDestroyView.
        miInterfaz.finishFragment();
    }

    @Override
    public void onDestroyView() {
        // Removes the layer by the id set in inflateView, then posts OnPlanetInfoClose so
        // subscribers learn the panel closed. Both steps happen before super.
        miInterfaz.removeLayerById(safeLayoutId);
        EventBus.getDefault().post(new OnPlanetInfoClose());
        super.onDestroyView();
    }

    @Override
    public void setPlayersMultiplierText(String multiplierText) {
        ((TextView) vw.get(R.id.planet_info_tv_player_multiplier)).setText(multiplierText);
    }

    @Override
    public void loadHoldersForPlanetRequirements(int count) {
        // Replaces any earlier array. Rows inflated by an earlier call stay in the container but
        // can no longer be reached through the holders.
        planetsRequirementsViewHolder = new PlanetRequirementViewHolder[count];
        LinearLayout llRequirementsContainer = (LinearLayout) vw.get(R.id.planet_info_ll_requeriments_container);
        // With count 0 the array is empty and no rows are added.
        for (int i=0; i<count; i++) {
            LinearLayout ll = (LinearLayout) Layer.inflar(getContext(), R.layout.planet_info_requirement, llRequirementsContainer, false);
            PlanetRequirementViewHolder vh = new PlanetRequirementViewHolder(ll);
            planetsRequirementsViewHolder[i] = vh;
            llRequirementsContainer.addView(ll);
        }
        // After the rows are added, both the container and its scroll view are invalidated and
        // asked to relayout.
        llRequirementsContainer.invalidate();
        llRequirementsContainer.requestLayout();
        vw.get(R.id.planet_info_sv_requeriments).invalidate();
        vw.get(R.id.planet_info_sv_requeriments).requestLayout();
    }

    @Override
    public void setPlanetRequirementTitle(int planetRequirementIndex, String titleText) {
        // The index must be below the count given to loadHoldersForPlanetRequirements, or an
        // ArrayIndexOutOfBoundsException is thrown.
        planetsRequirementsViewHolder[planetRequirementIndex].tvTitle.setText(titleText);
    }

    @Override
    public void setPlanetRequirementProgress(int planetRequirementIndex, String progressText) {
        planetsRequirementsViewHolder[planetRequirementIndex].tvProgress.setText(progressText);
    }

    @Override
    public void setPlanetRequirementStatusImage(int planetRequirementIndex, int drawableResId) {
        // Loaded with no theme, then drawn to the left of the title text at its intrinsic size.
        Drawable iconDrawable = ResourcesCompat.getDrawable(getResources(), drawableResId, null);
        planetsRequirementsViewHolder[planetRequirementIndex].tvTitle.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
    }

    @Override
    public void setPlanetRequirementProgressColor(int planetRequirementIndex, int color) {
        planetsRequirementsViewHolder[planetRequirementIndex].tvProgress.setTextColor(color);
    }
}
