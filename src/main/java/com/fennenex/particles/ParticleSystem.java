/*
 * Animates a burst of NUM_PARTICLES copies of one bitmap from a shared start point. The
 * constructor hands every Particle the same start position, ranges and decayY; updatePhysics,
 * throttled to once per UPDATE_TIME ms, moves active particles and deactivates any that leave the
 * w by h area, while doDraw paints each particle with a fresh Paint and fades it near the bottom.
 */
package com.fennenex.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ParticleSystem {
	private Particle[] particles;
	private Bitmap bitmap;
	private static final int NUM_PARTICLES = 15;
	private static final int UPDATE_TIME = 50;
	
	private int startXPos, startYPos;
	private int xPosRange, yPosRange;
	private int minSpeedX, speedRangeX;
	private int minSpeedY, speedRangeY;
	private int decayY;
	private int w, h;
	private long lastUpdatePhysics=0;
	
	public ParticleSystem(
			int startXPos,
			int startYPos,
			int xPosRange,
			int yPosRange,
			int minSpeedX,
			int speedRangeX,
			int minSpeedY,
			int speedRangeY,
			Bitmap b,
			int decayY,
			int w,
			int h) {
		
		this.startXPos = startXPos;
		this.startYPos = startYPos;
		this.xPosRange =xPosRange;
		this.yPosRange = yPosRange;
		this.minSpeedX = minSpeedX;
		this.speedRangeX = speedRangeX;
		this.minSpeedY = minSpeedY;
		this.speedRangeY = speedRangeY;
		this.w = w;
		this.h = h;
		bitmap = b;
		this.decayY = decayY;
		
		
		particles = new Particle[NUM_PARTICLES];
		for (int i = 0; i < particles.length; i++) {
			int xpos = this.startXPos;
			int ypos = this.startYPos;
			particles[i] = new Particle(xpos, ypos, this.xPosRange, this.yPosRange, this.minSpeedX, this.speedRangeX, this.minSpeedY, this.speedRangeY, this.decayY);
		}
	}

	public void doDraw(Canvas canvas) {
		for (int i = 0; i < particles.length; i++) {
			Particle particle = particles[i];
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			// fade out while falling through the lower half
			if(particle.speedY<0 && particle.ypos>h/2)paint.setAlpha((int)(509.8333F - 509.8333F/h*particle.ypos));
			if(bitmap!=null)canvas.drawBitmap(bitmap, particle.xpos, particle.ypos, paint);
		}
	}

	public void updatePhysics(int a_chan) {
		if((System.currentTimeMillis()-lastUpdatePhysics)>UPDATE_TIME){//50ms
			for (int i = 0; i < particles.length; i++) {
				Particle p = particles[i];
				if(p.active){
					p.updatePhysics(a_chan);
					//comprobamos si ha salido de la pantalla
					if(p.ypos > h || p.xpos+bitmap.getWidth() < 0 || p.xpos > w){
						p.active=false;
					}
				}
			}
			lastUpdatePhysics=System.currentTimeMillis();
		}
	}
}
