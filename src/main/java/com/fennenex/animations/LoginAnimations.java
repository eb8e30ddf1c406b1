/*
 * Drives the login screens' animations: the legal-terms, logo and cover steps, which currently run
 * their actions at once, plus a cover sequence and a team-logo grid. animatePortada stores the
 * cover view and activity, then schedules the caller's actions at 500 ms and five looping flash
 * animations. Each flash (AnimateFlash) reschedules itself on flashHandler until
 * stopPortadaAnimations stops the current animations and clears that handler's queue. The flashes
 * and flashAnims lists are index-aligned.
 */
package com.fennenex.animations;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.fennenex.data.Config;
import com.fennenex.data.Equipo;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FlipImageView;

import java.util.ArrayList;
import java.util.Collections;

public class LoginAnimations
{
	
	/**
	 * This value is not read anywhere in the class.
	 */
	private final static int InLegalTermsAnimLenght = 3100;
	
	private SimpleAnimation animPortadaBackground = null,
			animPortadaLogo = null;
	private View vPortada;
	private Activity activity;
	/**
	 * Flash views indexed 0–4, filled by animatePortada in the same order as flashAnims.
	 */
	private ArrayList<View> flashes = new ArrayList<View>();
	/**
	 * Pre-filled with five nulls so that AnimateFlash can set(i, ...) by index;
	 * stopPortadaAnimations skips nulls.
	 */
	private ArrayList<SimpleAnimation> flashAnims = new ArrayList<>();
	private Handler flashHandler = null;
	


    /**
     * No animation is played here; the action runs immediately and synchronously.
     */
    public void animateInLegalTerms(Activity activity, Runnable action)
	{
		action.run();
	}
	
	public void animateLogos(final Activity activity, final Runnable action)
	{
		action.run();
	}
	
	public void animateCoverIn(final Activity activity, Runnable action)
	{
		action.run();
	}
	
