/*
 * Draws a centred circle filling the smaller side, then lets ImageView draw the drawable on top.
 */
package com.fennenex.core.planetinfo.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image drawn over a filled circle in the planet's colour.
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colour 0 is fully transparent, so no circle shows until setPlanetColor is called.
        paint.setColor(0);
    }

    public void setPlanetColor(int color) {
        paint.setColor(color);
        // Forces a redraw so the new colour appears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100x60 view, the circle has radius 30 and centre (50, 30).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
