/*
 * Draws a button whose background is a shape drawable recolored at runtime. init reads the fill
 * and border colors from the Button styleable attributes, falling back to the two constants.
 * refresh then loads a fresh copy of button_background, fills it, strokes a border about one dp
 * wide and installs it. onTouchEvent tints the same drawable while pressed, and setBackgroundColor
 * sends a new fill through refresh.
 */
package com.fennenex.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.res.ResourcesCompat;

import com.fennenex.nbamanager15.R;

public class Button extends android.widget.Button {

    private int borderColor;
    private int backgroundColor;
    private GradientDrawable drawable;
    private static final int DEFAULT_BACKGROUND_COLOR = 0xEEFFFFFF;
    private static final int DEFAULT_BORDER_COLOR = 0xFF333333;

    public Button(Context context) {
        super(context);
        init(context, null);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int attributeSetId) {
        super(context, attrs, attributeSetId);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null)
        {
            this.backgroundColor = DEFAULT_BACKGROUND_COLOR;
            this.borderColor = DEFAULT_BORDER_COLOR;
        }
        else
        {
            // Attributes that are missing fall back to the constants. recycle sits in finally so
            // the TypedArray is released even if a lookup throws.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Button, 0, 0);

            try
            {
                this.backgroundColor = typedArray.getColor(R.styleable.Button_backgroundColor, DEFAULT_BACKGROUND_COLOR);
                this.borderColor = typedArray.getColor(R.styleable.Button_borderColor, DEFAULT_BORDER_COLOR);
            }
            finally
            {
                typedArray.recycle();
            }
        }

        this.refresh();
    }

    private void refresh() {
        // The cast assumes the resource is a GradientDrawable. A null result keeps the current
        // background, and onTouchEvent then skips tinting.
        this.drawable = (GradientDrawable) ResourcesCompat.getDrawable(this.getResources(), R.drawable.button_background, null);

        if (this.drawable == null) return;

        // mutate gives this button its own drawable state, so setColor and setStroke don't alter
        // other users of the same resource.
        this.drawable = (GradientDrawable) this.drawable.mutate();
        this.drawable.setColor(this.backgroundColor);
        // Border width of one density-independent pixel
        float dpi = (getContext()).getResources().getDisplayMetrics().xdpi;
        // xdpi / 160 approximates pixels per dp. For example, xdpi 320 gives 2.0 and a 2-pixel
        // stroke, and 480 gives 3.
        float pixelsPerPoint = dpi / 160.0f;
        float unitWidth = 1.0f;
        int roundedBorderWidth = Math.round(pixelsPerPoint * unitWidth);
        this.drawable.setStroke(roundedBorderWidth, this.borderColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(this.drawable);
        }
        else {
            this.setBackgroundDrawable(this.drawable);
        }

        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.drawable == null) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Multiplying by gray darkens the fill while a finger is down or moving. Every other
            // action, including UP and CANCEL, clears the filter.
            this.drawable.setColorFilter(0xFF555555, PorterDuff.Mode.MULTIPLY);
        }
        else {
            this.drawable.setColorFilter(null);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // super installs a plain color background, which refresh then replaces with the recolored
        // shape drawable.
        super.setBackgroundColor(backgroundColor);
        this.backgroundColor = backgroundColor;
        this.refresh();
    }
}
