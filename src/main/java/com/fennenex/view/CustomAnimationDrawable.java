/*
 * Copies the frames, durations and one-shot flag of another AnimationDrawable, and on each start
 * posts onAnimationFinish to the main thread after the sum of all frame durations, that is one
 * pass through the frames.
 */
package com.fennenex.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Frame animation that calls onAnimationFinish once its frames have played through.
 */
public abstract class CustomAnimationDrawable extends AnimationDrawable {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public CustomAnimationDrawable(AnimationDrawable source) {
		for (int i = 0; i < source.getNumberOfFrames(); i++)
			addFrame(source.getFrame(i), source.getDuration(i));
		setOneShot(source.isOneShot());
	}

	@Override
	public void start() {
		super.start();
		int total = 0;
		for (int i = 0; i < getNumberOfFrames(); i++) total += getDuration(i);
		handler.postDelayed(this::onAnimationFinish, total);
	}

	public abstract void onAnimationFinish();
}
