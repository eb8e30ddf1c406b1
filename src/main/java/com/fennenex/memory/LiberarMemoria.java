package com.fennenex.memory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Detaches the drawables of a view tree that is leaving the screen, so they no longer hold the views.
 */
public class LiberarMemoria {

	/** Releases the drawables of a layer that is about to be removed. */
	public static void start(View view) {
		unbindDrawablesSingle(view);
	}

	public static void unbindDrawablesSingle(View view) {
		if (view == null) return;
		if (view.getBackground() != null) view.getBackground().setCallback(null);
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			((ImageView) view).getDrawable().setCallback(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawablesSingle(group.getChildAt(i));
		}
	}
}
