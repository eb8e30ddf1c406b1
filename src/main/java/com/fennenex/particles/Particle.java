package com.fennenex.particles;

import java.util.Random;

/**
 * One spark of a ParticleSystem: thrown up from a random point near its start with a random speed,
 * slowed by decayY each step until it falls. Positive speedY means moving up.
 */
public class Particle {

	private static final Random random = new Random();

	public int xpos, ypos;
	public int speedX, speedY;
	public boolean active = true;
	private final int decayY;

	public Particle(int xpos, int ypos, int xPosRange, int yPosRange, int minSpeedX, int speedRangeX, int minSpeedY, int speedRangeY, int decayY) {
		this.xpos = xpos + (xPosRange > 0 ? random.nextInt(xPosRange) : 0);
		this.ypos = ypos + (yPosRange > 0 ? random.nextInt(yPosRange) : 0);
		this.speedX = (minSpeedX + (speedRangeX > 0 ? random.nextInt(speedRangeX) : 0)) * (random.nextBoolean() ? 1 : -1);
		this.speedY = minSpeedY + (speedRangeY > 0 ? random.nextInt(speedRangeY) : 0);
		this.decayY = decayY;
	}

	/** Moves steps times. */
	public void updatePhysics(int steps) {
		for (int i = 0; i < steps; i++) {
			xpos += speedX;
			ypos -= speedY;
			speedY -= decayY;
		}
	}
}
