/*
 * Shows a full-screen layer that compares a Jugador's old and new planet, with a line-up button
 * and a close button. onCreateView returns only an empty placeholder; onActivityCreated inflates
 * the real layout as a layer through miInterfaz, builds the view holder, creates the presenter
 * with the Jugador from the arguments and lets it fill the screen through the many setters below.
 * The value and level icons are loaded through Universal Image Loader with a post-processor that
 * recolours them. When the view is destroyed, the layer is removed by its id and OnPlanetUpClose
 * is posted on EventBus.
 */
package com.fennenex.core.playerplanetup;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennenex.busevents.usernotifications.OnPlanetUpClose;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.Alignment;
import com.fennenex.core.playerplanetup.model.AnimationValues;
import com.fennenex.core.playerplanetup.presenter.PlayerPlanetUpPresenter;
import com.fennenex.core.playerplanetup.presenter.PlayerPlanetUpPresenterImpl;
import com.fennenex.core.playerplanetup.presenter.PlayerPlanetUpView;
import com.fennenex.data.Jugador;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import de.greenrobot.event.EventBus;

public class PlayerPlanetUp extends CommonFragment implements PlayerPlanetUpView{

    /**
     * Key shared by newInstance, which stores the Jugador, and obtainPlayer, which reads it back.
     */
    private static final String PARAM_FOOTBALLER = "param_footballer";

    /**
     * Null until inflateView runs, so the setters work only after onActivityCreated has inflated
     * the layer.
     */
    private PlayerPlanetUpViewHolder viewHolder;
    private PlayerPlanetUpPresenter presenter;
    /**
     * Id given to the inflated layer, which lets isFullScreenFragment and onDestroyView tell this
     * layer from others stacked by miInterfaz.
     */
    private int safeLayoutId;

