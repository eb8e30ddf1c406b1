/*
 * Builds a header with a title and two tappable cells from one layout. It tints them with the team
 * colours from Functions and slides the whole view in from the left. Each cell's views are cached
 * in a ButtonHolder. The public setters pick a cell by index: 0 means the first cell and any other
 * number means the second. startAnim begins the slide-in, and setActivo hides or shows the view,
 * which the animation's end listener respects.
 */
package com.fennenex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.core.MainActivity;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class DoubleMainButton extends LinearLayout
{
	private final SimpleAnimation animation = new SimpleAnimation();
	private ButtonHolder button1;
	private ButtonHolder button2;
	private boolean activo =  true;
	/**
	 * Caches one cell's background (the click target), its title and its notification badge.
	 */
	private class ButtonHolder
	{
		View background;
		TextView titulo;
		TextView tvNotif;
	}
	
	View container;
	TextView titulo;
	ImageView background;
	View subtitle;
	View divider;
	
	public DoubleMainButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        LayoutInflater inflater = 
        	(LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        container = inflater.inflate(R.layout.double_main_button, this);
        
        titulo = (TextView) findViewById(R.id.double_main_button_title);
        background = (ImageView) findViewById(R.id.double_main_button_title_back);
        subtitle = findViewById(R.id.double_main_button_sub_title);
        divider = findViewById(R.id.double_main_button_divider);
    	
        ViewGroup rlCell;
        rlCell = (ViewGroup) findViewById(R.id.double_main_button_rl_button1);
        button1 = new ButtonHolder();
        button1.background = rlCell.findViewById(R.id.main_button_rl_background);
        button1.titulo = (TextView) rlCell.findViewById(R.id.titulo);
        button1.tvNotif = (TextView) rlCell.findViewById(R.id.notif);
        
        rlCell = (ViewGroup) findViewById(R.id.double_main_button_rl_button2);
        button2 = new ButtonHolder();
        button2.background = rlCell.findViewById(R.id.main_button_rl_background);
        button2.titulo = (TextView) rlCell.findViewById(R.id.titulo);
        button2.tvNotif = (TextView) rlCell.findViewById(R.id.notif);
        
        setColors();
        
        // Skipped in the layout editor. The slide runs from minus the frame width to 0 after a 300
        // ms delay, and when it finishes it makes the view visible only if it is still active.
        if(!isInEditMode())
        	animation.newAnimation(container,"translationX", -MainActivity.getFrame_width(), 0)
        		.setStartDelay(300)
        		.addListener(new Runnable() {
        			
        			@Override
        			public void run() {
        				if( activo )
        					setVisibility( View.VISIBLE );
        			}
        		}, true);
	}
	
	
	public void setNumNotifs(int buttonNum, int n, Activity context)
	{
		ButtonHolder button;
		
		button = (buttonNum == 0) ? button1 : button2;
		
		// A positive count shows the badge with the number in the secondary team colours; zero or
		// a negative count hides it with GONE, so it takes no space.
		if(n > 0)
		{
			// Loads the font from assets and applies it to both badges on every call.
			setFonts(context);
			button.tvNotif.setVisibility(View.VISIBLE);
			button.tvNotif.setBackgroundColor(Functions.getColorSecundarioTeam());
			button.tvNotif.setTextColor(Functions.getColorContrasteSecundarioTeam());
			button.tvNotif.setText(Integer.toString(n));
		}
		else
			button.tvNotif.setVisibility(View.GONE);
		
	}

	public void startAnim(int posicion)
	{
		// Staggers several buttons: position 3 starts after 300 ms, replacing the delay set in the
		// constructor.
		animation.setStartDelay( posicion*100 );
		animation.start();
	}
	
	private void setColors()
	{
		// Team colours are skipped in the layout editor.
		if( isInEditMode() )
			return;
		
		background.setColorFilter(Functions.getColorSecundarioTeam());
		subtitle.setBackgroundColor(Functions.getColorSecundarioTeam());
		divider.setBackgroundColor(Functions.getColorSecundarioTeam());
		titulo.setTextColor(Functions.getColorContrasteSecundarioTeam());
		button1.background.setBackgroundColor(Functions.getColorPrincipalTeam());
		button2.background.setBackgroundColor(Functions.getColorPrincipalTeam());
		button1.titulo.setTextColor(Functions.getColorContrastePrincipalTeam());
		button2.titulo.setTextColor(Functions.getColorContrastePrincipalTeam());
	}
	
	private void setFonts(Activity context)
	{
		Typeface buttonFont = Typeface.createFromAsset(context.getAssets(), "font_din.ttf");
		button1.tvNotif.setTypeface(buttonFont);
		button2.tvNotif.setTypeface(buttonFont);
	}

	public void setTitle(String title)
	{
		titulo.setText(title);
	}
	
	public void setButtonTitle(int buttonNum, String title)
	{
		ButtonHolder button;
		button = (buttonNum == 0) ? button1 : button2;
		button.titulo.setText(title);
	}
	
	public void setListener(int buttonNum, View.OnClickListener mListener)
	{
		ButtonHolder button;
		button = (buttonNum == 0) ? button1 : button2;
		// The listener is set on the cell's background view, the same view that setColors tints.
		button.background.setOnClickListener(mListener);
	}


	public boolean isActivo()
	{
		return activo;
	}


	public void setActivo( boolean activo )
	{
		// Visibility changes at once, and the stored flag also stops the slide-in's end listener
		// from showing an inactive view.
		setVisibility( (activo)? View.VISIBLE : View.GONE);
		this.activo = activo;
	}
}
