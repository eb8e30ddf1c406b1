/*
 * Draws a full-size tutorial overlay: a half-transparent dark layer with a hole cut in the shape
 * of a given on-screen view, an image sized and placed over that hole to take touches, and a
 * finger image animated toward it. onCreateView builds the view holder, and onActivityCreated then
 * asks the subclass for its presenter through createPresenter. Once the target view is laid out,
 * subclasses call placeButtonItem and startFingerAnimation. Presenters dismiss the overlay through
 * closeFragment.
 */
package com.fennenex.core.tutorial.tutorialbase;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennenex.commons.AnimListener;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;
import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentView;
import com.fennenex.nbamanager15.R;

public abstract class TutorialBaseFragment extends CommonFragment implements TutorialBaseFragmentView {

    /**
     * Null until onCreateView runs; subclasses position and wire its views.
     */
    protected TutorialBaseFragmentViewHolder viewHolder;
    private TutorialBaseFragmentPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.tutorial_base, container, false);

        viewHolder = new TutorialBaseFragmentViewHolder(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here rather than in onCreateView, so a subclass that calls super first in its
        // own onActivityCreated has its presenter ready right after.
        presenter = createPresenter();
    }

    abstract protected TutorialBaseFragmentPresenter createPresenter();

    /**
     * The target and the overlay root must already be laid out, because createBitmap throws
     * IllegalArgumentException on a zero width or height. The target's window coordinates are used
     * directly as offsets in the overlay bitmap and as margins of the touch image, so both line up
     * only when the overlay starts at the window origin.
     */
    protected void placeButtonItem(View buttonItem){
        int width = buttonItem.getWidth();
        int height = buttonItem.getHeight();
        int[] itemLocation = new int[2];
        buttonItem.getLocationInWindow(itemLocation);

        Bitmap buttonBitmap = createButtonBitmap(buttonItem);
        Bitmap colorBitmap = createColorBitmap(viewHolder.itemView.getWidth(), viewHolder.itemView.getHeight());

        //In that case we want to invert drawing: image where transparency is filled by color and color filled by transparency
        //This code draws in the colorBitmap buttonBitmap using DST_OUT.
        //Source pixel is button pixel and destination pixel is color pixel
        combineBitmaps(buttonBitmap, colorBitmap, itemLocation);

        viewHolder.itemView.setBackground(new BitmapDrawable(getResources(), colorBitmap));

        //Also place the touch image that is over the color background
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.ivButton.getLayoutParams();
        // The margins and size give the touch image exactly the target's bounds, so touches on it
        // carry the same local coordinates the target would see; requestLayout applies the changed
        // params.
        layoutParams.leftMargin = itemLocation[0];
        layoutParams.topMargin = itemLocation[1];
        layoutParams.width = width;
        layoutParams.height = height;
        viewHolder.ivButton.invalidate();
        viewHolder.ivButton.requestLayout();
    }

    /**
     * DST_OUT keeps the overlay alpha multiplied by one minus the button alpha. An overlay pixel
     * of alpha 128 under an opaque button pixel becomes 0, and under an antialiased edge pixel of
     * alpha 128 it becomes 64. Only the source alpha counts, so the button's white colour never
     * shows.
     */
    private void combineBitmaps(Bitmap buttonBitmap, Bitmap colorBitmap, int[] itemLocation) {
        Canvas canvas = new Canvas(colorBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(buttonBitmap, itemLocation[0], itemLocation[1], paint);
    }

    private Bitmap createColorBitmap(int width, int height) {
        Bitmap colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorBitmap);

        //Draw semi transparent color
        canvas.drawColor(0x80000000);

        return colorBitmap;
    }

    /**
     * Returns a white silhouette of the view that keeps the view's own per-pixel alpha. The view
     * is rendered into a bitmap, then a white fill is drawn over it with SRC_ATOP, which keeps the
     * destination alpha and replaces only its colour.
     */
    private Bitmap createButtonBitmap(View buttonItem) {
        Bitmap bitmap = Bitmap.createBitmap(buttonItem.getWidth(), buttonItem.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        buttonItem.draw(canvas);

        // Create a second bitmap of original size
        Bitmap maskedBitmap = Bitmap.createBitmap(buttonItem.getWidth(), buttonItem.getHeight(), Bitmap.Config.ARGB_8888);

        // Create a canvas to draw onto the new image
        Canvas mCanvas = new Canvas(maskedBitmap);

        // The paint color
        mCanvas.drawColor(Color.WHITE);

        // As the button has antialias we want to keep that borders. Create final result bitmap and a new canvas
        final Bitmap resultBitmap = Bitmap.createBitmap(buttonItem.getWidth(), buttonItem.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas resultCanvas = new Canvas(resultBitmap);
        final Paint resultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Draw original button bitmap over result bitmap. After that, draw white masked bitmap over the same result bitmap
        resultCanvas.drawBitmap(bitmap, 0, 0, resultPaint);
        resultPaint.setAntiAlias(true);

        //Masking a bitmap
        resultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        resultCanvas.drawBitmap(maskedBitmap, 0, 0, resultPaint);

        return resultBitmap;
    }


    /**
     * Starts three animators on the finger at once. Fade-in and movement each take 1000 ms, and
     * the pulse waits 1000 ms so it begins as the movement ends.
     */
    protected void startFingerAnimation(final View buttonView, final float horizontalTouchPosition) {
        int[] buttonViewLocation = new int[2];
        buttonView.getLocationInWindow(buttonViewLocation);

        //Set pivot for scale animation
        viewHolder.ivFinger.setPivotX(0);
        viewHolder.ivFinger.setPivotY(0);

        //Fade in animation
        ObjectAnimator finderFadeInAnimation = ObjectAnimator.ofFloat(viewHolder.ivFinger, "alpha",
                0f,
                0.75f,
                1f);
        finderFadeInAnimation.setDuration(1000);
        finderFadeInAnimation.start();

        //Position animation
        float startTranslationX = 0;
        // Translations are offsets from the finger's laid-out position. X ends with the finger's
        // right edge at the given fraction of the button width: a button at x 100 and width 400,
        // with fraction 0.77 and finger width 60, gives 100 + 308 - 60 = 348. Y starts with the
        // finger at the overlay bottom and ends with its top on the button's bottom edge.
        float endTranslationX = buttonViewLocation[0] + buttonView.getWidth() * horizontalTouchPosition - viewHolder.ivFinger.getWidth();
        float startTranslationY = viewHolder.itemView.getHeight() - viewHolder.ivFinger.getHeight();
        float endTranslationY = buttonViewLocation[1] + buttonView.getHeight();
        PropertyValuesHolder translationXHolder = PropertyValuesHolder.ofFloat("translationX", startTranslationX, endTranslationX);
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", startTranslationY, endTranslationY);
        ObjectAnimator translationAnimation = ObjectAnimator.ofPropertyValuesHolder(viewHolder.ivFinger, translationXHolder, translationYHolder);
        translationAnimation.setDuration(1000);
        translationAnimation.start();

        //Scale animation
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 0.9f);
        ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(viewHolder.ivFinger, scaleXHolder, scaleYHolder);
        scaleAnimation.setDuration(300);
        scaleAnimation.addListener(new AnimListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //Set pivot for scale animation
                viewHolder.ivFinger.setPivotX((viewHolder.ivFinger.getWidth()) / 2f);
                viewHolder.ivFinger.setPivotY((viewHolder.ivFinger.getHeight()) / 2f);
            }
        });
        // Two repeats in REVERSE mode play the 300 ms pulse three times (1 to 1.1 to 0.9, then
        // back, then forward again), 900 ms in all.
        scaleAnimation.setRepeatCount(2);
        scaleAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimation.setStartDelay(1000);
        scaleAnimation.start();
    }

    @Override
    public boolean isFullScreenFragment() {
        return true;
    }

    @Override
    public boolean hasTransparencies() {
        return true;
    }

    @Override
    public void closeFragment() {
        // TutorialBaseFragmentPresenterImpl.onTutorialException calls this, so every tutorial
        // failure ends here.
        miInterfaz.finishFragment();
    }
}
