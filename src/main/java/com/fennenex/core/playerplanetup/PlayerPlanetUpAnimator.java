/*
 * Plays one fixed, timed sequence of view animations for a screen that shows an old and a normal
 * player entry, blends them, and then reveals a new one. startAnimations is the single entry
 * point. It calls every private helper in one pass, and each helper hides its view, builds an
 * ObjectAnimator or ValueAnimator and starts it with its own start delay, so the passed-in delays
 * alone set the timeline. Views come from the shared view holder and counter ranges from
 * AnimationValues. Positions and sizes are read at call time, so the views must already be laid
 * out.
 */
package com.fennenex.core.playerplanetup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.AnimListener;
import com.fennenex.core.playerplanetup.model.AnimationValues;
import com.fennenex.tools.Functions;

/**
 * Keeps no animator references; each helper starts its animator and lets it run on its own.
 */
public class PlayerPlanetUpAnimator
{
	/**
	 * Source of every animated view; each helper returns early when the main view it animates is
	 * null.
	 */
	private PlayerPlanetUpViewHolder viewHolder;
	/**
	 * Read only by the counter helpers, which take the first two entries of each array as the
	 * start and end numbers.
	 */
	private AnimationValues animationValues;

	/**
	 * Only stores its collaborators; nothing is measured or animated until startAnimations runs.
	 */
	public PlayerPlanetUpAnimator(PlayerPlanetUpViewHolder viewHolder, AnimationValues animationValues)
	{
		this.viewHolder = viewHolder;
		this.animationValues = animationValues;
	}

	/**
	 * Must run on the UI thread after layout, since helpers read getWidth, getHeight and
	 * getLocationOnScreen immediately; before layout these return zero and the slide offsets
	 * collapse to no movement. Calling it again starts a second, overlapping set of animators.
	 */
	public void startAnimations()
	{
		// All animators are started in this one call, so every time is an offset from this call,
		// not from the end of an earlier step; changing one duration does not push later steps
		// back.
		int defaultDuration = 400;
		// Step times are defaultDelay plus a multiple of defaultDuration, so each step begins as
		// the previous one ends, e.g. step 3 starts at 500 + 400 * 3 = 1700 ms, just as step 2
		// (1300 ms + 400) finishes.
		int defaultDelay = 500;

		// Old
		animSky(defaultDuration, defaultDelay);
		animName(defaultDuration, defaultDelay + defaultDuration); //900
		animOldPlanetCategory(defaultDuration, defaultDelay + defaultDuration * 2); //1300
		animOldPlayer(defaultDuration, defaultDelay + defaultDuration * 3); //1700
		animOldPlayerValue(defaultDuration, defaultDelay + defaultDuration * 4); //2100
		animOldLevel(defaultDuration, defaultDelay + defaultDuration * 5); //2500
		animOldPlayerPlanet(defaultDuration, defaultDelay + defaultDuration * 6); //2900
		// The old anchor fades in together with the old player's planet, both at step 6.
		animOldAnchor(defaultDuration, defaultDelay + defaultDuration * 6);
		animOldTeamValueValue(defaultDuration, defaultDelay + defaultDuration * 7); //3300
		animOldLevelValue(defaultDuration, defaultDelay + defaultDuration * 8); //3700

		// Normal
		animNewPlayerLabel(defaultDuration, defaultDelay + defaultDuration * 8); //3700
		// The normal column starts at step 8, the same moment as the old level value, so the two
		// sets overlap.
		animNormalPlanetCategory(defaultDuration, defaultDelay + defaultDuration * 8); //3700
		animNormalPlayerValue(defaultDuration, defaultDelay + defaultDuration * 8); //3700
		animNormalLevel(defaultDuration, defaultDelay + defaultDuration * 9); //4100
		animNormalPlayer(defaultDuration, defaultDelay + defaultDuration * 10); //4500
		animNormalPlayerPlanet(defaultDuration, defaultDelay + defaultDuration * 10); //4500
		animNormalAnchor(defaultDuration, defaultDelay + defaultDuration * 10);
		animNormalTeamValueValue(defaultDuration, defaultDelay + defaultDuration * 11); //4900
		animNormalLevelValue(defaultDuration, defaultDelay + defaultDuration * 12); //5300

		// Counter
		animOldTeamValueValueCounter(defaultDuration * 5, defaultDelay + defaultDuration * 13); //5700
		// Counters run five steps long, 2000 ms from 5700 to 7700, starting just as the normal
		// level value finishes scaling in, so numbers only count once their text views are
		// visible.
		animOldLevelValueCounter(defaultDuration * 5, defaultDelay + defaultDuration * 13); //5700
		animNormalTeamValueValueCounter(defaultDuration * 5, defaultDelay + defaultDuration * 13); //5700
		animNormalLevelValueCounter(defaultDuration * 5, defaultDelay + defaultDuration * 13); //5700
		animOldPlayerPlanetCounter(defaultDuration * 5, defaultDelay + defaultDuration * 13); //5700
		animNormalPlayerPlanetCounter(defaultDuration * 5, defaultDelay + defaultDuration * 13); //5700

		// Mix
		animMixPlayerA(1000, 6700);
		// The mix uses literal times: both player blocks move to the centre from 6700 to 7700,
		// ending with the counters; only block A fades out.
		animMixPlayerB(1000, 6700);

		// Shine
		animShineFadeIn(500, 7200);
		// Fade-in reaches full opacity at 7700; fade-out starts 100 ms later at 7800 and swaps the
		// frames as it begins, so the swap happens under a fully opaque shine.
		animShineFadeOut(500, 7800);

		// New
		animNewPlanetCategory(defaultDuration, 8300);
		// The new entry appears once the shine is gone at 8300; rows follow at 400 ms spacing, the
		// last ending at 9900 + 400 = 10300.
		animNewPlayerValue(defaultDuration, 8300);
		animNewLevel(defaultDuration, 8700);
		animNewAnchor(defaultDuration, 9100);
		animNewTeamValueValue(defaultDuration, 9500);
		animNewPlayerLevel(defaultDuration, 9500);
		animNewLevelValue(defaultDuration, 9900);

		// Buttons
		animNewContinueButton(1000, 11300);
		// Both buttons start fading 1000 ms after the last new-entry animation ends and are fully
		// shown at 12300.
		animNewCloseButton(1000, 11300);
	}

