/*
 * Menu button that inflates main_button, colors its background with the team's main color, or with
 * the secondary color when the special attribute is set, and slides in from the left. The slide
 * animation is built in the constructor with a 300 ms delay and restarted by startAnimation with a
 * delay based on the button's position. The activo flag decides visibility and whether the
 * animation may reveal the view. Touches dim or restore the background and play a sound, and
 * setNumNotifs and setSubtitle show a badge and a live-now subtitle in the team's secondary
 * colors.
 */
package com.fennenex.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.audio.AudioManager;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Lang;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.button.MainButtonAnimation;

public class MainButton extends LinearLayout implements View.OnTouchListener, MainButtonAnimation{
	private final SimpleAnimation animation = new SimpleAnimation();
	/**
	 * activo gates visibility; special selects the secondary team colors instead of the main ones.
	 */
	private boolean activo = true, special = false;
	
	TextView 			titulo;
	LinearLayout 		llSubtitle; 
	TextView 			liveNow; 
	TextView 			subtitle; 
	TextView 			tvNotif;
	RelativeLayout 		container;
	View 				background;
	
	public MainButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main_button, this);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainButton);
		// Index 0 of the MainButton styleable, false when absent.
		this.special = a.getBoolean(0, false);
		
		titulo 			= (TextView)findViewById(R.id.main_button_tv_titulo); 
		llSubtitle		= (LinearLayout)findViewById(R.id.main_button_ll_subtitulo);
		liveNow			= (TextView)findViewById(R.id.main_button_tv_live_now);
		subtitle 		= (TextView)findViewById(R.id.main_button_tv_subtitulo);
		tvNotif 		= (TextView)findViewById(R.id.main_button_tv_notif);
		container 		= (RelativeLayout)findViewById(R.id.main_button_ll_container);
		background		= findViewById(R.id.main_button_rl_background);
		
		setColor();
		
		if(!isInEditMode()) {
			// Starts the container one frame width left of its place and moves it to 0. The
			// Runnable makes the button visible only while it is still active, so a button
			// deactivated in the meantime stays hidden.
			animation.newAnimation(container, "translationX", -MainActivity.getFrame_width(), 0f).setStartDelay(300).addListener(new Runnable() {
				@Override
				public void run() {
					if(activo) setVisibility(VISIBLE);
				}
			}, true);
		}
		
		a.recycle();
	}

	/**
	 * A count of 0 or less hides the badge; otherwise the font is loaded from assets on each call
	 * and the badge takes the secondary colors.
	 */
	public void setNumNotifs(int num, Activity activity){
		if(num > 0){
			setFonts(activity);
			tvNotif.setVisibility(View.VISIBLE);
			Drawable drw = new ColorDrawable(Functions.getColorSecundarioTeam());
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				tvNotif.setBackground(drw);
			}else{
				tvNotif.setBackgroundDrawable(drw);
			}
			tvNotif.setTextColor(Functions.getColorContrasteSecundarioTeam());
			tvNotif.setText(Integer.toString(num));
		}else{
			tvNotif.setVisibility(View.GONE);
		}
	}
	
	private void setFonts(Activity activity) {
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "font_din.ttf");
		tvNotif.setTypeface(typeface);
	}

	public SimpleAnimation getAnimationButton() {
		return animation;
	}
	
	// muestra la animacion de cada bloque con una separacion de 100ms entre el anterior y el siguiente 
	@Override
	public void startAnimation(int pos) {
		// E.g. pos 3 starts after 300 ms.
		this.animation.setStartDelay(pos*100);
		this.animation.start();
	}

	@SuppressWarnings("deprecation")
	public void setColor(){
		// Returns early in the layout editor so the preview does not call into Functions.
		if(isInEditMode()) return;
		
		Drawable drw;
		if(special){
			drw = new ColorDrawable(Functions.getColorSecundarioTeam());
		}else{
			drw = new ColorDrawable(Functions.getColorPrincipalTeam());
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			background.setBackground(drw);
		}else{
			background.setBackgroundDrawable(drw);
		}
		
		titulo.setTextColor(special ? Functions.getColorContrasteSecundarioTeam() : Functions.getColorContrastePrincipalTeam());
	}
	
	public void setColor(boolean special){
		this.special = special;
		setColor();
	}
	
	/**
	 * Only special buttons blink: a new animation fades the background between full and 30%
	 * opacity over 1.5 s, reversing and repeating without end, and each call starts another one.
	 */
	public void setBlink(){
		if(special){
			SimpleAnimation anim = new SimpleAnimation();
			anim.newAnimation(background, "alpha", 1.0f, 0.30f).setDuration(1500).setRepeatCount(-1).setRepeatMode(ValueAnimator.REVERSE).start();
		}
	}

	public TextView getTitle() {
		return titulo;
	}
	public void setTitle(String titulo) {
		this.titulo.setText(titulo);
	}

	public TextView getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitulo) {
		// An empty string hides the subtitle row and both texts, and subtitulo must not be null;
		// colors and texts are applied in both cases.
		if (subtitulo.equals("")) {
			this.llSubtitle.setVisibility(View.GONE);
			this.liveNow.setVisibility(View.GONE);
			this.subtitle.setVisibility(View.GONE);
		}else{
			this.llSubtitle.setVisibility(View.VISIBLE);
			this.liveNow.setVisibility(View.VISIBLE);
			this.subtitle.setVisibility(View.VISIBLE);
		}
		
		Drawable drw = new ColorDrawable(Functions.getColorSecundarioTeam());
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			this.llSubtitle.setBackground(drw);
		}else{
			this.llSubtitle.setBackgroundDrawable(drw);
		}
		this.liveNow.setTextColor(Functions.getColorContrasteSecundarioTeam());
		this.subtitle.setTextColor(Functions.getColorContrasteSecundarioTeam());
		this.liveNow.setText(Lang.get(R.string.league_liveNow));
		this.subtitle.setText(subtitulo);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Press sets full opacity; release or cancel returns it to 0.9 and plays the accept sound,
		// on cancel too. Returning super's result keeps normal click handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			background.setAlpha(1f);
		}else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			background.setAlpha(0.9f);
			AudioManager.getInstance().playSound(getContext(), R.raw.accept, AudioManager.SoundType.Effects);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean isActived() {
		return activo;
	}

	@Override
	public void setActived(boolean value) {
		// GONE removes the button from the layout, and the flag also stops the slide-in Runnable
		// from showing it.
		setVisibility(value ? View.VISIBLE : View.GONE);
		this.activo = value;
	}
	public void setActivo(boolean value) { setActived(value); }
}
