package com.fennenex.commons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates the layouts that the screens show as layers.
 */
public class Layer {

	public static View inflar(Context context, int layout, ViewGroup parent, boolean attachToRoot) {
		return LayoutInflater.from(context).inflate(layout, parent, attachToRoot);
	}
}