	private void animateLogosIn(final Activity activity)
	{	
		// Keeps only teams whose isNo_confeccion() is false, reading Config.equipos with keys
		// 1..size.
		ArrayList<Equipo> equipos = new ArrayList<Equipo>();
		for(int i=0; i<Config.equipos.size(); i++)
		{
			// Los equipos se indexan desde 1
			Equipo equipo = Config.equipos.get(i + 1);
			if(!equipo.isNo_confeccion())
				equipos.add(equipo);
		}		
		
		ViewGroup vgLogos = (ViewGroup)activity.findViewById(R.id.inc_aviso_legal_ll_all_logos);
		if(vgLogos == null) return;
		// Sorting with Equipo.ComparadorEquipos fixes the order in which logos fill the grid.
		Collections.sort(equipos, new Equipo.ComparadorEquipos());
		int cont = 0;
		// Builds up to 8 centred rows of up to 4 logos, stopping at 30 slots. Seven full rows give
		// 28 slots and the eighth row gets 2, and any rows after that are empty.
		for(int i=0; i<8; i++)
		{
			LinearLayout ll = new LinearLayout(activity);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER);
			for(int e=0; e<4 && cont < 30; e++)
			{
				final FlipImageView imgLogo = new FlipImageView(activity.getApplicationContext());	
				// Slots beyond the team count still advance cont but add no view, so the grid
				// never exceeds the number of teams.
				if(cont < equipos.size())
				{
					imgLogo.setFlippedDrawable(activity.getResources().getDrawable(Functions.getResIdDrawable("team_logos_" + equipos.get(cont).getId())));		
					LinearLayout.LayoutParams logoLp = new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen._54dp), activity.getResources().getDimensionPixelSize(R.dimen._54dp));
					logoLp.setMargins(activity.getResources().getDimensionPixelSize(com.fennenex.lib.R.dimen._4dp), 0, activity.getResources().getDimensionPixelSize(com.fennenex.lib.R.dimen._4dp), 0);
					imgLogo.setLayoutParams(logoLp);
					imgLogo.setVisibility(View.INVISIBLE);
					// The tag stores the slot index as a string.
					imgLogo.setTag(cont + "");
					imgLogo.setAnimated(true);
					imgLogo.setRotationXEnabled(false);
					imgLogo.setRotationYEnabled(true);
					imgLogo.setRotationZEnabled(false);
					imgLogo.setClickable(false);
					imgLogo.setInterpolator(new DecelerateInterpolator());
					imgLogo.setOnFlipListener(new FlipImageView.OnFlipListener() 
					{								
						@Override
						public void onFlipStart(FlipImageView view) 
						{
							// The logo was added INVISIBLE and only becomes visible once its flip
							// starts, so the starting face is never shown.
							imgLogo.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onFlipEnd(FlipImageView view) {}
		
						@Override
						public void onClick(FlipImageView view) {}
					});
					imgLogo.toggleFlip(); 
					cont ++;
					ll.addView(imgLogo);
				} else cont ++;
				
			}	
			vgLogos.addView(ll);
		}

	}
	
	/**
	 * Stops the logo animation and every flash animation. It then clears all pending flashHandler
	 * posts, which breaks the self-rescheduling loop in AnimateFlash.
	 */
	public void stopPortadaAnimations()
	{
		if(animPortadaLogo != null) animPortadaLogo.stop();
		for(SimpleAnimation flashAnim : flashAnims)
			if(flashAnim != null) flashAnim.stop();
		if(flashHandler != null) flashHandler.removeCallbacksAndMessages(null);
	}
	
	public void animatePortada(View v, Activity activity, Runnable action1, final Runnable callback)
	{		
		vPortada = v;
		this.activity = activity;
		
		// action1, then the callback, run 500 ms later unless vPortada was cleared by then.
		v.findViewById(R.id.login_iv_background).postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				// vPortada == null means the cover has been dropped, so the delayed actions are
				// skipped.
				if(vPortada == null) return;
				Point screenSize = new Point();
				LoginAnimations.this.activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
				
				// action1 always runs before callback, and either may be null.
				if(action1 != null) action1.run();
				if(callback != null) callback.run();
			}
		}, 500);
		
		// The flash setup is posted to the flash container so it runs after that view is attached
		// and laid out.
		vPortada.findViewById(R.id.login_iv_flashes).post(new Runnable()
		{
			@Override
			public void run() 
			{
				flashes.add(vPortada.findViewById(R.id.login_iv_flash1));
				flashes.add(vPortada.findViewById(R.id.login_iv_flash2));
				flashes.add(vPortada.findViewById(R.id.login_iv_flash3));
				flashes.add(vPortada.findViewById(R.id.login_iv_flash4));
				flashes.add(vPortada.findViewById(R.id.login_iv_flash5));
				flashAnims.add(null);
				flashAnims.add(null);
				flashAnims.add(null);
				flashAnims.add(null);
				flashAnims.add(null);
				
				// The Handler is created here, on the UI thread inside post, so the AnimateFlash
				// chain runs there too.
				flashHandler = new Handler();
				
				// Each flash starts after an independent random delay of 0–249 ms, so the five do
				// not flash in step.
				flashHandler.postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						AnimateFlash(0);
					}
				}, (long)(Math.random()*250));
				
				flashHandler.postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						AnimateFlash(1);
						
					}
				}, (long)(Math.random()*250));
				
				flashHandler.postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						AnimateFlash(2);
						
					}
				}, (long)(Math.random()*250));
				
				flashHandler.postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						AnimateFlash(3);						
					}
				}, (long)(Math.random()*250));
				
				flashHandler.postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						AnimateFlash(4);						
					}
				}, (long)(Math.random()*250));
				
			}
		});		
	}
	
	private void AnimateFlash(final int i)
	{
		// Returns early if either view is missing, which also ends that flash's loop.
		View fondo = vPortada.findViewById(R.id.login_iv_flashes);
		View flash = flashes.get(i);
		if(fondo == null || flash == null) return;
		// The random position keeps the flash inside the container: X ranges over 0 to (container
		// width - flash width), and Y over 0 to (container height - flash height).
		final float spaceForY = fondo.getWidth() - flash.getWidth();
		final float spaceForX = fondo.getHeight() - flash.getHeight();
		float rX = (float)Math.random()*spaceForY;
		float rY = (float)Math.random()*spaceForX;
		// The scale falls between 0.5 and 1.0.
		float rS = (float)Math.random()*0.5f + 0.5f;
		flash.setX(rX);
		flash.setY(rY);
		flash.setScaleX(rS);
		flash.setScaleY(rS);
		flash.setVisibility(View.VISIBLE);
		
		SimpleAnimation anim = new SimpleAnimation();
		// The flash fades in over 150 ms.
		anim.setDurationGeneral(150);
		anim.newAnimation(flash, "alpha", 0f, 1f);
		anim.addListener(new Runnable() 
		{			
			@Override
			public void run()
			{
				// When the fade finishes, the flash is hidden and the same index is rescheduled
				// after 180–1179 ms, which makes each flash blink forever until
				// stopPortadaAnimations clears flashHandler.
				flashes.get(i).setVisibility(View.GONE);
				flashHandler.postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						AnimateFlash(i);						
					}
				}, 180 + (long)(Math.random()*1000));		
			}
		}, false);
		// The animation is stored at this index before it starts, so stopPortadaAnimations can
		// reach the one currently running.
		flashAnims.set(i, anim);
		flashAnims.get(i).start();
		flash.setVisibility(View.VISIBLE);
	}
}