    /**
     * The Jugador goes into the arguments Bundle as a Serializable, so it comes back with the
     * fragment's arguments when the fragment is recreated.
     */
    public static PlayerPlanetUp newInstance(Jugador jugador) {
        PlayerPlanetUp fragment = new PlayerPlanetUp();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_FOOTBALLER, jugador);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isFullScreenFragment() {
        // Full screen when no layer is shown or when the top layer is this fragment's own; any
        // other layer above it makes this false.
        final View lastLayer = miInterfaz.getLastLayer();
        return lastLayer == null || lastLayer.getId() == safeLayoutId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only a placeholder; the visible content is attached as a separate layer in inflateView.
        return inflater.inflate(R.layout.vacio, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // inflateView must come before the presenter is built, because initialize calls view
        // setters that write into viewHolder; listeners are hooked last since they call the
        // presenter.
        inflateView();
        presenter = new PlayerPlanetUpPresenterImpl(obtainPlayer());
        presenter.setView(this);
        presenter.initialize();

        hookListeners();
    }

    private void hookListeners() {
        hookLineUpListener();
        hookCloseListener();
    }

    private void hookCloseListener() {
        // The close icon's touch area is widened by 40dp, converted to pixels, on all four sides;
        // the runnable is posted so it runs later on the UI thread rather than during this call.
        final int increase = (int) Functions.convertDpToPixel(40);
        final View v = viewHolder.ivClose;
        v.post(Functions.getTouchDelegateRun((View) v.getParent(), v, increase, increase, increase, increase));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCloseButtonClick();
            }
        });
    }

    private void hookLineUpListener() {
        viewHolder.btLineUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onLineUpButtonClick();
            }
        });
    }

    private Jugador obtainPlayer() {
        // Requires the arguments set by newInstance; the result is cast back to Jugador.
        return (Jugador) getArguments().getSerializable(PARAM_FOOTBALLER);
    }

    @SuppressLint("InflateParams")
    private void inflateView(){
        // The layout is inflated without attaching it to the container; it is handed to
        // miInterfaz.setLayer only after its id is set.
        safeLayoutId = LayoutIds.getInstance().getSafeLayoutId(R.layout.player_planet_up);
        final View v = Layer.inflar(
                getContext(),
                R.layout.player_planet_up,
                miInterfaz.getParentViewContainer(),
                false
        );
        // Setting the id before setLayer lets removeLayerById and getLastLayer().getId() match it
        // later.
        v.setId(safeLayoutId);
        viewHolder = new PlayerPlanetUpViewHolder(v);
        miInterfaz.setLayer(v);
    }

    @Override
    public void onDestroyView() {
        // The layer is removed first, then OnPlanetUpClose is posted, so subscribers handle the
        // event with the layer already gone.
        miInterfaz.removeLayerById(safeLayoutId);
        EventBus.getDefault().post(new OnPlanetUpClose());
        super.onDestroyView();
    }

    @Override
    public void finish() {
        miInterfaz.finishFragment();
    }

    @Override
    public void setFrameANameText(String name) {
        // Each setter from here on forwards a value from the presenter unchanged to the matching
        // view in viewHolder; text and colours arrive ready to show.
        viewHolder.tvName.setText(name);
    }

    @Override
    public void setFrameAOldPlanet(String planet) {
        viewHolder.tvOldPlanet.setText(planet);
    }

    @Override
    public void setFrameAOldPlayerValue(String text) {
        viewHolder.tvOldPlayerValue.setText(text);
    }

    @Override
    public void setFrameAOldLevel(String text) {
        viewHolder.tvOldLevel.setText(text);
    }

    @Override
    public void setFrameAOldPlayerValueValue(String text) {
        viewHolder.tvOldPlayerValueValue.setText(text);
    }

    @Override
    public void setFrameAOldLevelValue(String text) {
        viewHolder.tvOldLevelValue.setText(text);
    }

    @Override
    public void setFrameANormalPlayerValue(String text) {
        viewHolder.tvNormalPlayerValue.setText(text);
    }

    @Override
    public void setFrameANormalPlayerValueValue(String text) {
        viewHolder.tvNormalPlayerValueValue.setText(text);
    }

    @Override
    public void setFrameANormalLevel(String text) {
        viewHolder.tvNormalLevel.setText(text);
    }

    @Override
    public void setFrameANormalLevelValue(String text) {
        viewHolder.tvNormalLevelValue.setText(text);
    }

    @Override
    public void setFrameANormalPlanet(String text) {
        viewHolder.tvNormalPlanet.setText(text);
    }

    @Override
    public void setFrameANewPlayer(String text) {
        viewHolder.tvNewPlayer.setText(text);
    }

    @Override
    public void loadOldPlayer(Jugador player) {
        viewHolder.pvPlayerA.drawPlayer(player);
    }

    @Override
    public void loadNormalPlayer(Jugador normalPlayer) {
        viewHolder.pvPlayerB.drawPlayer(normalPlayer);
    }

    @Override
    public void loadOldPlayerPlanet(@DrawableRes int drawable) {
        viewHolder.ivPlayerAPlanet.setImageResource(drawable);
    }

    @Override
    public void loadNormalPlayerPlanet(@DrawableRes int drawable) {
        viewHolder.ivPlayerBPlanet.setImageResource(drawable);
    }

    @Override
    public void setFrameAOldPlanetColor(@ColorInt int color) {
        setPlanetColor(viewHolder.tvOldPlanet, color);
    }

    @Override
    public void setFrameANormalPlanetColor(@ColorInt int color) {
        setPlanetColor(viewHolder.tvNormalPlanet, color);
    }

    private void setPlanetColor(TextView planet, @ColorInt int color) {
        // The background must be a GradientDrawable or the cast throws; a TextView without a
        // background is skipped.
        GradientDrawable drawable = (GradientDrawable) planet.getBackground();
        if (drawable == null){
            return;
        }
        // mutate gives this view its own drawable state, so setColor does not recolour other views
        // that share the same background resource.
        drawable = (GradientDrawable) drawable.mutate();
        drawable.setColor(color);
    }

    @Override
    public void setFrameAOldPlayerValueColor(int color) {
        viewHolder.tvOldPlayerValue.setTextColor(color);
    }

    @Override
    public void setFrameAOldLevelColor(int color) {
        viewHolder.tvOldLevel.setTextColor(color);
    }

    @Override
    public void setFrameAOldAnchorColor(int color) {
        viewHolder.oldAnchor.setBackgroundColor(color);
    }

    @Override
    public void setFrameANormalPlayerValueColor(int color) {
        viewHolder.tvNormalPlayerValue.setTextColor(color);
    }

    @Override
    public void setFrameANormalLevelColor(int color) {
        viewHolder.tvNormalLevel.setTextColor(color);
    }

    @Override
    public void setFrameANormalAnchorColor(int color) {
        viewHolder.normalAnchor.setBackgroundColor(color);
    }

    @Override
    public void setFrameBNameText(String name) {
        viewHolder.tvNewName.setText(name);
    }

    @Override
    public void setFrameBPlanetText(String planet) {
        viewHolder.tvNewPlanet.setText(planet);
    }

    @Override
    public void setFrameBPlayerValueText(String text) {
        viewHolder.tvNewPlayerValue.setText(text);
    }

    @Override
    public void setFrameBLevelText(String text) {
        viewHolder.tvNewLevel.setText(text);
    }

    @Override
    public void setFrameBPlayerValueValue(String text) {
        viewHolder.tvNewPlayerValueValue.setText(text);
    }

    @Override
    public void setFrameBLevelValue(String text) {
        viewHolder.tvNewLevelValue.setText(text);
    }

    @Override
    public void loadNewPlanet(@DrawableRes int drawable) {
        viewHolder.ivNewPlanet.setImageResource(drawable);
    }

    @Override
    public void setFrameBNewLevelColor(int color) {
        viewHolder.tvNewLevel.setTextColor(color);
    }

    @Override
    public void setFrameBNewAnchorColor(int color) {
        viewHolder.newAnchor.setBackgroundColor(color);
    }

    @Override
    public void setFrameBNewPlayerValueColor(int color) {
        viewHolder.tvNewPlayerValue.setTextColor(color);
    }

    @Override
    public void setFrameBNewPlanetColor(int color) {
        setPlanetColor(viewHolder.tvNewPlanet, color);
    }

    @Override
    public void loadNewPlayer(Jugador newOwner) {
        viewHolder.pvNewPlayer.drawPlayer(newOwner);
    }

    @Override
    public void setFrameBPlayerNewPlayerColor(int color) {
        viewHolder.tvPlayerNewPlayer.setBackgroundColor(color);
    }

    @Override
    public void setFrameBPlayerNewPlayerText(String text) {
        viewHolder.tvPlayerNewPlayer.setText(text);
    }

    @Override
    public void loadNewPlayerLevel(String levelComeBack) {
        // The argument is used as an image URI for ImageLoader and displayed in ivNewPlayerLevel.
        ImageLoader.getInstance().displayImage(levelComeBack, viewHolder.ivNewPlayerLevel);
    }

    @Override
    public void setFrameBPlayerValueTint(final int color) {
        // Built inline with the same settings as obtainDisplayImageOptions; with both caches off
        // the drawable is decoded on each call and then tinted with this call's colour.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return tintBitmap(bitmap, color);
                    }
                })
                .build();
        ImageLoader.getInstance().displayImage("drawable://2131231917", viewHolder.ivNewPlayerValue, options);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size in which every pixel takes the given colour
     * but keeps its own alpha. The first draw copies the source; the second draws it again with
     * SRC mode, so it replaces instead of blending, and an SRC_IN colour filter, which keeps only
     * the source's alpha. Example: a pixel with alpha 128 and colour 0xFFFF0000 comes out red at
     * alpha 128, and fully transparent pixels stay transparent.
     */
    private Bitmap tintBitmap(Bitmap bitmap, int color) {
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(output);
        Paint paint = new Paint();
        // Filtering is off because the destination rect has the bitmap's own size, so no scaling
        // takes place.
        paint.setFilterBitmap(false);
        canvas.drawBitmap(bitmap, null, rect, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        return output;
    }

    @Override
    public void setFrameBLevelTint(int color) {
        ImageLoader
                .getInstance()
                .displayImage("drawable://2131231916", viewHolder.ivNewLevel, obtainDisplayImageOptions(color));
    }

    @Override
    public void setFrameAOldPlayerValueTint(int color) {
        ImageLoader
                .getInstance()
                .displayImage("drawable://2131231917", viewHolder.ivOldPlayerValue, obtainDisplayImageOptions(color));
    }

    @Override
    public void setFrameAOldLevelTint(int color) {
        ImageLoader
                .getInstance()
                .displayImage("drawable://2131231916", viewHolder.ivOldLevel, obtainDisplayImageOptions(color));
    }

    @Override
    public void setFrameANormalPlayerValueTint(int color) {
        ImageLoader
                .getInstance()
                .displayImage("drawable://2131231917", viewHolder.ivNormalPlayerValue, obtainDisplayImageOptions(color));
    }

    @Override
    public void setFrameANormalLevelTint(int color) {
        ImageLoader
                .getInstance()
                .displayImage("drawable://2131231916", viewHolder.ivNormalLevel, obtainDisplayImageOptions(color));
    }

    /**
     * A new options object is built on each call so its post-processor captures this call's
     * colour; caching is off as in setFrameBPlayerValueTint.
     */
    private DisplayImageOptions obtainDisplayImageOptions(final int color) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return tintBitmap(bitmap, color);
                    }
                })
                .build();
    }

    @Override
    public void setFrameBLineUpButtonText(String text) {
        viewHolder.btLineUp.setText(text);
    }

    @Override
    public void launchLineUp() {
        // Moves to a new Alignment fragment through miInterfaz.
        miInterfaz.cambiarDeFragment(new Alignment());
    }

    @Override
    public void startAnimations(final AnimationValues animationValues) {
        // Posted on the root view so the animator is built on a later UI-thread pass, after the
        // layer has been added; the runnable does nothing if viewHolder is null by then.
        viewHolder.view.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder == null){
                    return;
                }
                PlayerPlanetUpAnimator animator = new PlayerPlanetUpAnimator(viewHolder, animationValues);
                animator.startAnimations();
            }
        });

    }

    @Override
    public boolean isBackLocked() {
        // Always true, whatever the state of the screen.
        return true;
    }
}
