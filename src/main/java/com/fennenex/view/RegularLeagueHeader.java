/*
 * Collapsible header for the regular-league screen that inflates its own layout, shows the current
 * division's title and hosts a FancyCoverFlow of divisions. On the first global layout it records
 * the heights of the open and closed containers, attaches the adapter and scrolls to the current
 * division. animOpen and animClose move the open container's height between those two sizes while
 * cross-fading the arrow, the cover flow and the closed bar. The open flag stops an animation from
 * repeating. Click handling is attached only by setBloqueado(false).
 */
package com.fennenex.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.adapters.RegularLeague.RegularLeagueHeaderAdapter;
import com.fennenex.data.Lang;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.coverflow.FancyCoverFlow;

public class RegularLeagueHeader extends RelativeLayout {
	Context context;
	RelativeLayout regular_league_header_rl_parent;
	RelativeLayout headerOpen = null;
	LinearLayout headerClosed =  null;
	FancyCoverFlow coverFlow = null;
	ImageView arrowOpen = null;
	TextView title = null;
	/**
	 * Starts true to match the expanded state, so the first animClose runs and animOpen does
	 * nothing until then.
	 */
	boolean open = true;
	RegularLeagueHeaderAdapter regularLeagueHeaderAdapter;
	/**
	 * Pixel heights of the expanded and collapsed containers. The one-shot layout listener fills
	 * them, and they stay 0 until then.
	 */
	int alturaAbierto, alturaCerrado;

	
	public RegularLeagueHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view, so init can find the children with findViewById.
		inflater.inflate(R.layout.regular_league_header, this);
		init();
	}

	public void init(){
		regular_league_header_rl_parent = (RelativeLayout) findViewById(R.id.regular_league_header_rl_parent);
		headerOpen = (RelativeLayout) findViewById(R.id.regular_league_header_rl_open_container);
		headerClosed = (LinearLayout) findViewById(R.id.regular_league_header_ll_closed_container);
		arrowOpen = (ImageView) findViewById(R.id.regular_league_header_iv_arrow_open);
		coverFlow = (FancyCoverFlow) findViewById(R.id.regular_league_header_fancyCoverFlow);
		title = (TextView) findViewById(R.id.regular_league_header_tv_title); 
		
		//set title
		setTitle();
		
		//set adapter
		regular_league_header_rl_parent.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() {
		    @SuppressWarnings("deprecation")
		    @SuppressLint("NewApi")
		    public void onGlobalLayout() {
			// Read here rather than in init because the views have no measured size until a layout
			// pass has run.
			alturaAbierto = headerOpen.getHeight();
			alturaCerrado = headerClosed.getHeight();
			
			// The adapter is built from the division current at the first layout.
			regularLeagueHeaderAdapter = new RegularLeagueHeaderAdapter(context, RegularLeague.getInstance().getDivision());
			setAdatper(regularLeagueHeaderAdapter);	
			scrollToDivision(RegularLeague.getInstance().getDivision());
			   
			ViewTreeObserver obs = regular_league_header_rl_parent.getViewTreeObserver();
			
			    // Unregister the ViewTreeObserver
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
			    {
			        // Removing the listener makes this block run only once. Without it, every
			        // later layout, including those triggered by the height animation, would
			        // rebuild the adapter and reset the selection.
			        obs.removeOnGlobalLayoutListener(this);
			    } 
			    else 
			    {
			        obs.removeGlobalOnLayoutListener(this);
			    }
		    }
	    });
		
	}
	
	public void scrollToDivision(int division){
		// Maps a division to a cover-flow position in reverse: division 1 selects position 4, and
		// division 5 selects position 0.
		coverFlow.setSelection(5 - division);
	}
	
	public void setTitle(){
		// Skipped in the layout editor preview, so the RegularLeague singleton is not touched
		// there.
		if(!this.isInEditMode())
			setTitle(RegularLeague.getInstance().getDivision());
	}
	
	public void setTitle(int division){
		// Looks up the text in the "regular_season" group under "division_" plus the number, for
		// example "division_3".
		title.setText(Lang.get("regular_season", "division_"+division));
	}
	
	public void setAdatper(RegularLeagueHeaderAdapter adapter){
		coverFlow.setAdapter(adapter);
	}
	
	/**
	 * Tapping the open container, the arrow or any cover-flow item collapses the header, while the
	 * closed bar toggles it. Calling this again replaces the earlier listeners.
	 */
	public void setListeners(){
		headerOpen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animClose();
				
			}
		});
		headerClosed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!open)
					animOpen();
				else
					animClose();
			}
		});
		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				animClose();
			}
		});
		
		arrowOpen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animClose();
			}
		});
	}
	
	public void animOpen(){
		// The flag is set right after start rather than when the animation ends, so any second
		// call during the animation is ignored.
		if(open)
			return;
		
		ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(arrowOpen, "alpha", 0f, 1f);
        ObjectAnimator coverFlowAnim = ObjectAnimator.ofFloat(coverFlow, "alpha", 0f, 1f);
        ObjectAnimator clodeAnim = ObjectAnimator.ofFloat(headerClosed, "alpha", 1f, 0f);
        
        ValueAnimator heightAnim = ValueAnimator.ofInt(alturaCerrado, alturaAbierto);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // Writes each animated value into the layout height and requests a new layout on
                // every frame.
                headerOpen.getLayoutParams().height = value.intValue();
                headerOpen.requestLayout();
            }
        });
        
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(arrowAnim, coverFlowAnim, clodeAnim, heightAnim);
        animator.start();
        
        open = true;
	}
	
	public void animClose(){
		// Mirror of animOpen: shrinks headerOpen from the open height to the closed one, fades out
		// the arrow and the cover flow, and fades in the closed bar.
		if(!open)
			return;
		
		ObjectAnimator arrowAnim = ObjectAnimator.ofFloat(arrowOpen, "alpha", 1f, 0f);
        ObjectAnimator coverFlowAnim = ObjectAnimator.ofFloat(coverFlow, "alpha", 1f, 0f);
        ObjectAnimator clodeAnim = ObjectAnimator.ofFloat(headerClosed, "alpha", 0f, 1f);
        
        ValueAnimator heightAnim = ValueAnimator.ofInt(alturaAbierto, alturaCerrado);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                headerOpen.getLayoutParams().height = value.intValue();
                headerOpen.requestLayout();
            }
        });
        
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(arrowAnim, coverFlowAnim, clodeAnim, heightAnim);
        animator.start();
        
        open = false;
	}
	
	public void setBloqueado(boolean bloqueado){
		
		// When blocked, the arrow is only dimmed to 20% opacity and no listeners are attached.
		// Unblocking attaches them and collapses the header.
		if(bloqueado){
			arrowOpen.setAlpha(0.2f);
		}else{
			setListeners();
			animClose();
		}
		
	}
}
