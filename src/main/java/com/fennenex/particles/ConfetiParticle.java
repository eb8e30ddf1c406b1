package com.fennenex.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * One piece of confetti: falls from its start with a random speed, drifting sideways and spinning.
 * It fades out over the lower half of the area.
 */
public class ConfetiParticle {

	private static final Random random = new Random();

	public int xpos, ypos;
	public final Bitmap b;
	public boolean active = true;
	private final int speedX, speedY, spin;
	private int angle;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ConfetiParticle(int xpos, int ypos, int minSpeedX, int speedRangeX, int minSpeedY, int speedRangeY, Bitmap b) {
		this.xpos = xpos;
		this.ypos = ypos;
		this.b = b;
		this.speedX = (minSpeedX + (speedRangeX > 0 ? random.nextInt(speedRangeX) : 0)) * (random.nextBoolean() ? 1 : -1);
		this.speedY = minSpeedY + (speedRangeY > 0 ? random.nextInt(speedRangeY) : 0);
		this.spin = random.nextInt(21) - 10;
		this.angle = random.nextInt(360);
	}

	/** Moves steps times. */
	public void updatePhysics(int steps) {
		for (int i = 0; i < steps; i++) {
			xpos += speedX;
			ypos += speedY;
			angle += spin;
		}
	}

	public void doDraw(Canvas canvas, int h) {
		if (b == null) return;
		paint.setAlpha(h > 0 && ypos > h / 2 ? Math.max(0, (int) (255 - 255f * (ypos - h / 2) / (h / 2f))) : 255);
		canvas.save();
		canvas.rotate(angle, xpos + b.getWidth() / 2f, ypos + b.getHeight() / 2f);
		canvas.drawBitmap(b, xpos, ypos, paint);
		canvas.restore();
	}
}
