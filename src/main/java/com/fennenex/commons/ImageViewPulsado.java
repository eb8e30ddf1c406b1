/*
 * Image view that darkens while touched. DOWN and MOVE apply a fixed tint over the image, and
 * every other action restores either the team colour or no filter, depending on
 * setApplyColorFitler. A disabled view keeps its current filter.
 */
package com.fennenex.commons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fennenex.tools.Functions;

public class ImageViewPulsado extends ImageView {

	private boolean isApplyColorFilter = false;

	public ImageViewPulsado(Context context) {
		super(context);
		// Being clickable makes the parent onTouchEvent consume DOWN, so the MOVE and UP events
		// that clear the tint keep arriving.
		setClickable(true);
	}

	public ImageViewPulsado(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
	
	/**
	 * true restores the team colour from Functions.getColorPrincipalTeam() after a touch; false
	 * removes every filter.
	 */
	public void setApplyColorFitler(boolean isApplyColorFilter) {
		this.isApplyColorFilter = isApplyColorFilter;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Both pressed actions apply the same fixed tint; SRC_ATOP keeps it inside the image's
	    // opaque pixels.
	    if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE))
	    {
	        if(isEnabled()) {
	            setColorFilter(Color.parseColor("#50000000"), PorterDuff.Mode.SRC_ATOP);
	        }
	    }
	    else
	    {
			// Covers UP, CANCEL and every other action; touch handling still falls through to
			// super so clicks fire.
			if(isEnabled()) {
	            if(isApplyColorFilter == true) {
	                setColorFilter(Functions.getColorPrincipalTeam());
	            } else {
					setColorFilter(null);
				}
	        }
	    }

	    return super.onTouchEvent(event);
	}
}
