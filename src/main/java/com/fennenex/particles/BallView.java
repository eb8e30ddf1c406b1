/*
 * Draws one Ball and advances it from the draw loop: onDraw paints it, steps its physics when over
 * UPDATE_TIME ms have passed, then invalidates to request the next frame. initBall uses the size
 * stored by onSizeChanged, so it must run after layout.
 */
package com.fennenex.particles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class BallView extends View {
	private Ball ball;
	private Bitmap bitmap;
	private int w;
	private int h;
	
	private static final int UPDATE_TIME = 25;
	private long lastUpdatePhysics;
	
	public BallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		lastUpdatePhysics = 0;
		
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inDither=true;
		o.inPreferredConfig= Bitmap.Config.RGB_565;;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(ball!=null){
			ball.doDraw(canvas);
			
			if((System.currentTimeMillis()-lastUpdatePhysics)>UPDATE_TIME){
				ball.updatePhysics();
				lastUpdatePhysics = System.currentTimeMillis();
			}
		}
		
		invalidate();
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.w = w;
		this.h = h;
	}

	public void initBall() {
		// Each speed is (int)(random*20)+5, a value from 5 to 24.
		ball = new Ball(w, h, 0, 0, (int)(Math.random() * 20)+5, (int)(Math.random() * 20)+5, bitmap);
		invalidate();
	}
}
