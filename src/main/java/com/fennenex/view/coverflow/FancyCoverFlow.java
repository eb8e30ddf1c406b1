package com.fennenex.view.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Horizontal cover flow: the selected cover sits in the centre at full size, the others shrink,
 * turn away and fade the further they are from the centre.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private static final float MIN_SCALE = 0.7f;
	private static final float MAX_ROTATION = 45f;
	private static final float MIN_ALPHA = 0.5f;

	private final Camera camera = new Camera();

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int centre = getWidth() / 2;
		int childCentre = child.getLeft() + child.getWidth() / 2;
		float offset = child.getWidth() == 0 ? 0 : Math.max(-1f, Math.min(1f, (float) (childCentre - centre) / child.getWidth()));
		float scale = 1f - (1f - MIN_SCALE) * Math.abs(offset);
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - (1f - MIN_ALPHA) * Math.abs(offset));
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(-MAX_ROTATION * offset);
		camera.getMatrix(matrix);
		camera.restore();
		float cx = child.getWidth() / 2f, cy = child.getHeight() / 2f;
		matrix.preTranslate(-cx, -cy);
		matrix.postScale(scale, scale);
		matrix.postTranslate(cx, cy);
		return true;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// The selected cover is drawn last, on top of its neighbours.
		int selected = getSelectedItemPosition() - getFirstVisiblePosition();
		if (selected < 0 || selected >= childCount) return i;
		if (i == childCount - 1) return selected;
		return i >= selected ? i + 1 : i;
	}
}
