/*
 * start turns the recorded steps into one AnimatorSet that plays them all together; the order
 * comes only from each animator's start delay, computed from the previous step's start and end.
 * Durations and interpolators are settled at start, so the general setters override per-step ones,
 * and calling start again cancels the running set first.
 */
package com.fennenex.lib.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * Fluent builder of view animations. Every newAnimation/addAnimation adds a step; the setters act on
 * the last step. A step starts with the whole set unless playWithLast (it starts when the previous
 * step starts, after that step's delay) or playAfterLast (it starts when the previous step ends).
 * Properties: the View float properties, "scaleXY", "translationXY" (X values then Y values),
 * "width" and "height" (layout size).
 */
public class SimpleAnimation {

	public static final Interpolator INTERPOLATOR_LINEAR = new LinearInterpolator();
	public static final Interpolator INTERPOLATOR_DECELERATE = new DecelerateInterpolator();
	public static final Interpolator INTERPOLATOR_ACCCELERATE = new AccelerateInterpolator();
	public static final Interpolator INTERPOLATOR_BOUNCE = new BounceInterpolator();

	private static final int PLAY_WITH_SET = 0, PLAY_WITH_LAST = 1, PLAY_AFTER_LAST = 2;

	private static class Step {
		ObjectAnimator animator;
		View view;
		/**
		 * The default, PLAY_WITH_SET, puts the step's base at 0, the start of the set.
		 */
		int play = PLAY_WITH_SET;
		/**
		 * -1 means unset; start then falls back to durationGeneral or durationDefault.
		 */
		long duration = -1;
		long delay = 0;
	}

	private final ArrayList<Step> steps = new ArrayList<>();
	private final ArrayList<Animator.AnimatorListener> generalListeners = new ArrayList<>();
	private long durationDefault = 300;
	private long durationGeneral = -1;
	private long startDelayGeneral = 0;
	private TimeInterpolator interpolatorGeneral = null;
	/**
	 * Kept apart from interpolatorGeneral so that setting a null interpolator still overrides
	 * every step, which the null field alone could not signal.
	 */
	private boolean hasInterpolatorGeneral = false;
	private AnimatorSet set;

	/**
	 * Layout size is not a View float property, so these write the LayoutParams and reapply them;
	 * a view without LayoutParams is left as it is.
	 */
	private static final Property<View, Float> HEIGHT = new Property<View, Float>(Float.class, "height") {
		@Override public Float get(View v) { return (float) v.getHeight(); }
		@Override public void set(View v, Float value) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if (lp == null) return;
			lp.height = value.intValue();
			v.setLayoutParams(lp);
		}
	};

	private static final Property<View, Float> WIDTH = new Property<View, Float>(Float.class, "width") {
		@Override public Float get(View v) { return (float) v.getWidth(); }
		@Override public void set(View v, Float value) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if (lp == null) return;
			lp.width = value.intValue();
			v.setLayoutParams(lp);
		}
	};

	private static PropertyValuesHolder[] holders(String property, float... values) {
		switch (property) {
			case "scaleXY":
				// scaleXY feeds the same values to both axes, e.g. (1, 1.2, 1) pulses X and Y
				// together.
				return new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.SCALE_X, values), PropertyValuesHolder.ofFloat(View.SCALE_Y, values)};
			case "translationXY": {
				// The first half goes to X, the rest to Y: (0, 50, 0, 100) gives half 2, X 0 to 50
				// and Y 0 to 100; with an odd count Y gets the extra value.
				int half = values.length / 2;
				float[] x = new float[half], y = new float[values.length - half];
				System.arraycopy(values, 0, x, 0, half);
				System.arraycopy(values, half, y, 0, y.length);
				return new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.TRANSLATION_X, x), PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, y)};
			}
			case "height":
				return new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(HEIGHT, values)};
			case "width":
				return new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(WIDTH, values)};
			default:
				// Any other name is animated through ObjectAnimator's reflective lookup of the
				// view's setter for that property.
				return new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(property, values)};
		}
	}

	private Step last() {
		// Throws when no step exists yet, so every step setter needs a newAnimation first.
		return steps.get(steps.size() - 1);
	}

	public SimpleAnimation newAnimation(View view, String property, float... values) {
		Step step = new Step();
		step.view = view;
		step.animator = ObjectAnimator.ofPropertyValuesHolder(view, holders(property, values));
		steps.add(step);
		return this;
	}

	/** Another property of the last step's view, with its duration and interpolator. */
	public SimpleAnimation addAnimation(String property, float... values) {
		Step previous = last();
		newAnimation(previous.view, property, values);
		Step step = last();
		// Copies the previous duration, which may still be -1, and its interpolator; play mode and
		// delay are not copied, so the new step starts with the set unless told otherwise.
		step.duration = previous.duration;
		step.animator.setInterpolator(previous.animator.getInterpolator());
		return this;
	}

	public SimpleAnimation playWithLast() {
		// The first step has nothing before it, so here and in playAfterLast it falls back to
		// starting with the set.
		last().play = steps.size() > 1 ? PLAY_WITH_LAST : PLAY_WITH_SET;
		return this;
	}

	public SimpleAnimation playAfterLast() {
		last().play = steps.size() > 1 ? PLAY_AFTER_LAST : PLAY_WITH_SET;
		return this;
	}

	public SimpleAnimation setDuration(long duration) {
		last().duration = duration;
		return this;
	}

	public SimpleAnimation setStartDelay(long delay) {
		last().delay = delay;
		return this;
	}

	public SimpleAnimation setInterpolator(TimeInterpolator interpolator) {
		last().animator.setInterpolator(interpolator);
		return this;
	}

	public SimpleAnimation setRepeatCount(int count) {
		last().animator.setRepeatCount(count);
		return this;
	}

	public SimpleAnimation setRepeatMode(int mode) {
		last().animator.setRepeatMode(mode);
		return this;
	}

	/** Sets the view's visibility now; it becomes VISIBLE when the step starts. */
	public SimpleAnimation setVisibilityInitial(int visibility) {
		final View view = last().view;
		view.setVisibility(visibility);
		return setVisibility(View.VISIBLE, true);
	}

	/** Sets the view's visibility when the step starts (true) or ends (false). */
	public SimpleAnimation setVisibility(final int visibility, boolean onStart) {
		final View view = last().view;
		return addListener(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(visibility);
			}
		}, onStart);
	}

	/** Runs the action when the last step starts (true) or ends (false). */
	public SimpleAnimation addListener(Runnable action, boolean onStart) {
		// Listeners stay on the step's animator, so they fire again on each later start.
		last().animator.addListener(listener(action, onStart));
		return this;
	}

	/** Runs the action when the whole animation starts (true) or ends (false). */
	public SimpleAnimation addListenerGeneral(Runnable action, boolean onStart) {
		// Kept here and attached to each new AnimatorSet that start builds.
		generalListeners.add(listener(action, onStart));
		return this;
	}

	private static Animator.AnimatorListener listener(final Runnable action, final boolean onStart) {
		return new AnimatorListenerAdapter() {
			// Reset on every start, so a run that follows a cancelled one still gets its end
			// action.
			private boolean cancelled;

			@Override
			public void onAnimationStart(Animator animation) {
				cancelled = false;
				if (onStart) action.run();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// Android calls onAnimationEnd after onAnimationCancel, so this flag is how the
				// end callback tells a stop from a finish.
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A stopped animation does not run its end actions.
				if (!onStart && !cancelled) action.run();
			}
		};
	}

	/** Duration of the steps that set none. */
	public SimpleAnimation setDurationDefault(long duration) {
		durationDefault = duration;
		return this;
	}

	/** Duration of every step. */
	public SimpleAnimation setDurationGeneral(long duration) {
		durationGeneral = duration;
		return this;
	}

	public SimpleAnimation setStartDelayGeneral(long delay) {
		startDelayGeneral = delay;
		return this;
	}

	public SimpleAnimation setInterpolatorGeneral(TimeInterpolator interpolator) {
		interpolatorGeneral = interpolator;
		hasInterpolatorGeneral = true;
		return this;
	}

	public void start() {
		// Cancelling the previous set here means end actions added through this class do not run
		// for it.
		stop();
		set = new AnimatorSet();
		ArrayList<Animator> animators = new ArrayList<>();
		long previousStart = 0, previousEnd = 0;
		for (Step step : steps) {
			// General beats the step's own, which beats the default: with general unset and step
			// -1, a default of 300 gives 300 ms.
			long duration = durationGeneral >= 0 ? durationGeneral : step.duration >= 0 ? step.duration : durationDefault;
			ObjectAnimator animator = step.animator;
			animator.setDuration(duration);
			if (hasInterpolatorGeneral) animator.setInterpolator(interpolatorGeneral);
			// PLAY_WITH_LAST bases on the previous begin (delay included), PLAY_AFTER_LAST on its
			// end, PLAY_WITH_SET on 0.
			long base = step.play == PLAY_WITH_LAST ? previousStart : step.play == PLAY_AFTER_LAST ? previousEnd : 0;
			// After an infinitely repeating step the end is never reached, so a step played after
			// it is left out of the set.
			if (base == Long.MAX_VALUE) continue;
			long begin = base + step.delay;
			animator.setStartDelay(begin);
			int repeat = animator.getRepeatCount();
			previousStart = begin;
			// E.g. begin 100, duration 300, repeat count 1: end = 100 + 300 × 2 = 700, the base of
			// a following playAfterLast step; every step updates these, whatever its play mode.
			previousEnd = repeat == ValueAnimator.INFINITE ? Long.MAX_VALUE : begin + duration * (repeat + 1);
			animators.add(animator);
		}
		set.playTogether(animators);
		// The set's own delay comes on top of every step's computed delay.
		set.setStartDelay(startDelayGeneral);
		for (Animator.AnimatorListener l : generalListeners) set.addListener(l);
		set.start();
	}

	public void stop() {
		if (set != null) {
			// set is cleared before cancel so a listener that calls stop or start during the
			// cancel does not cancel this set again.
			AnimatorSet running = set;
			set = null;
			running.cancel();
		}
	}
}
