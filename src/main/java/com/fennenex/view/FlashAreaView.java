/*
 * An ImageView that draws its drawable's bitmap as several twinkling particles at random spots and
 * scales, instead of as a single image. A Handler reposts movement_tick every particlespeed
 * milliseconds while the view is shown. Each tick fades the particles, respawns those whose rest
 * has run out, optionally plays a sound, and invalidates the view. Particles are built on the
 * first layout from the view's size, and onDraw paints them.
 */
package com.fennenex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fennenex.audio.AudioManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FlashAreaView extends ImageView {
	private List<Particle> particles;
	private Bitmap bitmap;

	/**
	 * Milliseconds between ticks.
	 */
	private float particlespeed = 50;
	private int numParticles = 15;
	/**
	 * Guards against posting a second tick loop while one is already running.
	 */
	private boolean animated = false;
	/**
	 * -1 means no sound.
	 */
	private int audioId = -1;

	private Paint paint = new Paint();
	private Random random = new Random();

	public FlashAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	private void anim() {
		// Leaves animated false, so a later onVisibilityChanged can start the loop.
		if(getVisibility() != VISIBLE) return;

		animated = true;
		handler.postDelayed(movement_tick, (long)particlespeed);
	}

	Handler handler = new Handler();
	Runnable movement_tick = new Runnable() {
		@Override
		public void run() {
			if(particles == null) {
				animated = false;
				return;
			}
			for(Particle part: particles) {
				if(part == null) continue;
				part.shine();
				
				// The sound plays when a particle has just respawned at full opacity.
				if (audioId != -1 && part.opacity == 1) {
					// opacity is exactly 1 only right after generate, so each particle that
					// respawns this tick plays one sound, and three respawns play three sounds.
					AudioManager.getInstance().playSound(getContext(), audioId, AudioManager.SoundType.Effects);
				}
			}
			invalidate();
			// isShown also checks ancestors, so hiding a parent stops the loop and clears
			// animated.
			if(isShown())
				anim();
			else
				animated = false;
		}
	};

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if(!animated) anim();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The drawable must be a BitmapDrawable, or the cast throws. Particles keep the size from
		// the first layout, even if the view is later resized.
		bitmap = ((BitmapDrawable)getDrawable()).getBitmap();
		if(particles == null) init();
	}

	private void init() {
		particles = new ArrayList<Particle>();
		for(int i=0;i<numParticles;i++)
			particles.add(new Particle(getWidth(), getHeight()));
		if(!animated) anim();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(getVisibility() != VISIBLE) return;
		for(int i=0;i<particles.size();i++)
		{
			Particle part = particles.get(i);
			// Opacity maps to an alpha in 0..255; for example, 0.5 gives 127.
			paint.setAlpha((int)(part.opacity * 255f));
			canvas.save();
			// The particle is translated first and then scaled, so the bitmap shrinks toward its
			// top-left corner at (x, y).
			canvas.translate(part.x, part.y);
			canvas.scale(part.scale, part.scale);
			canvas.drawBitmap(bitmap, 0, 0, paint);
			canvas.restore();
		}
	}
	
	private class Particle {
		public int parentWidth, parentHeight;
		public float x, y, opacity, restTime, scale;
		
		public Particle(int width, int height) {
			parentWidth = width;
			parentHeight = height;
			generate();
			// Starting at opacity 0 keeps every particle invisible until its first rest ends. A
			// particle given restTime 0 respawns on the first tick.
			opacity = 0;
		}

		/**
		 * A fresh particle fades by 0.1 per tick, taking about ten ticks (about 500 ms). It then
		 * rests, for example about 31 ticks when restTime is 3, before generate runs again.
		 */
		public void shine() {
			if (opacity > 0) {
				opacity = Math.max(0f, opacity - 0.1f);	
			} else {
				restTime -= 0.1f;
			}
			if (restTime < 0) {
				generate();
			}
			
		}

		public void generate() {
			// Positions fall in [0, parent size minus bitmap size), so an unscaled bitmap fits
			// inside the view. scale is in [0, 1), and restTime is a whole number from 0 to 4.
			x = (parentWidth - bitmap.getWidth()) * random.nextFloat();
			y = (parentHeight - bitmap.getHeight()) * random.nextFloat();
			opacity = 1;
			scale = random.nextFloat();
			restTime = random.nextInt(5);
		}
	}

}
