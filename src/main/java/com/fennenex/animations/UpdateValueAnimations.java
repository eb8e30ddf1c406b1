/*
 * Builds one-shot view animations for the value-update screen. Each method starts a new
 * SimpleAnimation chain over child views that it finds by id under the given root, and starts the
 * chain at once, so calls share no state. Steps are linked with playWithLast or playAfterLast.
 * Views that slide or fade in get an initial visibility of INVISIBLE or GONE. The skip and
 * team-value methods take a Runnable and register it through addListenerGeneral, which lets
 * callers carry on from the animation.
 */
package com.fennenex.animations;

import android.view.View;
import android.widget.ImageView;

import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class UpdateValueAnimations {
    public static SimpleAnimation circleAnim;
	
	/**
	 * After a 1000 ms general delay, the row slides in from -300 px while fading in. Then the
	 * current-points text slides in, then the difference text slides and fades in. Last, the
	 * current-points text grows to 1.2 times its size on both axes.
	 */
	public static void showEnterPlayer(View view) {
		new SimpleAnimation()
			.setStartDelayGeneral(1000)
			.newAnimation(view, "translationX", -300, 0)
				.setVisibilityInitial(View.INVISIBLE)
				.addAnimation("alpha", 0, 1)
				.playWithLast()
			.newAnimation(view.findViewById(R.id.item_update_value_tv_current_ptos), "translationX", -300, 0)
				.setVisibilityInitial(View.INVISIBLE)
				.playAfterLast()
			.newAnimation(view.findViewById(R.id.item_update_value_tv_diff_ptos), "translationX", -300, 0)
				.setVisibilityInitial(View.INVISIBLE)
				.playAfterLast()
				.addAnimation("alpha", 0, 1)
				.playWithLast()
			.newAnimation(view.findViewById(R.id.item_update_value_tv_current_ptos), "scaleX", 1, 1.2f)
				.playAfterLast()
				.addAnimation("scaleY", 1, 1.2f)
				.playWithLast()
				.start();
	}
	
	/**
	 * Slides the list header down 50 px into place while fading it in, after the same 1000 ms
	 * general delay that showEnterPlayer uses.
	 */
	public static void showEnterPlayerList(View view) {
		new SimpleAnimation()
			.setStartDelayGeneral(1000)
			.newAnimation(view.findViewById(R.id.update_value_rl_header), "translationY", -50, 0)
				.setVisibilityInitial(View.INVISIBLE)
				.addAnimation("alpha", 0, 1)
				.playWithLast()
			.start();
	}
	
	/**
	 * Plays the header's entry in reverse, moving it up 50 px while fading it out. It also pushes
	 * the skip label 50 px right while fading it, fades out the player container, and registers
	 * runnable through addListenerGeneral.
	 */
	public static void showSkipPlayerList(View view, Runnable runnable) {
		new SimpleAnimation()
				.newAnimation(view.findViewById(R.id.update_value_rl_header), "translationY", 0, -50)
				.addAnimation("alpha", 1, 0)
				.playWithLast()
				.newAnimation(view.findViewById(R.id.update_value_tv_skip), "translationX", 0, 50)
				.addAnimation("alpha", 1, 0)
				.playWithLast()
				.newAnimation(view.findViewById(R.id.update_value_ll_content_players), "alpha", 1, 0)
				.addListenerGeneral(runnable, false)
				.start();
	}

	/**
	 * Slides the team-value skip label 50 px right while fading it out, and registers runnable
	 * through addListenerGeneral.
	 */
	public static void showSkipTeamValue(View view, Runnable runnable) {
		new SimpleAnimation()
				.newAnimation(view.findViewById(R.id.update_value_tv_skip_update_value), "translationX", 0, 50)
				.addAnimation("alpha", 1, 0)
				.playWithLast()
				.addListenerGeneral(runnable, false)
				.start();
	}

	/**
	 * Grows the circle to 1.2 times its size after a 500 ms delay. The duration is 500 plus
	 * durationNextAnim, so passing 300 gives an 800 ms scale.
	 */
	public static void showCircleIncrement(View view, int durationNextAnim) {
		new SimpleAnimation()
				.newAnimation(view.findViewById(R.id.update_value_iv_circle), "scaleXY", 1, 1.2f)
				.setStartDelayGeneral(500)
				.setDuration(500 + durationNextAnim)
				.start();
	}

	/**
	 * Works like showCircleIncrement but shrinks the circle to 0.8 times, with the same 500 ms
	 * delay and the same duration rule.
	 */
	public static void showCircleDecrement(View view, int durationNextAnim) {
		new SimpleAnimation()
				.newAnimation(view.findViewById(R.id.update_value_iv_circle), "scaleXY", 1, 0.8f)
				.setStartDelayGeneral(500)
				.setDuration(500 + durationNextAnim)
				.start();
	}

	public static void showEnterTeamValue(View view, Runnable runnable) {
		final ImageView circle = (ImageView) view.findViewById(R.id.update_value_iv_circle);
		// The tint is applied before the chain starts, so the circle scales up already in the
		// team's principal colour.
		circle.setColorFilter(Functions.getColorPrincipalTeam());
		// The header moves down 50 px and fades in, then the flekys image fades in. Then the
		// circle scales from 0 to 1 on both axes over 300 ms with the bounce interpolator. Last,
		// the team value text rises 50 px while fading in.
		new SimpleAnimation()
				.newAnimation(view.findViewById(R.id.update_value_rl_header), "translationY", -50, 0)
				.addAnimation("alpha", 0, 1)
				.setVisibilityInitial(View.GONE)
				.playWithLast()
				.newAnimation(view.findViewById(R.id.update_value_iv_flekys), "alpha", 0, 1)
				.setVisibilityInitial(View.INVISIBLE)
				.playAfterLast()
				.newAnimation(circle, "scaleX", 0, 1)
				.setDuration(300)
				.playAfterLast()
				.setInterpolator(SimpleAnimation.INTERPOLATOR_BOUNCE)
				.setVisibilityInitial(View.GONE)
				.addAnimation("scaleY", 0, 1)
				.playWithLast()
				.newAnimation(view.findViewById(R.id.update_value_tv_team_value), "translationY", 50, 0)
				.playAfterLast()
				.setVisibilityInitial(View.GONE)
				.addAnimation("alpha", 0, 1)
				.playWithLast()
				.addListenerGeneral(runnable, false)
				.start();
	}

	public static void showEnterTeamValueAfterPoints(View view) {
		// Kept in a final local so the anonymous listener below can reach it.
		final View skipLabel = view.findViewById(R.id.update_value_tv_skip_update_value);
		// The skip label slides out while the message, lineup, accept and team-value-difference
		// texts each rise 50 px and fade in, every step joined with playWithLast.
		new SimpleAnimation()
				.newAnimation(view.findViewById(R.id.update_value_tv_skip_update_value), "translationX", 0, 50)
				.addAnimation("alpha", 1, 0)
				.playWithLast()
				.newAnimation(view.findViewById(R.id.update_value_tv_msg), "translationY", 50, 0)
				.addAnimation("alpha", 0, 1)
				.setVisibilityInitial(View.INVISIBLE)
				.playWithLast()
				.newAnimation(view.findViewById(R.id.update_value_tv_alineacion), "translationY", 50, 0)
				.addAnimation("alpha", 0, 1)
				.setVisibilityInitial(View.INVISIBLE)
				.playWithLast()
				.newAnimation(view.findViewById(R.id.update_value_tv_aceptar), "translationY", 50, 0)
				.addAnimation("alpha", 0, 1)
				.setVisibilityInitial(View.INVISIBLE)
				.playWithLast()
				.newAnimation(view.findViewById(R.id.update_value_tv_team_value_diff), "translationY", 50, 0)
				.addAnimation("alpha", 0, 1)
				.setVisibilityInitial(View.INVISIBLE)
				.playWithLast()
				.addListenerGeneral(new Runnable() {
					@Override
					public void run() {
						// GONE, not just zero alpha, so the faded label no longer takes layout
						// space.
						skipLabel.setVisibility(View.GONE);
					}
				}, false)
				.start();
	}
}
