/*
 * Sliding tab underline: inflates its layout, sizes itself to one sixth of the screen width and
 * animates its horizontal translation to a tab's slot. init must be called to apply the size, and
 * getContext() must be an Activity because both sizing and moveTo cast it.
 */
package com.fennenex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.fennenex.data.Config;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.UIUtils;

public class TabBarIndicator extends RelativeLayout {
	private final int TAB_NUM = 6;
	private final int X_OFFSET = (Config.is_mobile?1:0);

	public TabBarIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
			      .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_current_indicator, this);
	}
	
	public void init(){
		// Deferred to the message queue so it runs once the view sits in its RelativeLayout parent
		// and has layout params to change.
		post(new Runnable() {
			public void run() {
				adjustSize();
			}
		});
	}

	private void adjustSize() {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) getLayoutParams();

		rlp.width = UIUtils.GetScreenSize((Activity)getContext()).x / TAB_NUM;
		rlp.height = (int) getResources().getDimension(R.dimen.tab_indicator_h);
		
		setLayoutParams(rlp);
		
	}
	
	public void moveTo(int tab) {
		float x_origen = getTranslationX();
		// Example: a 1080-pixel screen gives 180-pixel slots, so tab 2 lands at 360, or 361 when
		// Config.is_mobile adds its one-pixel offset. The animation starts from the current
		// translation, so a move during another one continues from where the bar is.
		int x_destino =  (UIUtils.GetScreenSize((Activity)getContext()).x / TAB_NUM) * tab + X_OFFSET;
		
		SimpleAnimation anim = new SimpleAnimation();
		anim.newAnimation(this, "translationX", x_origen, x_destino).setDuration(300).start();
	}

	public void setColor(int newColor) {
		findViewById(R.id.tab_current_indicator_v_color).setBackgroundColor(newColor);
	}
}
