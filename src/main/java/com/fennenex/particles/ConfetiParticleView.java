/*
 * Hosts a ConfetiParticleSystem and drives it from the draw loop: each onDraw draws, steps physics
 * on channel 1, which the system throttles to every 50 ms, and invalidates. Nothing draws until an
 * initParticleSystem overload runs after layout sets w and h.
 */
package com.fennenex.particles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ConfetiParticleView extends View {
	private ConfetiParticleSystem ps;
	private final Bitmap[] bitmaps = new Bitmap[5];
	private int w=0,h=0;
	
	public ConfetiParticleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inDither=true;
		o.inPreferredConfig= Bitmap.Config.RGB_565;;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(ps==null)return;
		
		ps.doDraw(canvas);
		ps.updatePhysics(1);
		invalidate();
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.w = w;
		this.h = h;
	}

	public void initParticleSystem(){
		ps = new ConfetiParticleSystem(
			0,
			0,
			3,
			10,
			10,
			bitmaps,
			w,
			h
		);
		invalidate();
	}
	
	public void initParticleSystem(int a_xpos, int a_speedX){
		// The system randomizes x across w, so this first argument does not place particles.
		ps = new ConfetiParticleSystem(
				w,
				a_speedX,
				3,
				7,
				10,
				bitmaps,
				w,
				h
			);
			invalidate();
	}
}
