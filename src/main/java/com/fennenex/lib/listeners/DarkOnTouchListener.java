/*
 * Tints a touched, enabled view while a finger is down or moving, and removes the tint on any
 * other action. The tint walks the view tree. A group gets a translucent black filter on its
 * background and then recurses into its children. An image view gets the filter on its image, and
 * any other view gets it on its background.
 */
package com.fennenex.lib.listeners;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DarkOnTouchListener implements View.OnTouchListener 
{	

	public boolean onTouch(View v, MotionEvent event) 
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) 
		{
			if(v.isEnabled())			
				recursiveDarken(v);
		} 
		else
		{
			if(v.isEnabled())
				recursiveLighten(v);
		}		
		// Returning false leaves the event unconsumed, so other handlers on the view still receive
		// it.
		return false;
	}
	
	private void recursiveDarken(View v)
	{
		if(v instanceof ViewGroup)
		{
			
			if(v.getBackground() != null)
				v.getBackground().setColorFilter( Color.parseColor("#50000000"), PorterDuff.Mode.SRC_ATOP ); 
			
			for(int i=0; i<(((ViewGroup)v).getChildCount()); i++)
				recursiveDarken(((ViewGroup)v).getChildAt(i));
		}
		else
		{
			if(v instanceof ImageView)
			{
				((ImageView)v).setColorFilter( Color.parseColor("#50000000"), PorterDuff.Mode.SRC_ATOP );
			}
			else 
			{
				if(v.getBackground() != null)
					v.getBackground().setColorFilter( Color.parseColor("#50000000"), PorterDuff.Mode.SRC_ATOP );
			}
		}		
	}
	
	private void recursiveLighten(View v)
	{
		if(v instanceof ViewGroup)
		{
			// Passing null removes any color filter on the drawable, not only one set by
			// recursiveDarken.
			if(v.getBackground() != null)
				v.getBackground().setColorFilter(null);
			
			for(int i=0; i<(((ViewGroup)v).getChildCount()); i++)
				recursiveLighten(((ViewGroup)v).getChildAt(i));
		}
		else
		{
			if(v instanceof ImageView)
				((ImageView)v).setColorFilter(null);
			else
			{
				if(v.getBackground() != null)
					v.getBackground().setColorFilter(null);
			}
		} 
	}
	
	private int darkenColor( int color ){
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Scales only the HSV brightness, so a value of 1.0 becomes 0.8 while hue and saturation
		// are kept.
		hsv[2] *= 0.8f;
		color = Color.HSVToColor(hsv);
		return color;
	}
}
