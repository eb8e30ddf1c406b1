/*
 * Toggles between a front drawable, captured from the view on its first toggle, and a flipped
 * drawable set by the caller. An animated toggle runs the shared FlipAnimation, which turns the
 * view a quarter turn, swaps the drawable halfway and turns the new face back to flat. The
 * listener hears start and end only for animated turns.
 */
package com.fennenex.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * ImageView with two faces: its own drawable and a flipped drawable. toggleFlip turns it over (a
 * half turn about the enabled axes, swapping the face halfway) or swaps at once when not animated.
 * The same animation object is reused for every turn.
 */
public class FlipImageView extends ImageView {

	public interface OnFlipListener {
		void onClick(FlipImageView view);

		void onFlipStart(FlipImageView view);

		void onFlipEnd(FlipImageView view);
	}

	private static final int FLIP_DURATION_MS = 500;

	private Drawable frontDrawable;
	private Drawable flippedDrawable;
	private boolean flipped;
	private boolean animated = true;
	/**
	 * Axes used by the turn; only X by default, and with several enabled the view turns about all
	 * of them at once.
	 */
	private boolean rotationX = true, rotationY = false, rotationZ = false;
	private OnFlipListener listener;
	private final FlipAnimation flipAnimation = new FlipAnimation();

	public FlipImageView(Context context) {
		super(context);
		init();
	}

	public FlipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		flipAnimation.setDuration(FLIP_DURATION_MS);
		flipAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) listener.onFlipStart(FlipImageView.this);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (listener != null) listener.onFlipEnd(FlipImageView.this);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	public void setFlippedDrawable(Drawable drawable) {
		flippedDrawable = drawable;
		// While the flipped face is showing, the new drawable replaces it at once.
		if (flipped) setImageDrawable(drawable);
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public void setRotationXEnabled(boolean enabled) {
		rotationX = enabled;
	}

	public void setRotationYEnabled(boolean enabled) {
		rotationY = enabled;
	}

	public void setRotationZEnabled(boolean enabled) {
		rotationZ = enabled;
	}

	public void setInterpolator(Interpolator interpolator) {
		flipAnimation.setInterpolator(interpolator);
	}

	public void setOnFlipListener(OnFlipListener listener) {
		this.listener = listener;
	}

	public void toggleFlip() {
		// The front face is taken once, from the drawable shown before the first flip.
		if (frontDrawable == null && !flipped) frontDrawable = getDrawable();
		flipped = !flipped;
		if (animated) {
			// Reset so this turn swaps the face exactly once, at its halfway point.
			flipAnimation.faceSwapped = false;
			startAnimation(flipAnimation);
		} else {
			showFace();
		}
	}

	private void showFace() {
		setImageDrawable(flipped ? flippedDrawable : frontDrawable);
	}

	@Override
	public boolean performClick() {
		toggleFlip();
		if (listener != null) listener.onClick(this);
		// The view flips and tells the listener before super runs the click listeners.
		return super.performClick();
	}

	private class FlipAnimation extends Animation {
		private final Camera camera = new Camera();
		boolean faceSwapped;

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float degrees = 180f * interpolatedTime;
			// For example at 0.75, 135 degrees becomes -45 once the face is swapped.
			if (interpolatedTime >= 0.5f) {
				if (!faceSwapped) {
					faceSwapped = true;
					showFace();
				}
				// The second half shows the new face, so it turns from -90 back to 0.
				degrees -= 180f;
			}
			float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
			Matrix matrix = t.getMatrix();
			camera.save();
			if (rotationX) camera.rotateX(degrees);
			if (rotationY) camera.rotateY(degrees);
			if (rotationZ) camera.rotateZ(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			// The camera turns about the origin, so the matrix is shifted to turn about the view's
			// centre.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
