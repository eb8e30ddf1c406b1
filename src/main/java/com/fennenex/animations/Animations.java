/*
 * Collects static helpers that start fades, slides, scales and blinks on Android views, using
 * property animators (AnimatorSet, ObjectAnimator) for most effects and the older Animation
 * classes for blinking and fixed-alpha fades. Most helpers build the animator, attach a completion
 * or start callback through a shared listener factory, then call start(). Because the listener is
 * attached before start(), the callback sees that run's events. A few helpers defer their work
 * with view.post or a Handler so that it runs after layout or after a fixed delay. The only shared
 * state is the mutable default duration.
 */
package com.fennenex.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class Animations
{
	/**
	 * Default duration in ms, used by showHomeEnterBienvenida03 and the three-argument fadeInOut.
	 * It is public and not final, so a change here alters both.
	 */
	public static int ANIM_DURATION_DEFAULT = 1000;

    // Animations for showHomeEnterBienvenida03
    public static void showHomeEnterBienvenida03(final View shield , final View btnContinue) {
        // The shield stays GONE until the first delayed runnable makes it visible at 600 ms.
        shield.setVisibility(View.GONE);
        // Tiempo hasta que se ve el escudo
        // El escudo cambia de escala
        final Handler handler = new Handler ();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Escala 5.0 to 1.0
                AnimatorSet animatorSet = new AnimatorSet();
                // The shield shrinks from 5x to normal size while fading in, so it appears to drop
                // onto the screen.
                animatorSet.playTogether(ObjectAnimator.ofFloat(shield, "scaleX", 5.0f, 1f),
                        ObjectAnimator.ofFloat(shield, "scaleY", 5.0f,1f)
                        // El escudo se ve mas o menos en el segundo 0.6
                        , ObjectAnimator.ofFloat(shield, "alpha", 0f, 1f) // fadein
                );
                // Integer division gives 1000 / 3 = 333 ms, so the shield finishes around 933 ms,
                // before the button starts at 1000 ms.
                animatorSet.setDuration(Animations.ANIM_DURATION_DEFAULT / 3);
                animatorSet.start();
                // Visibility is set after start() because alpha already begins at 0, so the shield
                // is never drawn at full opacity.
                shield.setVisibility(View.VISIBLE);
            }
        }, 600);

        // The button stays INVISIBLE rather than GONE, so it keeps its layout space while it waits
        // for its fade-in at 1000 ms.
        btnContinue.setVisibility(View.INVISIBLE); // Ocultos por default, ante de hacer el fadeIn
        // Tiempo hasta que aparece el boton
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Aparece desde abajo
                AnimatorSet animatorSet = new AnimatorSet();
                // The button rises 50 px into place while fading in, over the full default
                // duration of 1000 ms, so it settles at about 2000 ms.
                animatorSet.playTogether(ObjectAnimator.ofFloat(btnContinue, "translationY", 50, 0) // Desplazamiento vertical
                        , ObjectAnimator.ofFloat(btnContinue, "alpha", 0f, 1f) // Fadein
                );
                animatorSet.setDuration(Animations.ANIM_DURATION_DEFAULT);
                animatorSet.start();
                btnContinue.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    // Animacion para entrar al boton de continuar
	public static void showEnterButton(View button) {
		// This is the same slide-up and fade-in used for the home button, shortened to 300 ms.
		AnimatorSet animatorSet = new AnimatorSet ();
        animatorSet.playTogether(ObjectAnimator.ofFloat(button , "translationY" , 50 , 0)//Desplazamiento vertical
            , ObjectAnimator.ofFloat(button , "alpha" , 0f , 1f) // Fadein
        );
        animatorSet.setDuration(300);
        animatorSet.start();
        button.setVisibility(View.VISIBLE);
	}

    // Animacion para salir con el boton
    public static void showExitButton(View button) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(button , "translationY", 0 , 50) // Desplazamiento vertical
            , ObjectAnimator.ofFloat(button , "alpha" , 1f , 0f)
        );
        animatorSet.setDuration(300);
        animatorSet.start();
        button.setVisibility(View.VISIBLE);
    }

	/**
	 * Runs the callback only from onAnimationEnd, and a null callback is ignored. On Android an
	 * Animator also reports end after a cancel, so a cancelled set still triggers the callback.
	 */
	public static void setCallback(final Runnable callback, AnimatorSet a)
	{
		a.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation) { }

			@Override
			public void onAnimationRepeat(Animator animation) { }

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if(callback != null) callback.run();
			}

			@Override
			public void onAnimationCancel(Animator animation) { }
		});
	}

	/**
	 * An Animation holds a single listener, so setAnimationListener replaces any listener set
	 * earlier on the same object.
	 */
	public static void setCallback(final Runnable callback, Animation a)
	{
		a.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation)
			{
				if(callback != null) callback.run();
			}
		});
	}
	
	/**
	 * Overload resolution picks this version for ObjectAnimator arguments, but the behaviour
	 * matches the AnimatorSet version.
	 */
	public static void setCallback(final Runnable callback, ObjectAnimator a)
	{
		a.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation) { }

			@Override
			public void onAnimationRepeat(Animator animation) { }

			@Override
			public void onAnimationEnd(Animator animation)
			{
				if(callback != null) callback.run();
			}

			@Override
			public void onAnimationCancel(Animator animation) { }
		});
	}
	
	public static void appearFromBottom(final View view, final int length)
	{		
		// The work is posted so that getHeight() is read after layout. Called before layout, the
		// height would be 0 and the view would not slide at all.
		view.post(new Runnable()
		{			
			@Override
			public void run() 
			{
				// Setting the view visible with alpha 0 before the set starts avoids a single
				// frame at full opacity.
				view.setVisibility(View.VISIBLE);
				view.setAlpha(0f);
				AnimatorSet animatorSet = new AnimatorSet();
				// The view starts one full height below its place; a 120 px tall view slides up
				// 120 px while fading in.
				animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0),
						ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
					);
				animatorSet.setDuration(length);
				animatorSet.start();
			}
		});
	}
	
	public static void appearFromTop(final View view, final int length, final Runnable callback)
	{		
		view.post(new Runnable()
		{			
			@Override
			public void run() 
			{
				view.setVisibility(View.VISIBLE);
				view.setAlpha(0f);
				AnimatorSet animatorSet = new AnimatorSet();
				// This mirrors appearFromBottom, starting one height above the view's place
				// (negative translation).
				animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0),
						ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
					);
				// The end listener is attached before start(), so it catches this run's end event.
				setCallback(callback, animatorSet);
				animatorSet.setDuration(length);
				animatorSet.start();
			}
		});
	}
	
	public static void disappearToBottom(final View view, final int length)
	{
		// Alpha is forced to 1 first, so a view that was already faded still plays a visible
		// fade-out.
		view.setAlpha(1f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, 50),
				ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
			);
		animatorSet.setDuration(length);
		animatorSet.start();									
		// Hiding to GONE is posted through getAnimatorListener, so it runs after the end dispatch
		// and the space collapses only after the fade finishes.
		animatorSet.addListener(getAnimatorListener(new Runnable() 
		{			
			@Override
			public void run() 
			{
				view.setVisibility(View.GONE);
			}
		}));		
	}
	
	/**
	 * Fades alpha from 0 to 1, and REVERSE makes alternate passes run 1 to 0. The repeat count is
	 * added to the first pass, so vecesRepeticiones = 3 gives four passes: in, out, in, out. The
	 * Animation is returned so the caller can cancel it.
	 */
	public static Animation viewBlinking(View view, int length, int vecesRepeticiones, final Runnable callback)
	{
		Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(length);
		// Each pass waits 20 ms before it begins.
		fadeInAnimation.setStartOffset(20);
		fadeInAnimation.setRepeatMode(Animation.REVERSE);
		fadeInAnimation.setRepeatCount(vecesRepeticiones);
		view.startAnimation(fadeInAnimation);
		setCallback(callback, fadeInAnimation);
		return fadeInAnimation;
	}
	
	/**
	 * Unlike getAnimationListenerOnEnd, this listener does not run the callback inline. It posts
	 * it to a new Handler on the thread that delivers onAnimationEnd, so it runs after the end
	 * dispatch returns.
	 */
	public static Animator.AnimatorListener getAnimatorListener(final Runnable callback)
	{
		return new Animator.AnimatorListener() 
        {
        	
        	@Override
        	public void onAnimationStart(Animator animation) {}
        	
        	@Override
        	public void onAnimationRepeat(Animator animation) {}
        	
        	@Override
        	public void onAnimationEnd(Animator animation) 
        	{			
        		new Handler().post(callback);
        	}
        	
        	@Override
        	public void onAnimationCancel(Animator animation) {}
        };
	}

    public static void translationYWithFadeIn(View view, float translationY, int length, Runnable callback, long startDelay)
    {
        // The view is made visible here only when callback is null.
        if(callback == null) view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", translationY)
        );
        animatorSet.setDuration(length);
        animatorSet.setStartDelay(startDelay);
        animatorSet.addListener(getAnimationListenerOnEnd(callback));
        animatorSet.start();
    }

    public static void translationYWithFadeOut(View view, float translationY, int length, Runnable callback, long startDelay)
    {
        AnimatorSet animatorSet = new AnimatorSet();
        // Alpha always restarts at 1 and fades to 0, while the translation moves from wherever the
        // view currently is to the target.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(view, "translationY", translationY)
        );
        animatorSet.setDuration(length);
        animatorSet.setStartDelay(startDelay);
        animatorSet.addListener(getAnimationListenerOnEnd(callback));
        animatorSet.start();
    }
	
	public static void translationY(View view, float translationYIni, float translationYFin, int length, Runnable callback, long startDelay, boolean finish)
	{
		ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationY", translationYIni, translationYFin);
		animator.setStartDelay(startDelay);
        // finish chooses when the callback runs: true runs it on the end event, false runs it on
        // the start event.
        if(finish)animator.addListener(getAnimationListenerOnEnd(callback));
		else animator.addListener(getAnimationListenerOnStart(callback));
		animator.setDuration(length);
		animator.start();
	}

    public static void translationX(View view, float translationXIni, float translationXFin, int length, Runnable callback, long startDelay, boolean finish)
    {
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationX", translationXIni, translationXFin);
        animator.setStartDelay(startDelay);
        if(finish)animator.addListener(getAnimationListenerOnEnd(callback));
        else animator.addListener(getAnimationListenerOnStart(callback));
        animator.setDuration(length);
        animator.start();
    }

	/**
	 * Despite its name, callbackCenter is wired to the start event. callbackFinish runs on the end
	 * event.
	 */
	public static void translationY(View view, float translationYIni, float translationYFin, int length, Runnable callbackCenter, Runnable callbackFinish, long startDelay)
	{
		ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationY", translationYIni, translationYFin);
		animator.setStartDelay(startDelay);
		animator.addListener(getAnimationListenerOnStart(callbackCenter));
		animator.addListener(getAnimationListenerOnEnd(callbackFinish));
		animator.setDuration(length);
		animator.start();
	}	
	
	public static void translationY(View view, float translationY, int length, Runnable callbackFinish, long startDelay)
	{
		// This single-value form moves from the current translationY, so repeated calls chain from
		// wherever the view is.
		ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationY", translationY);
		animator.setStartDelay(startDelay);
		animator.addListener(getAnimationListenerOnEnd(callbackFinish));
		animator.setDuration(length);
		animator.start();
	}
	
	public static void translationX(View view, float translationX, int length, Runnable callbackFinish, long startDelay)
	{
		ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view, "translationX", translationX);
		// setDuration returns the same ObjectAnimator, so animator and translationXAnim are one
		// object, and the second setDuration only repeats the value.
		ValueAnimator animator = translationXAnim.setDuration(length);
		animator.setStartDelay(startDelay);
		animator.addListener(getAnimationListenerOnEnd(callbackFinish));
		animator.setDuration(length);
		animator.start();
	}
	
	/**
	 * Scales both axes from ini to fin while fading in. For example, ini 0.5 and fin 1 grows the
	 * view from half size as it appears.
	 */
	public static void appearToCenter(View view, float ini, float fin, long length, long startDelay, Runnable callback)
	{
		view.setVisibility(View.VISIBLE);					
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", ini, fin),
			ObjectAnimator.ofFloat(view, "scaleY", ini, fin),
			ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
		);
		animatorSet.setDuration(length);
		animatorSet.setStartDelay(startDelay);
		setCallback(callback, animatorSet);
		animatorSet.start();
	}
	
	/**
	 * Scales both axes together, so the aspect ratio is kept. The callback runs at the end.
	 */
	public static void scaleXY(View view, float ini, float fin, int length, Runnable callback, long startDelay)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", ini, fin),
				ObjectAnimator.ofFloat(view, "scaleY", ini, fin)
			);
		animatorSet.setDuration(length);
		animatorSet.setStartDelay(startDelay);
		animatorSet.addListener(getAnimationListenerOnEnd(callback));
		animatorSet.start();
	}
	
	public static void scaleXY(View view, float ini, float fin, int length, Runnable callback, long startDelay, boolean finish)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", ini, fin),
				ObjectAnimator.ofFloat(view, "scaleY", ini, fin)
			);
		animatorSet.setDuration(length);
		animatorSet.setStartDelay(startDelay);
		// This variant of scaleXY lets the caller run the callback at the start instead, by
		// passing finish = false.
		if(finish) animatorSet.addListener(getAnimationListenerOnEnd(callback));
		else animatorSet.addListener(getAnimationListenerOnStart(callback));
		animatorSet.start();
	}
	
	/**
	 * Moves two views apart symmetrically from their current positions. With spaceDivision 100,
	 * viewL ends at translationX -100 and viewR at +100, and a negative value draws them together
	 * instead.
	 */
	public static void translateMirror(View viewL, View viewR, float spaceDivision, int length, Runnable callback, long startDelay)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(viewL, "translationX", -spaceDivision),
				ObjectAnimator.ofFloat(viewR, "translationX", spaceDivision)
			);
		animatorSet.setDuration(length);
		animatorSet.setStartDelay(startDelay);
		animatorSet.addListener(getAnimationListenerOnEnd(callback));
		animatorSet.start();
	}
		
	/**
	 * Runs the callback inline on the end event and skips null. Most helpers here share this
	 * listener.
	 */
	private static Animator.AnimatorListener getAnimationListenerOnEnd(final Runnable callback)
	{
		return new Animator.AnimatorListener ()
        {

            @Override
            public void onAnimationStart(Animator animation) { }
            
            @Override
            public void onAnimationRepeat(Animator animation) { }
            
            @Override
            public void onAnimationEnd(Animator animation) 
            {
            	if(callback != null) callback.run();
            }
            
            @Override
            public void onAnimationCancel(Animator animation) { }
        };
	}
	
	/**
	 * Runs the callback inline on the start event and skips null. It backs the finish = false
	 * paths and callbackCenter.
	 */
	private static Animator.AnimatorListener getAnimationListenerOnStart(final Runnable callback)
	{
		return new Animator.AnimatorListener () 
        {
            @Override
            public void onAnimationStart(Animator animation) 
            {
            	if(callback != null) callback.run();
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) { }
            
            @Override
            public void onAnimationEnd(Animator animation) { }
            
            @Override
            public void onAnimationCancel(Animator animation) { }
        };
	}

    // Animacion de fadein/fadeout de un elemento
    public static void fadeInOut(View view, int alphaInicio, int alphaFin) {
        // AlphaAnimation only changes how the view is drawn, not its alpha property. The int
        // parameters mean the practical values are 0 and 1, so (0, 1) fades in and (1, 0) fades
        // out.
        Animation anim = new AlphaAnimation(alphaInicio, alphaFin);
        anim.setDuration(ANIM_DURATION_DEFAULT);
        //to keep the final result after animation
        anim.setFillAfter(true);
        view.startAnimation (anim);
    }

    // Animacion de fadein/fadeout de un elemento, aceptando como parametro la duracion
    public static void fadeInOut(View view, int alphaInicio, int alphaFin, int duracion) {
        Animation anim = new AlphaAnimation(alphaInicio, alphaFin);
        anim.setDuration(duracion);
        //to keep the final result after animation
        anim.setFillAfter(true);
        view.startAnimation (anim);
    }

    // Animacion de fadein/fadeout de un elemento, aceptando como parametro el retraso antes de que comienze la animacion
    public static void fadeInOut(View view, int alphaInicio, int alphaFin, int duracion, int offset) {
        Animation anim = new AlphaAnimation(alphaInicio, alphaFin);
        anim.setDuration(duracion);
        // The start offset delays the first frame by this many ms; for example, 500 starts the
        // fade half a second after the call.
        anim.setStartOffset(offset);
        //to keep the final result after animation
        anim.setFillAfter(true);
        view.startAnimation (anim);
    }
}
