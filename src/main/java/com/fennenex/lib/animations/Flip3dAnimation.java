/*
 * The Camera is created in initialize, which Android calls before the first frame, so
 * applyTransformation relies on it; each frame turns a Camera rotation into the frame's matrix.
 */
package com.fennenex.lib.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D turn of a view between two angles about the point (centerX, centerY): about the vertical axis
 * when aroundY is true, about the horizontal axis otherwise.
 */
public class Flip3dAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final boolean aroundY;
	private Camera camera;

	public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean aroundY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.aroundY = aroundY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in time: from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore keep each frame's rotation from piling up on the Camera across frames.
		camera.save();
		if (aroundY) camera.rotateY(degrees);
		else camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the centre to the origin before the rotation and back after it keeps (centerX,
		// centerY) fixed while the view turns.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
