/*
 * Starts a ParticleSystem burst and drives it from the draw loop: onDraw draws, steps physics on
 * channel 1 and invalidates to keep frames coming. Both initParticleSystem overloads use the same
 * speeds and decay; one centres on the view, the other on a given point, and both need w and h
 * from onSizeChanged.
 */
package com.fennenex.particles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ParticleView extends View {
	private ParticleSystem ps;
	private final Bitmap bitmap = null;
	private int w=0,h=0;
	
	public ParticleView(Context context, AttributeSet attrs) {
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
		ps = new ParticleSystem(
			w/2 - bitmap.getWidth()/2,
			h/2 - bitmap.getHeight()/2,
			1,
			1,
			1,
			5,
			20,
			25,
			bitmap,
			4,
			w,
			h
		);
		invalidate();
	}
	
	public void initParticleSystem(int a_x, int a_y){
		ps = new ParticleSystem(
				//x
				a_x - bitmap.getWidth()/2,
				//y
				a_y - bitmap.getHeight()/2,
				//xRange
				1,
				//yRange
				1,
				//minSpeedX
				1,
				//speedRangeX
				5,
				//minSpeedY
				20,
				//speedRangeY
				25,
				bitmap,
				4,
				w,
				h
			);
		invalidate();
	}
}
