/*
 * Reports the pager's scroll position and scroll range to an IBoxPreview on every scroll. The
 * range is computed by setup, run from a global layout listener that removes itself after the
 * first layout; setInterface supplies the receiver of moveLittleBox.
 */
package com.fennenex.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.fennenex.interfaces.IBoxPreview;

public class ScrollHorizontalPager extends HorizontalPager {

	int maxX = 0;
	int maxY = 0;
	int childNumber = 0;
	private IBoxPreview ipreview = null;
	
	
	public ScrollHorizontalPager(Context context) {
		super(context);
		init();

	}

	public ScrollHorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
		
	public void init(){
		// Running after the first full layout gives the content child measured sizes; the listener
		// is removed so setup does not repeat on later layouts.
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	            setup();
	            
	            ViewTreeObserver obs = getViewTreeObserver();
	            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
	            	obs.removeOnGlobalLayoutListener(this);
	            else
	            	obs.removeGlobalOnLayoutListener(this);
	        }
	    });
		
	}
	
	
	public void setup(){
		// The first child must be a ViewGroup holding the pages; with none, the range falls back
		// to the pager's own size. Example: content 1200 wide in a 400-wide pager gives maxX 800.
		if(getChildAt(0) == null || ((ViewGroup) getChildAt(0)).getChildCount() == 0){
	    	 maxX = getWidth();
	    	 maxY = getHeight();
	    	 childNumber = 0;
		}else{
			
			//anchura maxima = anchura del container - ancho de nuestro scroller 
			//anchura del container= donde están nuestros hijos
			maxX = getChildAt(0).getMeasuredWidth() - this.getWidth();
			
			maxY = (getChildAt(0).getMeasuredHeight()- this.getHeight());
			

			//indicar el numero maximo de hijos
			
			childNumber = ((ViewGroup) getChildAt(0)).getChildCount();
			
		}

	}
	
	
	
	
	public void setInterface(IBoxPreview ipreview){
		this.ipreview = ipreview;

	}
	@Override
	public void onScrollChanged(int arg0, int arg1, int arg2, int arg3) {
		super.onScrollChanged(arg0, arg1, arg2, arg3);
		// Scroll events before setInterface are not reported.
		if(ipreview!=null){
			ipreview.moveLittleBox(getScrollX(), getScrollY(), maxX, maxY);

		}
	}
	
	
}
