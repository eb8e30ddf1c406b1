/*
 * Draws a single half-transparent circle in the current user's planet color. Every constructor
 * runs init, which reads two layout flags and builds the paint once. onDraw then works out the
 * circle's center and radius from those flags and the view width.
 */
package com.fennenex.core.planetup.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.NullPlanet;
import com.fennenex.nbamanager15.R;

public class PlanetUpCircle extends View {
    private Paint paint;
    private boolean isLeftCircle;
    private boolean isFullWidth;

    public PlanetUpCircle(Context context) {
        super(context);
        init(context, null);
    }

    public PlanetUpCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlanetUpCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            isLeftCircle = true;
            isFullWidth = false;
        } else {
            // Values are read by their position in the PlanetUpCircle attribute array. A missing
            // attribute gives the same defaults as the no-attributes branch above.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlanetUpCircle, 0, 0);
            try {
                isLeftCircle = typedArray.getBoolean(1, true);
                isFullWidth = typedArray.getBoolean(0, false);
            }finally {
                typedArray.recycle();
            }
        }


        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        int planetColor;
        // The layout editor gets a fixed planet color, so the preview renders without user data.
        if(isInEditMode())
            planetColor = new NullPlanet().getColor();
        else
            planetColor = Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId()).getColor();
        paint.setColor(planetColor);
        // 127 out of 255 makes the fill about half transparent.
        paint.setAlpha(127);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = 0f, cy = 0f;
        int radius;
        // Full width puts the center at the top-left corner with a radius equal to the width.
        // Otherwise, for a width of 200 the radius is 190, and the center is (-19, 47.5) for the
        // left variant or (261.25, 318.25) for the right, leaving part of the circle outside the
        // view.
        if(isFullWidth){
            radius = getWidth();
        }else{
            //Calculate radius
            radius = (int)(getWidth() * 0.95f);
            if(isLeftCircle){
                cx = -0.100f * (radius);
                cy = 0.250f * (radius);
            }else{
                cx = 1.375f * (radius);
                cy = 1.675f * (radius);
            }
        }
        canvas.drawCircle(cx,cy,radius,paint);
    }
}
