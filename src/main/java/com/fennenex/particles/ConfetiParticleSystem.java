/*
 * Runs a confetti burst of NUM_PARTICLES bitmaps that start at the top edge at random x positions
 * across the width. updatePhysics releases particles gradually, a few per tick, and retires each
 * once it has fallen below the bottom edge; doDraw paints whatever is still active.
 */
package com.fennenex.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ConfetiParticleSystem {
	private ConfetiParticle[] particles;
	private static final int NUM_PARTICLES = 100;
	private static final int EMISOR_TIME = 50*30;
	private static final int UPDATE_TIME = 50;
	
	private int particles_activadas=0;
	private long lastUpdatePhysics=0;
	private int startYPos=0;
	private int minSpeedX, speedRangeX;
	private int minSpeedY, speedRangeY;
	private int h, particlesPerTick;
	
	public ConfetiParticleSystem(int startXPos, int minSpeedX, int speedRangeX, int minSpeedY, int speedRangeY, Bitmap[] bs, int w, int h) {
		this.minSpeedX = minSpeedX;
		this.speedRangeX = speedRangeX;
		this.minSpeedY = minSpeedY;
		this.speedRangeY = speedRangeY;
		this.h = h;
		particles_activadas=0;
		
		// Integer division runs first: 100*50/1500 gives 3, so three more particles are released
		// each tick.
		this.particlesPerTick = Math.round((float)(NUM_PARTICLES*UPDATE_TIME/EMISOR_TIME));
		
		particles = new ConfetiParticle[NUM_PARTICLES];
		for (int i = 0; i < particles.length; i++) {
			int r = (int)(Math.random()*bs.length);
			int xpos = (int)(Math.random()*w);
			int ypos = startYPos;
			particles[i] = new ConfetiParticle(xpos, ypos, this.minSpeedX, this.speedRangeX, this.minSpeedY, this.speedRangeY, bs[r]);
		}
	}

	public void doDraw(Canvas canvas) {
		for (int i = 0; i < particles.length; i++) {
			if(particles[i].active)particles[i].doDraw(canvas, h);
		}
	}

	public void updatePhysics(int a_chan) {
		if((System.currentTimeMillis()-lastUpdatePhysics)>UPDATE_TIME){//50ms
			// The count can overshoot to 102; the loop bound still limits updates to existing
			// indices.
			if(particles_activadas<NUM_PARTICLES)particles_activadas+=particlesPerTick;
			
			for (int i = 0; i < particles.length; i++) {
				ConfetiParticle p = particles[i];
				// Uses <=, so after the first tick indices 0 to 3 move.
				if(p.active && i<=particles_activadas){
					p.updatePhysics(a_chan);
					//comprobamos si ha salido de la pantalla
					if(p.ypos - Math.max(p.b.getWidth(), p.b.getHeight())> h){
						p.active=false;
					}
				}
			}
			lastUpdatePhysics=System.currentTimeMillis();
		}
	}
}
