/*
 * Rotates a view about its Y axis with an android.graphics.Camera, easing from 90° edge-on to
 * facing the viewer as the animation progresses. The camera is created in initialize, which the
 * Animation framework calls before any applyTransformation.
 */
package com.fennenex.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.fennenex.tools.Functions;

public class My3dAnimation extends Animation
{
	private Camera mCamera;
	private int width, height;
	/**
	 * Chooses the rotation's sign: true starts at +90°, false at -90°.
	 */
	private boolean izquierda;

	public My3dAnimation(boolean izquierda, float start, float end)
	{
		this.izquierda = izquierda;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		this.width = width;
		this.height = height;
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		Functions.myLog("anim", "interpolatedTime: " + interpolatedTime + ", " + width + "x" + height);
		final Matrix matrix = t.getMatrix();
		Camera camera = mCamera;
		// The save and restore pair keeps rotations from piling up across frames. Each frame
		// writes an absolute angle into the transformation matrix; at interpolatedTime 0.5 the
		// angle is 45° (or -45°).
		camera.save();
		if(izquierda)
		{
			camera.rotateY(90.0f - interpolatedTime * 90.0f);
		}
		else
		{
			camera.rotateY(-90.0f + interpolatedTime * 90.0f);
		}		
		camera.getMatrix(matrix);
		camera.restore();
	}
}
