/*
 * Moves a bitmap by a fixed step on each updatePhysics call and bounces it off the edges of a w by
 * h area; doDraw paints it at its top-left corner when a bitmap is set.
 */
package com.fennenex.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A ball moving at a constant speed inside a w x h area, bouncing off its edges.
 */
public class Ball {

	private final int w, h;
	private int x, y;
	private int speedX, speedY;
	private final Bitmap bitmap;

	public Ball(int w, int h, int x, int y, int speedX, int speedY, Bitmap bitmap) {
		this.w = w;
		this.h = h;
		this.x = x;
		this.y = y;
		this.speedX = speedX;
		this.speedY = speedY;
		this.bitmap = bitmap;
	}

	public void doDraw(Canvas canvas) {
		if (bitmap != null) canvas.drawBitmap(bitmap, x, y, null);
	}

	public void updatePhysics() {
		int bw = bitmap != null ? bitmap.getWidth() : 0, bh = bitmap != null ? bitmap.getHeight() : 0;
		x += speedX;
		y += speedY;
		// On crossing an edge the speed flips and the position is clamped back inside: with w=100
		// and a 20-wide bitmap, x=95 becomes 80.
		if (x < 0 || x + bw > w) {
			speedX = -speedX;
			x = Math.max(0, Math.min(x, w - bw));
		}
		if (y < 0 || y + bh > h) {
			speedY = -speedY;
			y = Math.max(0, Math.min(y, h - bh));
		}
	}
}