	/**
	 * The button is made INVISIBLE as well as transparent, so it takes no touches while waiting,
	 * until the start listener makes it VISIBLE.
	 */
	private void animNewCloseButton(int duration, int delay)
	{
		final View view = viewHolder.ivClose;
		if(view == null) return;
		view.setVisibility(View.INVISIBLE);
		view.setAlpha(0);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		animator.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setVisibility(View.VISIBLE);
			}
		});
		animator.setDuration(duration);
		animator.setStartDelay(delay);

		animator.start();
	}

	/**
	 * Same fade-in scheme as the close button, applied to btLineUp.
	 */
	private void animNewContinueButton(int duration, int delay)
	{
		final View view = viewHolder.btLineUp;
		if(view == null) return;
		view.setVisibility(View.INVISIBLE);
		view.setAlpha(0);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		animator.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setVisibility(View.VISIBLE);
			}
		});
		animator.setDuration(duration);
		animator.setStartDelay(delay);

		animator.start();
	}

	/**
	 * Slides in on both axes from the screen's top-left corner: the start translation is minus the
	 * view's screen position, e.g. a view at (400, 900) starts at (-400, -900) and glides back to
	 * its layout spot. Alpha stays 0 until the start listener sets it to 1, because this animator
	 * does not touch alpha.
	 */
	private void animNewPlayerLevel(int duration, int delay)
	{
		View view = viewHolder.ivNewPlayerLevel;
		if(view == null) return;
		view.setAlpha(0);

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);
		float initialX = -1 * xyPos[0];
		float initialY = -1 * xyPos[1];

		PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", initialX, 0);
		PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", initialY, 0);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, translationX, translationY);
		objectAnimator.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setAlpha(1);
			}
		});

		objectAnimator.setDuration(duration);
		objectAnimator.setStartDelay(delay);

		objectAnimator.start();
	}

	/**
	 * Pops the value in by animating alpha and both scales from 0 to 1 together, so it grows out
	 * of a point at the view's pivot.
	 */
	private void animNewLevelValue(int duration, int delay)
	{
		View view = viewHolder.tvNewLevelValue;
		if(view == null) return;
		view.setAlpha(0);

		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);

		objectAnimator.setDuration(duration);
		objectAnimator.setStartDelay(delay);

		objectAnimator.start();
	}

	/**
	 * Same pop-in as the new level value, on tvNewPlayerValueValue.
	 */
	private void animNewTeamValueValue(int duration, int delay)
	{
		View view = viewHolder.tvNewPlayerValueValue;
		if(view == null) return;
		view.setAlpha(0);

		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);

		objectAnimator.setDuration(duration);
		objectAnimator.setStartDelay(delay);

		objectAnimator.start();
	}

	/**
	 * Plain fade from 0 to 1 with no movement.
	 */
	private void animNewAnchor(int duration, int delay)
	{
		View view = viewHolder.newAnchor;
		if(view == null) return;
		view.setAlpha(0);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		alpha.setDuration(duration);
		alpha.setStartDelay(delay);

		alpha.start();
	}

	/**
	 * Animates the parent container of ivNewLevel rather than the image, so the whole row slides;
	 * the cast needs the parent to be a View. Starting at minus the parent's screen x puts its
	 * left edge at the screen's left edge, e.g. x = 250 starts at translationX -250.
	 */
	private void animNewLevel(int duration, int delay)
	{
		if(viewHolder.ivNewLevel == null)
			return;

		final View view = ((View) viewHolder.ivNewLevel.getParent());
		view.setAlpha(0);

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);

		float initialX = -1 * xyPos[0];

		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", initialX, 0);
		translationX.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setAlpha(1);
			}

		});
		translationX.setDuration(duration);
		translationX.setStartDelay(delay);

		translationX.start();
	}

	/**
	 * Same row slide as animNewLevel, for the container holding ivNewPlayerValue.
	 */
	private void animNewPlayerValue(int duration, int delay)
	{
		if(viewHolder.ivNewPlayerValue == null)
			return;

		final View view = ((View) viewHolder.ivNewPlayerValue.getParent());
		view.setAlpha(0);

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);

		float initialX = -1 * xyPos[0];

		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", initialX, 0);
		translationX.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setAlpha(1);
			}

		});
		translationX.setDuration(duration);
		translationX.setStartDelay(delay);

		translationX.start();
	}

	/**
	 * Fades in the new category label without moving it.
	 */
	private void animNewPlanetCategory(int duration, int delay)
	{
		View view = viewHolder.tvNewPlanet;
		if(view == null) return;
		view.setAlpha(0);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		alpha.setDuration(duration);
		alpha.setStartDelay(delay);

		alpha.start();
	}

	/**
	 * Does not reset alpha first; it relies on animShineFadeIn having brought the shine to 1. The
	 * start listener hides rlFrameA with GONE, which also frees its layout space, and shows
	 * rlFrameB in its place.
	 */
	private void animShineFadeOut(int duration, int delay)
	{
		final View view = viewHolder.vShine;
		if(view == null) return;

		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
		objectAnimator.addListener(new AnimListener(){
			@Override
			public void onAnimationStart(Animator animation)
			{
				viewHolder.rlFrameA.setVisibility(View.GONE);
				viewHolder.rlFrameB.setVisibility(View.VISIBLE);
			}
		});

		objectAnimator.setStartDelay(delay);
		objectAnimator.setDuration(duration);
		objectAnimator.start();
	}

	/**
	 * Alpha is set to 0 at call time so the shine stays hidden through its long start delay.
	 */
	private void animShineFadeIn(int duration, int delay)
	{
		View view = viewHolder.vShine;
		if(view == null) return;

		view.setAlpha(0);

		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		objectAnimator.setStartDelay(delay);
		objectAnimator.setDuration(duration);
		objectAnimator.start();
	}

	/**
	 * Moves player B horizontally from its current spot to a centred position; it starts at
	 * translation 0, where animNormalPlayer left it.
	 */
	private void animMixPlayerB(int duration, int delay)
	{
		View view = viewHolder.rlPlayerB;
		if(view == null) return;

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);

		int displayWidth = viewHolder.ivBackground.getWidth();
		// Centres the view on half the background's width in screen coordinates: e.g. background
		// 1080, view 300 wide at x 700 gives 540 - 150 - 700 = -310, leaving the left edge at 390
		// and the centre at 540. Integer division drops halves.
		int finalX = displayWidth / 2 - view.getWidth() / 2 - xyPos[0];

		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0, finalX);

		translationX.setStartDelay(delay);
		translationX.setDuration(duration);
		translationX.start();
	}

	/**
	 * Same centring move as animMixPlayerB, so both blocks meet at the same spot, combined with a
	 * fade-out of A.
	 */
	private void animMixPlayerA(int duration, int delay)
	{
		final View view = viewHolder.rlPlayerA;
		if(view == null) return;

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);

		int displayWidth = viewHolder.ivBackground.getWidth();
		int finalX = displayWidth / 2 - view.getWidth() / 2 - xyPos[0];

		PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", 0, finalX);
		// Three keyframes are spread evenly over the animation fraction, so A stays fully opaque
		// for the first half and fades during the second, leaving only B visible at the centre.
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 1, 0);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, translationX, alpha);

		objectAnimator.setStartDelay(delay);
		objectAnimator.setDuration(duration);
		objectAnimator.start();
	}

	/**
	 * Grows player B's planet from 1 to 1.6 times its size.
	 */
	private void animNormalPlayerPlanetCounter(int duration, int delay)
	{
		animPlayerPlanetScale(duration, delay, 1, 1.6f, viewHolder.ivPlayerBPlanet);
	}

	/**
	 * Shrinks player A's planet to 0.2 of its size over the same span, in contrast to B's growth.
	 */
	private void animOldPlayerPlanetCounter(int duration, int delay)
	{
		animPlayerPlanetScale(duration, delay, 1, 0.2f, viewHolder.ivPlayerAPlanet);
	}

	/**
	 * Scales both axes together so the image keeps its aspect ratio; it jumps to initialSize at
	 * start rather than starting from the current scale.
	 */
	private void animPlayerPlanetScale(int duration, int delay, float initialSize, float finalSize, ImageView imageView)
	{
		if(imageView == null)
			return;

		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", initialSize, finalSize);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", initialSize, finalSize);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, scaleX, scaleY);

		objectAnimator.setDuration(duration);
		objectAnimator.setStartDelay(delay);
		objectAnimator.start();
	}

	/**
	 * The old level range comes as ints and is widened to floats for the counter; levels[0] is the
	 * start and levels[1] the end number.
	 */
	private void animOldLevelValueCounter(int duration, int delay)
	{
		int[] levels = animationValues.getOldLevel();
		float from = levels[0];
		float to = levels[1];

		counterAnimation(duration, delay, new float[]{from, to}, viewHolder.tvOldLevelValue);
	}

	/**
	 * Copies the first two entries of the old value array into a new pair.
	 */
	private void animOldTeamValueValueCounter(int duration, int delay)
	{
		float[] levels = animationValues.getOldPlayerValue();
		float from = levels[0];
		float to = levels[1];

		counterAnimation(duration, delay, new float[]{from, to}, viewHolder.tvOldPlayerValueValue);
	}

	/**
	 * Same int-to-float widening as the old level counter.
	 */
	private void animNormalLevelValueCounter(int duration, int delay)
	{
		int[] levels = animationValues.getNormalLevel();
		float from = levels[0];
		float to = levels[1];

		counterAnimation(duration, delay, new float[]{from, to}, viewHolder.tvNormalLevelValue);
	}

	/**
	 * Passes the array through unchanged; counterAnimation reads only indexes 0 and 1.
	 */
	private void animNormalTeamValueValueCounter(int duration, int delay)
	{
		float[] normalPlayerValue = animationValues.getNormalPlayerValue();
		counterAnimation(duration, delay, normalPlayerValue, viewHolder.tvNormalPlayerValueValue);
	}

	/**
	 * Interpolates from values[0] to values[1] and rewrites the text on every frame through
	 * Functions.formatNumber, so the final frame shows the formatted end value. A smaller end
	 * value counts down; equal values keep one number. Arrays shorter than two entries throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private void counterAnimation(int duration, int delay, float[] values, TextView textView)
	{
		if(textView == null)
			return;

		ValueAnimator valueAnimator = ValueAnimator.ofFloat(values[0], values[1]);

		valueAnimator.setDuration(duration);
		valueAnimator.setStartDelay(delay);
		valueAnimator.addUpdateListener(valueAnimator1 -> {
			float value = (float) valueAnimator1.getAnimatedValue();
			textView.setText(Functions.formatNumber(value));
		});
		valueAnimator.start();
	}

	/**
	 * Slides player B in from the right: the start translation equals its screen x, so a block at
	 * x = 200 starts drawn at 400 and moves left to 200. Alpha is held at 0 until the start
	 * listener runs.
	 */
	private void animNormalPlayer(int duration, int delay)
	{
		final View view = viewHolder.rlPlayerB;
		if(view == null) return;
		view.setAlpha(0);

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);
		float initialX = xyPos[0];

		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", initialX, 0);
		translationX.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setAlpha(1);
			}

		});
		translationX.setDuration(duration);
		translationX.setStartDelay(delay);

		translationX.start();
	}

	/**
	 * Fade-in of the normal category label.
	 */
	private void animNormalPlanetCategory(int duration, int delay)
	{
		View view = viewHolder.tvNormalPlanet;
		if(view == null) return;
		view.setAlpha(0);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		alpha.setDuration(duration);
		alpha.setStartDelay(delay);

		alpha.start();
	}

	/**
	 * The start offset is minus screen x minus width, so the label begins fully off-screen to the
	 * left, e.g. x = 100 and width 150 give -250. Alpha fades along with the slide instead of
	 * jumping to 1.
	 */
	private void animNewPlayerLabel(int duration, int delay)
	{
		View view = viewHolder.tvNewPlayer;
		if(view == null) return;

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);
		float initialX = -1*xyPos[0] - view.getWidth();

		view.setAlpha(0);

		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
		PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", initialX, 0);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, translationX);
		objectAnimator.setDuration(duration);
		objectAnimator.setStartDelay(delay);

		objectAnimator.start();
	}

	/**
	 * Pop-in of tvOldLevelValue, the same text its counter later rewrites.
	 */
	private void animOldLevelValue(int duration, int delay)
	{
		View view = viewHolder.tvOldLevelValue;
		if(view == null) return;
		view.setAlpha(0);

		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);

		objectAnimator.setDuration(duration);
		objectAnimator.setStartDelay(delay);

		objectAnimator.start();
	}

	/**
	 * Pop-in of tvNormalLevelValue, finishing at 5700 as its counter starts.
	 */
	private void animNormalLevelValue(int duration, int delay)
	{
		View view = viewHolder.tvNormalLevelValue;
		if(view == null) return;
		view.setAlpha(0);

		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);

		objectAnimator.setDuration(duration);
		objectAnimator.setStartDelay(delay);

		objectAnimator.start();
	}

	/**
	 * Pop-in of the old value text ahead of its counter.
	 */
	private void animOldTeamValueValue(int duration, int delay)
	{
		View view = viewHolder.tvOldPlayerValueValue;
		if(view == null) return;
		view.setAlpha(0);

		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);

		objectAnimator.setDuration(duration);
		objectAnimator.setStartDelay(delay);

		objectAnimator.start();
	}

	/**
	 * Pop-in of the normal value text ahead of its counter.
	 */
	private void animNormalTeamValueValue(int duration, int delay)
	{
		View view = viewHolder.tvNormalPlayerValueValue;
		if(view == null) return;
		view.setAlpha(0);

		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);

		objectAnimator.setDuration(duration);
		objectAnimator.setStartDelay(delay);

		objectAnimator.start();
	}

	/**
	 * Fade-in for the old anchor.
	 */
	private void animOldAnchor(int duration, int delay)
	{
		View view = viewHolder.oldAnchor;
		if(view == null) return;
		view.setAlpha(0);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		alpha.setDuration(duration);
		alpha.setStartDelay(delay);

		alpha.start();
	}

	/**
	 * Fade-in for the normal anchor.
	 */
	private void animNormalAnchor(int duration, int delay)
	{
		View view = viewHolder.normalAnchor;
		if(view == null) return;
		view.setAlpha(0);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		alpha.setDuration(duration);
		alpha.setStartDelay(delay);

		alpha.start();
	}

	/**
	 * Fades in player A's planet; its scale is changed later by animOldPlayerPlanetCounter.
	 */
	private void animOldPlayerPlanet(int duration, int delay)
	{
		View view = viewHolder.ivPlayerAPlanet;
		if(view == null) return;
		view.setAlpha(0);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		alpha.setDuration(duration);
		alpha.setStartDelay(delay);

		alpha.start();
	}

	/**
	 * Fades in player B's planet, which animNormalPlayerPlanetCounter grows later.
	 */
	private void animNormalPlayerPlanet(int duration, int delay)
	{
		View view = viewHolder.ivPlayerBPlanet;
		if(view == null) return;
		view.setAlpha(0);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		alpha.setDuration(duration);
		alpha.setStartDelay(delay);

		alpha.start();
	}

	/**
	 * Row slide for the container of ivOldLevel, starting with its left edge at the screen's left
	 * edge.
	 */
	private void animOldLevel(int duration, int delay)
	{
		if(viewHolder.ivOldLevel == null)
			return;

		final View view = ((View) viewHolder.ivOldLevel.getParent());
		view.setAlpha(0);

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);
		float initialX = -1 * xyPos[0];

		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", initialX, 0);
		translationX.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setAlpha(1);
			}

		});
		translationX.setDuration(duration);
		translationX.setStartDelay(delay);

		translationX.start();
	}

	/**
	 * Row slide for the container of ivNormalLevel.
	 */
	private void animNormalLevel(int duration, int delay)
	{
		if(viewHolder.ivNormalLevel == null)
			return;

		final View view = ((View) viewHolder.ivNormalLevel.getParent());
		view.setAlpha(0);

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);
		float initialX = -1 * xyPos[0];

		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", initialX, 0);
		translationX.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setAlpha(1);
			}

		});
		translationX.setDuration(duration);
		translationX.setStartDelay(delay);

		translationX.start();
	}

	/**
	 * Row slide for the container of ivOldPlayerValue.
	 */
	private void animOldPlayerValue(int duration, int delay)
	{
		if(viewHolder.ivOldPlayerValue == null)
			return;

		final View view = ((View) viewHolder.ivOldPlayerValue.getParent());
		view.setAlpha(0);

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);
		float initialX = -1 * xyPos[0];

		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", initialX, 0);
		translationX.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setAlpha(1);
			}

		});
		translationX.setDuration(duration);
		translationX.setStartDelay(delay);

		translationX.start();
	}

	/**
	 * Row slide for the container of ivNormalPlayerValue.
	 */
	private void animNormalPlayerValue(int duration, int delay)
	{
		if(viewHolder.ivNormalPlayerValue == null)
			return;

		final View view = ((View) viewHolder.ivNormalPlayerValue.getParent());
		view.setAlpha(0);

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);
		float initialX = -1 * xyPos[0];

		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", initialX, 0);
		translationX.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setAlpha(1);
			}

		});
		translationX.setDuration(duration);
		translationX.setStartDelay(delay);

		translationX.start();
	}

	/**
	 * Slides player A in from the right, like animNormalPlayer; it ends at translation 0, the
	 * value animMixPlayerA later starts from.
	 */
	private void animOldPlayer(int duration, int delay)
	{
		final View view = viewHolder.rlPlayerA;
		if(view == null) return;
		view.setAlpha(0);

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);
		float initialX = xyPos[0];

		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", initialX, 0);
		translationX.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setAlpha(1);
			}

		});
		translationX.setDuration(duration);
		translationX.setStartDelay(delay);

		translationX.start();
	}

	/**
	 * Fade-in of the old category label.
	 */
	private void animOldPlanetCategory(int duration, int delay)
	{
		View view = viewHolder.tvOldPlanet;
		if(view == null) return;
		view.setAlpha(0);

		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

		alpha.setDuration(duration);
		alpha.setStartDelay(delay);

		alpha.start();
	}

	/**
	 * Drops the name in from above: translationY starts at minus its screen y, so its top edge
	 * begins at the top of the screen, e.g. y = 180 starts at -180.
	 */
	private void animName(int duration, int delay)
	{
		View view = viewHolder.tvName;
		if(view == null) return;
		view.setAlpha(0);

		int[] xyPos = new int[2];
		view.getLocationOnScreen(xyPos);
		float initialY = -1 * xyPos[1];

		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationY", initialY, 0);
		translationX.addListener(new AnimListener(){
			@Override public void onAnimationStart(Animator animation){
				view.setAlpha(1);
			}

		});
		translationX.setDuration(duration);
		translationX.setStartDelay(delay);

		translationX.start();
	}

	/**
	 * Uses the sky's own size rather than its screen position for the offset. It starts one full
	 * width left and one full height up, e.g. 1080 by 600 starts at (-1080, -600), and fades in
	 * while sliding diagonally back.
	 */
	private void animSky(int duration, int delay)
	{
		if(viewHolder.ivSky == null)
			return;

		View view = viewHolder.ivSky;
		view.setAlpha(0);

		int initialX = view.getWidth();
		int initialY = view.getHeight();

		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
		PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", -1 * initialX, 0);
		PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", -1 * initialY, 0);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, translationX, translationY);

		objectAnimator.setDuration(duration);
		objectAnimator.setStartDelay(delay);

		objectAnimator.start();
	}
}
